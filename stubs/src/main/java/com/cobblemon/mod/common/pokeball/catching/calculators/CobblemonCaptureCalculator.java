// Stand-in for Cobblemon's own capture calculator: plain, it always catches.
package com.cobblemon.mod.common.pokeball.catching.calculators;

import com.cobblemon.mod.common.api.pokeball.catching.CaptureContext;
import com.cobblemon.mod.common.api.pokeball.catching.calculators.CaptureCalculator;
import com.cobblemon.mod.common.entity.pokeball.EmptyPokeBallEntity;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

import net.minecraft.class_1309;

public final class CobblemonCaptureCalculator implements CaptureCalculator {
    public static final CobblemonCaptureCalculator INSTANCE = new CobblemonCaptureCalculator();

    @Override
    public String id() {
        return "cobblemon";
    }

    @Override
    public CaptureContext processCapture(class_1309 thrower, EmptyPokeBallEntity pokeBallEntity, PokemonEntity target) {
        // Ignores every argument. Cobblemon's real calculator works the result out from the catch
        // rate, health, status and the ball.
        return new CaptureContext(3, true, false);
    }
}
