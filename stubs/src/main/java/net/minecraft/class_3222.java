// Stand-in for Minecraft's ServerPlayerEntity (intermediary class_3222): messages and drops are printed to the console.
package net.minecraft;

public class class_3222 extends class_1309 {
    private final class_1656 abilities = new class_1656();
    private final class_1661 inventory = new class_1661();

    public class_3222(class_1937 world) {
        super(world);
    }

    /** sendMessage: printed in Minecraft's JSON text form. */
    public void method_43496(class_2561 message) {
        System.out.println("[player] message " + message);
    }

    /** getAbilities */
    public class_1656 method_31549() {
        return abilities;
    }

    /** getInventory */
    public class_1661 method_31548() {
        return inventory;
    }

    /** dropItem */
    public void method_7328(class_1799 stack, boolean retainOwnership) {
        System.out.println("[player] dropped " + stack);
    }
}
