/*
 * Server entry point, run once by Fabric at startup. It loads the config, then registers the
 * capture calculator and its event hooks, then the reload command. Nothing here catches errors, so
 * an exception from the config load ends initialization before any hook is registered.
 */
package uk.zensavio.cobblemoncatchballrules;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import uk.zensavio.cobblemoncatchballrules.capture.CatchBallRulesCalculator;
import uk.zensavio.cobblemoncatchballrules.command.ReloadConfigCommand;
import uk.zensavio.cobblemoncatchballrules.config.ConfigManager;

public class CobblemonCatchBallRules implements ModInitializer {
    public static final String MOD_ID = "cobblemon_catch_ball_rules";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        LOGGER.info("[CCBR] Main initializer started.");

        LOGGER.info("[CCBR] About to load config...");
        // The same load is later re-run by the reload command, which catches its RuntimeException.
        ConfigManager.load();
        LOGGER.info("[CCBR] Config loaded successfully.");

        LOGGER.info("[CCBR] About to register capture calculator...");
        CatchBallRulesCalculator.register();
        LOGGER.info("[CCBR] Capture calculator registered successfully.");

        // Register /ccbr reload
        ReloadConfigCommand.register();

        LOGGER.info("[CCBR] Main initializer finished.");
    }
}
