/*
 * Enforces pokémon and ball rules at three points in a capture: the ball hitting, the capture
 * calculation, and the calculated-result event. register() installs the hooks, and activate() runs
 * once Cobblemon has initialized. activate() keeps Cobblemon's current calculator as the delegate
 * and puts this one in its place. Allowed pairs pass through to the delegate, so its behaviour is
 * kept. Blocked pairs always end with a failed capture, a message to the player and, unless the
 * rule consumes the ball, a refund. HANDLED_BLOCKS carries a mark from processCapture to the later
 * calculated event, so the player is notified and refunded only once.
 */
package uk.zensavio.cobblemoncatchballrules.capture;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.Priority;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.pokeball.PokeBallCaptureCalculatedEvent;
import com.cobblemon.mod.common.api.events.pokeball.ThrownPokeballHitEvent;
import com.cobblemon.mod.common.api.pokeball.catching.CaptureContext;
import com.cobblemon.mod.common.api.pokeball.catching.calculators.CaptureCalculator;
import com.cobblemon.mod.common.api.pokeball.catching.calculators.CaptureCalculators;
import com.cobblemon.mod.common.entity.pokeball.EmptyPokeBallEntity;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokeball.catching.calculators.CobblemonCaptureCalculator;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import kotlin.Unit;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

import uk.zensavio.cobblemoncatchballrules.CobblemonCatchBallRules;
import uk.zensavio.cobblemoncatchballrules.config.ConfigManager;
import uk.zensavio.cobblemoncatchballrules.service.CatchBallRuleService;
import uk.zensavio.cobblemoncatchballrules.text.StyledMessageParser;

public final class CatchBallRulesCalculator implements CaptureCalculator {
    public static final String CALCULATOR_ID = "catch_ball_rules";
    public static final CatchBallRulesCalculator INSTANCE = new CatchBallRulesCalculator();

    /**
     * Each hook calls evaluate again rather than passing a result along, so a config reload
     * between hooks changes the verdict.
     */
    private static final CatchBallRuleService RULE_SERVICE = new CatchBallRuleService();
    /**
     * Weak keys, so a marked ball entity that never reaches the calculated event does not stay
     * reachable through this set.
     */
    private static final Set<EmptyPokeBallEntity> HANDLED_BLOCKS =
            Collections.newSetFromMap(new WeakHashMap<>());

    /**
     * Starts as Cobblemon's default so captures before activation still work. It is volatile
     * because activate() writes it from an event callback.
     */
    private volatile CaptureCalculator delegateCalculator = CobblemonCaptureCalculator.INSTANCE;

    private CatchBallRulesCalculator() {
    }

    public static void register() {
        // Registering only adds the calculator to the registry. It becomes Cobblemon's active
        // calculator in activate(), once the initialised event fires.
        CaptureCalculators.INSTANCE.register(INSTANCE);
        CobblemonEvents.COBBLEMON_INITIALISED.subscribe(ignored -> {
            INSTANCE.activate();
            return Unit.INSTANCE;
        });
        CobblemonEvents.THROWN_POKEBALL_HIT.subscribe(Priority.LOWEST, event -> {
            INSTANCE.enforceThrownHitRule(event);
            return Unit.INSTANCE;
        });
        CobblemonEvents.POKE_BALL_CAPTURE_CALCULATED.subscribe(Priority.LOWEST, event -> {
            INSTANCE.enforceCalculatedCaptureRule(event);
            return Unit.INSTANCE;
        });
        CobblemonCatchBallRules.LOGGER.info("[CCBR] Registered calculator id={}. Activation will occur after Cobblemon finishes initializing.", CALCULATOR_ID);
    }

    private void activate() {
        CaptureCalculator existingCalculator;

        try {
            existingCalculator = Cobblemon.INSTANCE.getCaptureCalculator();
        } catch (Exception exception) {
            CobblemonCatchBallRules.LOGGER.error("[CCBR] Failed to resolve Cobblemon's current capture calculator. Falling back to the default calculator.", exception);
            existingCalculator = CobblemonCaptureCalculator.INSTANCE;
        }

        // If this calculator were kept as its own delegate, every allowed capture would recurse
        // without end, so the default is used instead.
        if (existingCalculator == INSTANCE) {
            existingCalculator = CobblemonCaptureCalculator.INSTANCE;
        }

        delegateCalculator = existingCalculator;
        // The delegate is assigned before installing, so the first capture routed here already has
        // it.
        Cobblemon.INSTANCE.setCaptureCalculator(INSTANCE);
        CobblemonCatchBallRules.LOGGER.info("[CCBR] Registered calculator id={} with delegate={}", CALCULATOR_ID, delegateCalculator.id());
    }

    @Override
    public String id() {
        return CALCULATOR_ID;
    }

    @Override
    public CaptureContext processCapture(class_1309 thrower, EmptyPokeBallEntity pokeBallEntity, PokemonEntity target) {
        String pokemonId = resolvePokemonId(target);
        String pokeBallId = resolvePokeBallId(pokeBallEntity);

        RuleCheckResult result = RULE_SERVICE.evaluate(pokemonId, pokeBallId);

        if (!result.allowed()) {
            handleBlockedCapture(thrower, pokeBallEntity, result, true);

            // Prevent a second blocking pass on the later calculated event.
            HANDLED_BLOCKS.add(pokeBallEntity);

            // Clean failed capture context.
            return new CaptureContext(0, false, false);
        }

        return effectiveDelegate().processCapture(thrower, pokeBallEntity, target);
    }

    /**
     * Cancels the hit of a forbidden combination and notifies the thrower,
     * unless the rule says the blocked ball is consumed.
     */
    private void enforceThrownHitRule(ThrownPokeballHitEvent event) {
        RuleCheckResult result = RULE_SERVICE.evaluate(
                resolvePokemonId(event.getPokemon()),
                resolvePokeBallId(event.getPokeBall())
        );

        // A blocked rule that consumes the ball is not cancelled here, so the ball is spent. For
        // example, with allowed=false and consume=true the throw goes on, the later hooks fail the
        // capture, and refundBlockedBall returns early.
        if (!result.allowed() && !result.consumeBlockedBall()) {
            notifyBlockedPlayer(event.getPokeBall().method_24921(), result);
            event.cancel();
        }
    }

    /**
     * Forces a failed capture result for forbidden combinations, notifying and refunding
     * unless processCapture already handled this ball.
     */
    private void enforceCalculatedCaptureRule(PokeBallCaptureCalculatedEvent event) {
        RuleCheckResult result = RULE_SERVICE.evaluate(
                resolvePokemonId(event.getPokemonEntity()),
                resolvePokeBallId(event.getPokeBallEntity())
        );

        // Clears any stale mark, for example one left when the rules changed between the two
        // hooks.
        if (result.allowed()) {
            HANDLED_BLOCKS.remove(event.getPokeBallEntity());
            return;
        }

        // remove returns true only if processCapture marked this ball. Removing it uses up the
        // mark so that path runs once.
        boolean alreadyHandled = HANDLED_BLOCKS.remove(event.getPokeBallEntity());

        if (!alreadyHandled) {
            handleBlockedCapture(event.getThrower(), event.getPokeBallEntity(), result, true);
        }

        // The failure is forced in both cases, which overrides any result a different calculator
        // produced.
        event.setCaptureResult(new CaptureContext(0, false, false));
    }

    /**
     * Both callers pass true. Whether the ball is really returned is decided inside
     * refundBlockedBall from the rule and the thrower.
     */
    private void handleBlockedCapture(
            class_1309 thrower,
            EmptyPokeBallEntity pokeBallEntity,
            RuleCheckResult result,
            boolean refundBall
    ) {
        notifyBlockedPlayer(thrower, result);

        if (refundBall) {
            refundBlockedBall(thrower, pokeBallEntity, result);
        }
    }

    private void notifyBlockedPlayer(class_1297 thrower, RuleCheckResult result) {
        if (thrower instanceof class_3222 player) {
            // A blank message, such as the empty default that RuleCheckResult stores for null,
            // sends nothing even when messages are enabled.
            if (ConfigManager.getConfig().showPlayerMessage && !result.message().isBlank()) {
                player.method_43496(StyledMessageParser.parse(result.message()));
            }
        }
    }

    /**
     * Refunds one ball only to player throwers, and only when the rule does not consume it and the
     * player is not in creative mode.
     */
    private void refundBlockedBall(class_1297 thrower, EmptyPokeBallEntity pokeBallEntity, RuleCheckResult result) {
        if (!(thrower instanceof class_3222 player)) {
            return;
        }

        if (result.consumeBlockedBall()) {
            return;
        }

        if (player.method_31549().field_7477) {
            return;
        }

        // Returns one ball of the same type as the one thrown.
        class_1799 refund = pokeBallEntity.getPokeBall().stack(1);

        // If the inventory does not accept the stack, it is dropped instead.
        if (!player.method_31548().method_7394(refund)) {
            player.method_7328(refund, false);
        }
    }

    private CaptureCalculator effectiveDelegate() {
        CaptureCalculator delegate = delegateCalculator;
        // Guards against an unset delegate and against recursing into itself.
        if (delegate == null || delegate == INSTANCE) {
            return CobblemonCaptureCalculator.INSTANCE;
        }
        return delegate;
    }

    private String resolvePokemonId(PokemonEntity target) {
        class_2960 speciesId = target.getPokemon().getSpecies().getResourceIdentifier();
        // A null species becomes "unknown", so the rule lookup still gets a key.
        return speciesId == null ? "unknown" : speciesId.toString();
    }

    private String resolvePokeBallId(EmptyPokeBallEntity pokeBallEntity) {
        class_2960 ballId = pokeBallEntity.getPokeBall().getName();
        return ballId == null ? "unknown" : ballId.toString();
    }
}
