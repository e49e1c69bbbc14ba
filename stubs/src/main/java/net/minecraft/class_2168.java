// Stand-in for Minecraft's ServerCommandSource (intermediary class_2168): a name and a permission level; replies are printed.
package net.minecraft;

import java.util.function.Supplier;

public class class_2168 {
    private final String name;
    private final int permissionLevel;

    public class_2168(String name, int permissionLevel) {
        this.name = name;
        this.permissionLevel = permissionLevel;
    }

    /** hasPermissionLevel */
    public boolean method_9259(int level) {
        return permissionLevel >= level;
    }

    /** sendFeedback */
    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        System.out.println("[" + name + "] " + feedback.get());
    }

    /** sendError */
    public void method_9213(class_2561 message) {
        System.out.println("[" + name + "] error " + message);
    }
}
