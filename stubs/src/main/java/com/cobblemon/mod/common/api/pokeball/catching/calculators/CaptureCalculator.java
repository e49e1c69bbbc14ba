// Stand-in for Cobblemon's CaptureCalculator.
package com.cobblemon.mod.common.api.pokeball.catching.calculators;

import com.cobblemon.mod.common.api.pokeball.catching.CaptureContext;
import com.cobblemon.mod.common.entity.pokeball.EmptyPokeBallEntity;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

import net.minecraft.class_1309;

public interface CaptureCalculator {
    String id();

    CaptureContext processCapture(class_1309 thrower, EmptyPokeBallEntity pokeBallEntity, PokemonEntity target);
}
