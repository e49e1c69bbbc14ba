/*
 * Turns a raw string with '&' or '§' formatting codes into styled text. Plain characters collect
 * in a buffer; at each recognised code the buffer is flushed with the current style, then the code
 * is applied to that style, so codes stack on the style already in force.
 */
package uk.zensavio.cobblemoncatchballrules.text;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_5250;

public final class StyledMessageParser {

    private StyledMessageParser() {

    }

    public static class_2561 parse(String rawMessage) {
        if (rawMessage == null || rawMessage.isEmpty()) {
            // Null or empty input gives empty text instead of an exception.
            return class_2561.method_43473();
        }

        class_5250 result = class_2561.method_43473();
        StringBuilder segment = new StringBuilder();
        class_2583 currentStyle = class_2583.field_24360;

        for (int index = 0; index < rawMessage.length(); index++) {
            char currentChar = rawMessage.charAt(index);
            class_124 formatting;
            // '&' or '§' followed by a valid formatting code switches the style for the following text
            if ((currentChar == '&' || currentChar == '§')
                    && index + 1 < rawMessage.length()
                    && (formatting = class_124.method_544(rawMessage.charAt(index + 1))) != null) {
                appendSegment(result, segment, currentStyle);
                currentStyle = currentStyle.method_27707(formatting);
                // Skips the code character so it isn't printed; a trailing '&', or one before an
                // unrecognised character, stays literal, e.g. "a&" keeps "&".
                index++;
            } else {
                segment.append(currentChar);
            }
        }

        // Flushes the final run, which no code follows.
        appendSegment(result, segment, currentStyle);
        return result;
    }

    private static void appendSegment(class_5250 target, StringBuilder segment, class_2583 style) {
        // Drops empty runs, such as between adjacent codes in "&a&l".
        if (segment.isEmpty()) {
            return;
        }

        target.method_10852(class_2561.method_43470(segment.toString()).method_10862(style));
        // Clears the shared buffer so the next run starts empty.
        segment.setLength(0);
    }
}
