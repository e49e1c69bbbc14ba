// Stand-in for Minecraft's Text (intermediary class_2561): its toString is Minecraft's JSON text form.
package net.minecraft;

public interface class_2561 {
    /** empty */
    static class_5250 method_43473() {
        return new class_5250("");
    }

    /** literal */
    static class_5250 method_43470(String text) {
        return new class_5250(text);
    }
}
