// Stand-in for Minecraft's Style (intermediary class_2583): a colour and the k-o flags.
package net.minecraft;

import com.google.gson.JsonObject;

import java.util.EnumSet;

public final class class_2583 {
    /** EMPTY */
    public static final class_2583 field_24360 = new class_2583(null, EnumSet.noneOf(class_124.class));

    private final class_124 color;
    private final EnumSet<class_124> flags;

    private class_2583(class_124 color, EnumSet<class_124> flags) {
        this.color = color;
        this.flags = flags;
    }

    /** withFormatting: a colour sets the colour, k-o add their flag, r resets. */
    public class_2583 method_27707(class_124 formatting) {
        if (formatting == class_124.RESET) {
            return field_24360;
        }
        if (formatting.ordinal() < class_124.OBFUSCATED.ordinal()) {
            return new class_2583(formatting, flags);
        }
        EnumSet<class_124> added = EnumSet.copyOf(flags);
        added.add(formatting);
        return new class_2583(color, added);
    }

    void writeTo(JsonObject json) {
        if (color != null) {
            json.addProperty("color", color.jsonName());
        }
        flags.forEach(flag -> json.addProperty(flag.jsonName(), true));
    }
}
