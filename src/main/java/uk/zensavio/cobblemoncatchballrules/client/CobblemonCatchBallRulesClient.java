/*
 * Client initializer that only logs its start and end. All rule enforcement is set up by the
 * common initializer.
 */
package uk.zensavio.cobblemoncatchballrules.client;

import net.fabricmc.api.ClientModInitializer;

import uk.zensavio.cobblemoncatchballrules.CobblemonCatchBallRules;

public class CobblemonCatchBallRulesClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        CobblemonCatchBallRules.LOGGER.info("[CCBR] Client initializer started.");
        CobblemonCatchBallRules.LOGGER.info("[CCBR] Client initializer finished.");
    }
}
