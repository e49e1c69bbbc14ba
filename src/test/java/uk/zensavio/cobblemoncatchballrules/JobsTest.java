/*
 * Checks each job end to end through Host. The first use of Host deletes the config, starts Server
 * and keeps the file the mod writes. Before every test, onlyMasterBallForMew installs a rule for
 * mew and lugia and resets the player. Each test then either feeds lines to Server.run, or calls
 * the current capture calculator or posts a calculated event itself, and compares the captured
 * console and log text, where the [player], [cobblemon] and [entity] prefixes show which side
 * printed each line. All state sits in statics shared by every test, so each test depends on that
 * reload rather than on what an earlier test left behind.
 */
package uk.zensavio.cobblemoncatchballrules;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static standin.host.Server.ball;
import static standin.host.Server.pokemon;
import static uk.zensavio.cobblemoncatchballrules.Host.NO;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.pokeball.PokeBallCaptureCalculatedEvent;
import com.cobblemon.mod.common.api.pokeball.catching.CaptureContext;
import com.cobblemon.mod.common.api.pokeball.catching.calculators.CaptureCalculator;
import com.google.gson.JsonParser;

import java.nio.file.Files;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.host.Server;
import uk.zensavio.cobblemoncatchballrules.capture.CatchBallRulesCalculator;

/** One test a job, J1 to J9 of shared/DESIGN.md. */
class JobsTest {
    /**
     * Host.config also empties the player's inventory list and sets field_7477 to false. The
     * rule's message '&cNo' renders as the red "No" that Host.NO expects.
     */
    @BeforeEach
    void onlyMasterBallForMew() throws Exception {
        Host.config("{'rules':[{'pokemon':['mew','lugia'],'allowedBalls':['cobblemon:master_ball'],'message':'&cNo'}]}");
    }

    @Test
    void startWritesTheDefaultConfigAndPutsTheRulesBeforeCobblemonsCalculator() throws Exception {
        // CONFIG_AT_START was read right after Server started with no file, so it is the default
        // the mod writes. Gson's parseString is lenient and accepts the single quotes, and
        // comparing parsed trees ignores key order and whitespace.
        assertEquals(JsonParser.parseString("{'consumeBlockedBall':false,'showPlayerMessage':true,'rules':[{"
                + "'pokemon':['mew','mewtwo','lugia'],'allowedBalls':['cobblemon:master_ball'],'message':"
                + "'&6&lLegendary rule! &r&7This Pokemon can only be captured with a &6Master Ball&7.'}]}"),
                JsonParser.parseString(Host.CONFIG_AT_START));
        // The calculator that Cobblemon now hands out is the mod's own, not
        // CobblemonCaptureCalculator.
        assertSame(CatchBallRulesCalculator.INSTANCE, Cobblemon.INSTANCE.getCaptureCalculator());
        // Pikachu matches no rule, so the throw falls through to the calculator underneath, which
        // always catches: the rules sit in front without hiding it.
        assertTrue(Host.run("throw cobblemon:poke_ball cobblemon:pikachu").contains("[cobblemon] cobblemon:pikachu caught"));
    }

    @Test
    void clientStartCallsTheClientEntryPoint() throws Exception {
        assertTrue(Host.output(() -> Server.callEntryPoints("client")).contains("[CCBR] Client initializer started."));
    }

    @Test
    void loadingNormalisesTheConfigAndRewritesIt() throws Exception {
        // Traced: defaultMode is dropped, the null rule is skipped, ' mew ' is trimmed, '' and
        // null are removed, the ball id is trimmed, and the blank message becomes the default
        // Blocked! text. The two missing booleans are filled in as false and true.
        Host.config("{'defaultMode':'x','rules':[null,{'pokemon':[' mew ','',null],'allowedBalls':[' cobblemon:master_ball'],'message':' '}]}");
        assertEquals(JsonParser.parseString("{'consumeBlockedBall':false,'showPlayerMessage':true,'rules':[{'pokemon':['mew'],"
                + "'allowedBalls':['cobblemon:master_ball'],'message':'&c&lBlocked! &r&7This Pokemon cannot be captured with that &6Poke Ball&7.'}]}"),
                JsonParser.parseString(Files.readString(Host.CONFIG)));
    }

    @Test
    void operatorsReloadUnderBothRootsAndPlayersCannot() throws Exception {
        // The file is written without a reload, so the mew rule from @BeforeEach stays active
        // until a reload that is allowed to run.
        Files.writeString(Host.CONFIG, "{\"rules\":[]}");
        // Per the [player] prefix, the slash line runs as the player. CommandDispatcher.execute
        // treats a failed requirement like a missing word, so the player gets the unknown-command
        // error, and the mew throw is still cancelled under the old rules.
        String player = Host.run("/ccbr reload", "throw cobblemon:poke_ball cobblemon:mew");
        assertTrue(player.startsWith("[player] error {\"text\":\"Unknown or incomplete command: ccbr reload\"}"));
        assertTrue(player.contains("hit cancelled"));
        String reloaded = "[console] {\"text\":\"Cobblemon Catch Ball Rules config reloaded.\"}\n";
        // The console may reload under the long root, after which the empty rule list lets mew be
        // caught.
        assertTrue(Host.run("cobblemoncatchballrules reload").endsWith(reloaded));
        assertTrue(Host.run("throw cobblemon:poke_ball cobblemon:mew").contains("cobblemon:mew caught"));
        assertTrue(Host.run("ccbr reload").endsWith(reloaded));
    }

    @Test
    void wrongBallHittingAWildPokemonIsCancelled() throws Exception {
        // The whole wild-path transcript: the red message, the cancelled hit and an empty
        // inventory, so nothing is given back on this path.
        assertEquals(NO + "[cobblemon] hit cancelled\n[player] holds []\n", Host.run("throw cobblemon:poke_ball cobblemon:mew"));
    }

    @Test
    void captureCalculationFailsAWrongBallAndGivesItBackAndDelegatesTheRest() throws Exception {
        // Calls the calculator directly, so no hit event runs and only the calculator's own checks
        // decide.
        CaptureCalculator calculator = Cobblemon.INSTANCE.getCaptureCalculator();
        CaptureContext[] results = new CaptureContext[2];
        String printed = Host.output(() -> {
            results[0] = calculator.processCapture(Server.PLAYER, ball("cobblemon:poke_ball", Server.PLAYER), pokemon("cobblemon:mew", false));
            results[1] = calculator.processCapture(Server.PLAYER, ball("cobblemon:master_ball", Server.PLAYER), pokemon("cobblemon:mew", false));
        });
        // Record equality checks all three fields: zero shakes, not caught, not critical.
        assertEquals(new CaptureContext(0, false, false), results[0]);
        // The master ball is allowed, so the call is passed on and returns the underlying
        // calculator's result, which here is a catch.
        assertTrue(results[1].isSuccessfulCapture());
        // Only one message and one refund were printed, so the allowed master ball produced
        // neither.
        assertEquals(NO + "[player] given 1 cobblemon:poke_ball\n", printed);
    }

    @Test
    void calculatedCaptureOfAWrongBallIsForcedToFail() throws Exception {
        // The event arrives carrying a three-shake success, as if another calculator had already
        // allowed the catch. The mod's subscriber must overwrite that result and still refund the
        // ball.
        PokeBallCaptureCalculatedEvent event = new PokeBallCaptureCalculatedEvent(Server.PLAYER, pokemon("cobblemon:mew", false),
                ball("cobblemon:poke_ball", Server.PLAYER), new CaptureContext(3, true, false));
        String printed = Host.output(() -> CobblemonEvents.POKE_BALL_CAPTURE_CALCULATED.post(event));
        assertFalse(event.getCaptureResult().isSuccessfulCapture());
        assertEquals(NO + "[player] given 1 cobblemon:poke_ball\n", printed);
    }

    @Test
    void wrongBallInBattleIsStoppedByTheMixinBeforeTheTurnIsUsed() throws Exception {
        // No [cobblemon] line appears, so processing stops before onHitEntity reports a cancelled
        // hit or uses a battle turn. The ball is given back and the thrown entity is discarded,
        // which leaves the player holding exactly one poke ball.
        assertEquals(NO + "[player] given 1 cobblemon:poke_ball\n[entity] EmptyPokeBallEntity discarded\n[player] holds [1 cobblemon:poke_ball]\n",
                Host.run("throw cobblemon:poke_ball cobblemon:lugia battle"));
    }

    @Test
    void defaultMessageArrivesGoldAndBoldThenGrey() throws Exception {
        // Traced: &6&l makes "Legendary rule! " gold and bold, &r&7 resets to grey, &6 makes
        // "Master Ball" gold, and &7 makes the final "." grey.
        Host.config(Host.CONFIG_AT_START);
        assertTrue(Host.run("throw cobblemon:poke_ball cobblemon:mew").startsWith("[player] message {\"text\":\"\",\"extra\":["
                + "{\"text\":\"Legendary rule! \",\"color\":\"gold\",\"bold\":true},{\"text\":\"This Pokemon can only be captured with a \","
                + "\"color\":\"gray\"},{\"text\":\"Master Ball\",\"color\":\"gold\"},{\"text\":\".\",\"color\":\"gray\"}]}\n"));
    }
}
