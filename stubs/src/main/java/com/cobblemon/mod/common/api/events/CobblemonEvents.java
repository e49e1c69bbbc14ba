// Stand-in for Cobblemon's CobblemonEvents: the three events the mod subscribes to.
package com.cobblemon.mod.common.api.events;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.events.pokeball.PokeBallCaptureCalculatedEvent;
import com.cobblemon.mod.common.api.events.pokeball.ThrownPokeballHitEvent;
import com.cobblemon.mod.common.api.reactive.EventObservable;

public final class CobblemonEvents {
    public static final EventObservable<Cobblemon> COBBLEMON_INITIALISED = new EventObservable<>();
    public static final EventObservable<ThrownPokeballHitEvent> THROWN_POKEBALL_HIT = new EventObservable<>();
    public static final EventObservable<PokeBallCaptureCalculatedEvent> POKE_BALL_CAPTURE_CALCULATED = new EventObservable<>();

    private CobblemonEvents() {
    }
}
