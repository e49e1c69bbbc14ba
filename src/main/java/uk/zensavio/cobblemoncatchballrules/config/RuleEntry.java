/*
 * One rule: the Pokémon it covers, the balls permitted for them, and the message shown when a ball
 * is blocked.
 */
package uk.zensavio.cobblemoncatchballrules.config;

import java.util.ArrayList;
import java.util.List;

public class RuleEntry {
    public List<String> pokemon = new ArrayList<>();
    public List<String> allowedBalls = new ArrayList<>();
    public String message = "&c&lBlocked! &r&7This Pokemon cannot be captured with that &6Poke Ball&7.";
}
