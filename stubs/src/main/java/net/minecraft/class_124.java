// Stand-in for Minecraft's Formatting (intermediary class_124): the sixteen colours, then k-o and r, in code order.
package net.minecraft;

import java.util.Locale;

public enum class_124 {
    BLACK, DARK_BLUE, DARK_GREEN, DARK_AQUA, DARK_RED, DARK_PURPLE, GOLD, GRAY,
    DARK_GRAY, BLUE, GREEN, AQUA, RED, LIGHT_PURPLE, YELLOW, WHITE,
    OBFUSCATED, BOLD, STRIKETHROUGH, UNDERLINED, ITALIC, RESET;

    private static final String CODES = "0123456789abcdefklmnor";

    /** byCode: null for a character that is no code. */
    public static class_124 method_544(char code) {
        int index = CODES.indexOf(Character.toLowerCase(code));
        return index < 0 ? null : values()[index];
    }

    String jsonName() {
        return name().toLowerCase(Locale.ROOT);
    }
}
