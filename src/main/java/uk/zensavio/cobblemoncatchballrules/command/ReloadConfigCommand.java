/*
 * Adds a reload subcommand under two equal roots, /ccbr and /cobblemoncatchballrules. The
 * subcommand needs permission level 2 and re-reads the config, then reports success or failure to
 * whoever ran it.
 */
package uk.zensavio.cobblemoncatchballrules.command;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;

import uk.zensavio.cobblemoncatchballrules.CobblemonCatchBallRules;
import uk.zensavio.cobblemoncatchballrules.config.ConfigManager;

public final class ReloadConfigCommand {
    private ReloadConfigCommand() {
    }

    public static void register() {
        // This callback runs each time the server builds its command tree, so both roots are
        // registered again each time.
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            dispatcher.register(buildRootCommand("ccbr"));
            dispatcher.register(buildRootCommand("cobblemoncatchballrules"));
        });
    }

    private static LiteralArgumentBuilder<class_2168> buildRootCommand(String rootLiteral) {
        return class_2170.method_9247(rootLiteral)
                .requires(source -> source.method_9259(2))
                .then(class_2170.method_9247("reload")
                        .executes(context -> reload(context.getSource())));
    }

    private static int reload(class_2168 source) {
        try {
            ConfigManager.load();
            source.method_9226(() -> class_2561.method_43470("Cobblemon Catch Ball Rules config reloaded."), true);
            return Command.SINGLE_SUCCESS;
        } catch (RuntimeException exception) {
            CobblemonCatchBallRules.LOGGER.error("[CCBR] Failed to reload config from command.", exception);
            source.method_9213(class_2561.method_43470("Failed to reload Cobblemon Catch Ball Rules config. Check the server log."));
            return 0;
        }
    }
}
