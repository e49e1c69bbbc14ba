// Stand-in for Minecraft's Entity (intermediary class_1297): an entity in a world, only what the mod and the stand-in host call.
package net.minecraft;

public class class_1297 {
    private final class_1937 world;

    public class_1297(class_1937 world) {
        this.world = world;
    }

    /** getWorld */
    public class_1937 method_37908() {
        return world;
    }

    /** discard: the entity leaves its world. */
    public void method_31472() {
        System.out.println("[entity] " + getClass().getSimpleName() + " discarded");
    }
}
