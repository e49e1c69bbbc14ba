/*
 * Pins down the rule matching, message rendering, refund branches and config loading that the jobs
 * depend on. Each test writes a config with Host.config and then either throws balls through
 * Server lines, where outcomes keeps only the [cobblemon] verdicts, or drives both blocking paths
 * at once with blockedTwice. Expected transcripts are built from NO and the discard line, so the
 * order of their parts shows which path printed what.
 */
package uk.zensavio.cobblemoncatchballrules;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static standin.host.Server.ball;
import static standin.host.Server.pokemon;
import static uk.zensavio.cobblemoncatchballrules.Host.NO;

import com.cobblemon.mod.common.Cobblemon;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_3966;

import org.junit.jupiter.api.Test;

import standin.host.Server;

/** The rules, refund branches and config paths that the jobs rest on. */
class RulesTest {
    private static final String MEW_NEEDS_MASTER_BALL = "{'rules':[{'pokemon':['mew'],'allowedBalls':['cobblemon:master_ball'],'message':'&cNo'}]}";
    /**
     * In the output of blockedTwice, this line ends the in-battle path: everything before it comes
     * from the hit, and everything after it from the direct calculator call.
     */
    private static final String IN_BATTLE_AND_CALCULATED = "[entity] EmptyPokeBallEntity discarded\n";

    private static List<String> outcomes(String... lines) throws Exception {
        // Drops message, inventory and entity lines, leaving one verdict per throw in throw order.
        return Host.run(lines).lines().filter(line -> line.startsWith("[cobblemon]")).toList();
    }

    /** A wrong ball thrown in battle (the mixin), then one whose capture is calculated (the calculator). */
    private static String blockedTwice(class_1309 thrower) throws Exception {
        return Host.output(() -> {
            // pokemon(..., true) builds a mew in battle, so this hit takes the in-battle branch
            // that prints the discard line.
            ball("cobblemon:poke_ball", thrower).onHitEntity(new class_3966(pokemon("cobblemon:mew", true)));
            // A wild mew sent straight to the current calculator, with no hit event, exercises the
            // calculator's own block and refund.
            Cobblemon.INSTANCE.getCaptureCalculator().processCapture(thrower, ball("cobblemon:poke_ball", thrower), pokemon("cobblemon:mew", false));
        });
    }

    @Test
    void firstMatchingRuleDecides() throws Exception {
        // Poke ball: the first rule allows it, so mew is caught. Master ball: the first rule
        // matches mew and refuses it, so the hit is cancelled even though the second rule would
        // allow it.
        Host.config("{'rules':[{'pokemon':['mew'],'allowedBalls':['cobblemon:poke_ball']},{'pokemon':['mew'],'allowedBalls':['cobblemon:master_ball']}]}");
        assertEquals(List.of("[cobblemon] cobblemon:mew caught", "[cobblemon] hit cancelled"),
                outcomes("throw cobblemon:poke_ball cobblemon:mew", "throw cobblemon:master_ball cobblemon:mew"));
    }

    @Test
    void idsMatchByFullIdOrPathInAnyCase() throws Exception {
        // Traced: MEW matches cobblemon:mew by path in any case, and POKE_BALL allows
        // cobblemon:poke_ball by path, so the first throw catches. Great balls at mew and at
        // Cobblemon:Lugia, a full id in another case, are cancelled. other:pikachu has a different
        // namespace, so pikachu matches no rule and is caught.
        Host.config("{'rules':[{'pokemon':['MEW','other:pikachu','Cobblemon:Lugia'],'allowedBalls':['POKE_BALL']}]}");
        assertEquals(List.of("[cobblemon] cobblemon:mew caught", "[cobblemon] hit cancelled", "[cobblemon] hit cancelled",
                "[cobblemon] cobblemon:pikachu caught"), outcomes("throw cobblemon:poke_ball cobblemon:mew",
                "throw cobblemon:great_ball cobblemon:mew", "throw cobblemon:great_ball cobblemon:lugia", "throw cobblemon:great_ball cobblemon:pikachu"));
    }

    @Test
    void emptyAllowedBallsBlocksEveryBall() throws Exception {
        // An empty list allows nothing, so even the master ball is refused.
        Host.config("{'rules':[{'pokemon':['mew'],'allowedBalls':[]}]}");
        assertEquals(List.of("[cobblemon] hit cancelled"), outcomes("throw cobblemon:master_ball cobblemon:mew"));
    }

    @Test
    void showPlayerMessageFalseSilencesEveryPath() throws Exception {
        Host.config("{'showPlayerMessage':false,'rules':[{'pokemon':['mew'],'allowedBalls':[]}]}");
        // None of the three paths prints a message, yet both refunds still happen: silencing
        // touches only the message.
        assertEquals("[cobblemon] hit cancelled\n[player] holds []\n", Host.run("throw cobblemon:poke_ball cobblemon:mew"));
        assertEquals("[player] given 1 cobblemon:poke_ball\n" + IN_BATTLE_AND_CALCULATED + "[player] given 1 cobblemon:poke_ball\n",
                blockedTwice(Server.PLAYER));
    }

    @Test
    void consumedBallFailsItsCaptureTellingThePlayerOnceAndIsNotGivenBack() throws Exception {
        Host.config("{'consumeBlockedBall':true,'rules':[{'pokemon':['mew'],'allowedBalls':[],'message':'&cNo'}]}");
        // The wild throw is not cancelled. Its capture is forced to fail, with one message and no
        // refund. The battle throw prints one message and is discarded, and nothing is given back
        // on either path.
        assertEquals(NO + "[cobblemon] cobblemon:mew not caught\n[player] holds []\n" + NO + "[entity] EmptyPokeBallEntity discarded\n[player] holds []\n",
                Host.run("throw cobblemon:poke_ball cobblemon:mew", "throw cobblemon:poke_ball cobblemon:mew battle"));
    }

    @Test
    void creativePlayersGetNoBallBackAndFullInventoriesDropIt() throws Exception {
        Host.config(MEW_NEEDS_MASTER_BALL);
        // With field_7477 set, both paths still print the message but give nothing back.
        Server.PLAYER.method_31549().field_7477 = true;
        assertEquals(NO + IN_BATTLE_AND_CALCULATED + NO, blockedTwice(Server.PLAYER));
        // Reloading resets field_7477 to false and empties the inventory before the next case.
        Host.config(MEW_NEEDS_MASTER_BALL);
        // Adds 36 stacks of 64 dirt, after which each refund shows as a drop instead of a give.
        for (int slot = 0; slot < 36; slot++) {
            Server.PLAYER.method_31548().field_7547.add(new class_1799(new class_2960("minecraft:dirt"), 64));
        }
        String dropped = "[player] dropped 1 cobblemon:poke_ball\n";
        assertEquals(NO + dropped + IN_BATTLE_AND_CALCULATED + NO + dropped, blockedTwice(Server.PLAYER));
    }

    @Test
    void throwersThatAreNoPlayerGetNeitherMessageNorBall() throws Exception {
        Host.config(MEW_NEEDS_MASTER_BALL);
        // A bare class_1309 is no player, so only the discard line is left: no message and no
        // refund on either path.
        assertEquals(IN_BATTLE_AND_CALCULATED, blockedTwice(new class_1309(Server.WORLD)));
    }

    @Test
    void messageCodesAreCaseInsensitiveAndInvalidOrTrailingOnesStayText() throws Exception {
        // Traced: § and & both start a code, and case is ignored, so §A gives green and &L gives
        // bold. &z is no code, and the trailing & has nothing after it, so both stay in the text
        // "Go&z&".
        Host.config("{'rules':[{'pokemon':['mew'],'allowedBalls':[],'message':'§A&LGo&z&'}]}");
        assertEquals("[player] message {\"text\":\"\",\"extra\":[{\"text\":\"Go&z&\",\"color\":\"green\",\"bold\":true}]}",
                Host.run("throw cobblemon:poke_ball cobblemon:mew").lines().findFirst().orElseThrow());
    }

    @Test
    void invalidOrNullConfigIsReplacedByTheDefaults() throws Exception {
        // A truncated document and a literal null are both replaced, and the file is rewritten to
        // exactly the defaults written at start.
        for (String broken : List.of("{'rules':", "null")) {
            Host.config(broken);
            assertEquals(JsonParser.parseString(Host.CONFIG_AT_START), JsonParser.parseString(Files.readString(Host.CONFIG)));
        }
    }

    @Test
    void onlyAConfigNeedingChangeIsRewrittenAndTheLegacyDefaultModeGoes() throws Exception {
        Host.config(MEW_NEEDS_MASTER_BALL);
        // The file is compared byte for byte: a config with no legacy key stays untouched, even
        // without the two booleans.
        assertEquals(MEW_NEEDS_MASTER_BALL.replace('\'', '"'), Files.readString(Host.CONFIG));
        // Adding the legacy defaultMode key forces a rewrite, which drops the key and writes both
        // booleans with their defaults.
        Host.config("{'defaultMode':'x'," + MEW_NEEDS_MASTER_BALL.substring(1));
        assertEquals(JsonParser.parseString("{'consumeBlockedBall':false,'showPlayerMessage':true," + MEW_NEEDS_MASTER_BALL.substring(1)),
                JsonParser.parseString(Files.readString(Host.CONFIG)));
    }

    @Test
    void reloadThatCannotReadTheFileAnswersAnErrorAndReturnsZero() throws Exception {
        Files.delete(Host.CONFIG);
        // A directory at the config path makes the read fail.
        Files.createDirectory(Host.CONFIG);
        // Starts at -1, so reading 0 proves the command itself returned 0.
        int[] result = {-1};
        try {
            String printed = Host.output(() -> result[0] = Server.run("ccbr reload"));
            assertEquals(0, result[0]);
            assertEquals("[console] error {\"text\":\"Failed to reload Cobblemon Catch Ball Rules config. Check the server log.\"}",
                    printed.lines().filter(line -> line.startsWith("[console]")).findFirst().orElseThrow());
        } finally {
            // Removes the directory so that later Host.config calls can write the file again.
            Files.delete(Host.CONFIG);
        }
    }
}
