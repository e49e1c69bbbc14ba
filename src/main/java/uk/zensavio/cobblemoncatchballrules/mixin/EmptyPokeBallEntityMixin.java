/*
 * Runs at the start of Cobblemon's onHitEntity for an empty Poké Ball and applies the configured
 * ball rules. It acts only when the ball is not yet capturing, the hit entity is a PokemonEntity
 * in a battle, and the thrower is a class_1309. It asks CatchBallRuleService using the species
 * identifier and the ball name. When the ball is blocked, it may message a class_3222 thrower and
 * give the ball back, then cancels the original handler.
 */
package uk.zensavio.cobblemoncatchballrules.mixin;

import com.cobblemon.mod.common.entity.pokeball.EmptyPokeBallEntity;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_3222;
import net.minecraft.class_3966;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import uk.zensavio.cobblemoncatchballrules.capture.RuleCheckResult;
import uk.zensavio.cobblemoncatchballrules.config.ConfigManager;
import uk.zensavio.cobblemoncatchballrules.service.CatchBallRuleService;
import uk.zensavio.cobblemoncatchballrules.text.StyledMessageParser;

@Mixin(EmptyPokeBallEntity.class)
public abstract class EmptyPokeBallEntityMixin {

    /**
     * One service is shared by all balls; it holds no state and rereads the config on each
     * evaluate call.
     */
    private static final CatchBallRuleService CCBR$RULE_SERVICE = new CatchBallRuleService();

    @Inject(method = "onHitEntity", at = @At("HEAD"), cancellable = true)
    private void ccbr$blockWrongBattleBallBeforeTurnIsConsumed(class_3966 entityHitResult, CallbackInfo ci) {
        EmptyPokeBallEntity self = (EmptyPokeBallEntity) (Object) this;

        // Only a ball still in the NOT capture state is judged, so hits during a capture already
        // under way pass through.
        if (self.getCaptureState() != EmptyPokeBallEntity.CaptureState.NOT) {
            return;
        }

        if (!(entityHitResult.method_17782() instanceof PokemonEntity pokemonEntity)) {
            return;
        }

        if (self.method_37908().method_8608() || pokemonEntity.getBattle() == null) {
            return;
        }

        if (!(self.method_24921() instanceof class_1309 thrower)) {
            return;
        }

        // The service lowercases and trims both ids, and it also compares the part after the
        // namespace, so case and namespace in the config entries do not have to match exactly.
        RuleCheckResult result = CCBR$RULE_SERVICE.evaluate(
                pokemonEntity.getPokemon().getSpecies().getResourceIdentifier().toString(),
                self.getPokeBall().getName().toString()
        );

        if (result.allowed()) {
            return;
        }

        // The message goes only to a class_3222 thrower, only when showPlayerMessage is on, and
        // never for a blank rule message.
        if (thrower instanceof class_3222 player && ConfigManager.getConfig().showPlayerMessage
                && !result.message().isBlank()) {
            player.method_43496(StyledMessageParser.parse(result.message()));
        }

        // Give the blocked ball back to non-creative players, dropping it if the inventory is full
        if (!result.consumeBlockedBall() && thrower instanceof class_3222 player && !player.method_31549().field_7477) {
            // A fresh single-item stack of the same ball type is given back, not the thrown
            // entity's own stack.
            class_1799 refund = self.getPokeBall().stack(1);
            if (!player.method_31548().method_7394(refund)) {
                player.method_7328(refund, false);
            }
        }

        self.method_31472();
        // Cancelling at HEAD stops the original onHitEntity body from running for this hit.
        ci.cancel();
    }
}
