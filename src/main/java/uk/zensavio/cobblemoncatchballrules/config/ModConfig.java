/*
 * Gson-bound root of the settings file, holding two global flags and the ordered rule list.
 */
package uk.zensavio.cobblemoncatchballrules.config;

import java.util.ArrayList;
import java.util.List;

public class ModConfig {
    public boolean consumeBlockedBall = false;
    public boolean showPlayerMessage = true;
    public List<RuleEntry> rules = new ArrayList<>();
}
