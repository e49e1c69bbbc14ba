// Stand-in for Minecraft's ItemStack (intermediary class_1799): an item id and a count.
package net.minecraft;

public class class_1799 {
    final class_2960 item;
    int count;

    public class_1799(class_2960 item, int count) {
        this.item = item;
        this.count = count;
    }

    @Override
    public String toString() {
        return count + " " + item;
    }
}
