// Stand-in for Cobblemon's Species: only its id.
package com.cobblemon.mod.common.pokemon;

import net.minecraft.class_2960;

public class Species {
    private final class_2960 resourceIdentifier;

    public Species(class_2960 resourceIdentifier) {
        this.resourceIdentifier = resourceIdentifier;
    }

    public class_2960 getResourceIdentifier() {
        return resourceIdentifier;
    }
}
