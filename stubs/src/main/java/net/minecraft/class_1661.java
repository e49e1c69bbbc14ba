// Stand-in for Minecraft's PlayerInventory (intermediary class_1661): 36 slots of stacks up to 64.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1661 {
    /** main: the filled slots. */
    public final List<class_1799> field_7547 = new ArrayList<>();

    /** insertStack: false when no slot can take the stack. */
    public boolean method_7394(class_1799 stack) {
        class_1799 slot = field_7547.stream()
                .filter(held -> held.item.equals(stack.item) && held.count + stack.count <= 64)
                .findFirst().orElse(null);
        if (slot != null) {
            slot.count += stack.count;
        } else if (field_7547.size() < 36) {
            field_7547.add(new class_1799(stack.item, stack.count));
        } else {
            return false;
        }
        System.out.println("[player] given " + stack);
        return true;
    }
}
