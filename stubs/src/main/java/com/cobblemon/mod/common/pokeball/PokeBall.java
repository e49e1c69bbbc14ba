// Stand-in for Cobblemon's PokeBall: its id and its item.
package com.cobblemon.mod.common.pokeball;

import net.minecraft.class_1799;
import net.minecraft.class_2960;

public class PokeBall {
    private final class_2960 name;

    public PokeBall(class_2960 name) {
        this.name = name;
    }

    public class_2960 getName() {
        return name;
    }

    public class_1799 stack(int count) {
        return new class_1799(name, count);
    }
}
