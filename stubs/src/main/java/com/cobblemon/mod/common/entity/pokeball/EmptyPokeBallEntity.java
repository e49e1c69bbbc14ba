// Stand-in for Cobblemon's EmptyPokeBallEntity: a thrown ball whose hit runs Cobblemon's capture steps in their order.
package com.cobblemon.mod.common.entity.pokeball;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.pokeball.PokeBallCaptureCalculatedEvent;
import com.cobblemon.mod.common.api.events.pokeball.ThrownPokeballHitEvent;
import com.cobblemon.mod.common.api.pokeball.catching.CaptureContext;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokeball.PokeBall;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1937;
import net.minecraft.class_3966;

public class EmptyPokeBallEntity extends class_1297 {
    /** Only balls that have not started a capture are modelled. */
    public enum CaptureState {
        NOT
    }

    private final PokeBall pokeBall;
    private final class_1309 owner;

    public EmptyPokeBallEntity(PokeBall pokeBall, class_1937 world, class_1309 owner) {
        super(world);
        this.pokeBall = pokeBall;
        this.owner = owner;
    }

    public CaptureState getCaptureState() {
        return CaptureState.NOT;
    }

    public PokeBall getPokeBall() {
        return pokeBall;
    }

    /** getOwner */
    public class_1297 method_24921() {
        return owner;
    }

    /** The hit event (stopping when cancelled), the battle turn, the capture calculator, the calculated event. */
    public void onHitEntity(class_3966 hitResult) {
        if (!(hitResult.method_17782() instanceof PokemonEntity target)) {
            return;
        }
        ThrownPokeballHitEvent hit = new ThrownPokeballHitEvent(this, target);
        CobblemonEvents.THROWN_POKEBALL_HIT.post(hit);
        if (hit.isCanceled()) {
            System.out.println("[cobblemon] hit cancelled");
            return;
        }
        if (target.getBattle() != null) {
            System.out.println("[cobblemon] battle turn used");
        }
        // The outcome is only printed. In Cobblemon a successful result goes on to the shake
        // sequence and then adds the Pokemon to the thrower's party or PC.
        CaptureContext context = Cobblemon.INSTANCE.getCaptureCalculator().processCapture(owner, this, target);
        PokeBallCaptureCalculatedEvent calculated = new PokeBallCaptureCalculatedEvent(owner, target, this, context);
        CobblemonEvents.POKE_BALL_CAPTURE_CALCULATED.post(calculated);
        boolean caught = calculated.getCaptureResult().isSuccessfulCapture();
        System.out.println("[cobblemon] " + target.getPokemon().getSpecies().getResourceIdentifier()
                + (caught ? " caught" : " not caught"));
    }
}
