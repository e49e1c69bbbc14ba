/*
 * Decides whether a Pokémon species may be caught with a given ball, using the loaded rules.
 * evaluate normalises both identifiers, walks the rules in file order and settles on the first
 * rule whose pokemon list names the species. The result is allowed if that rule's allowedBalls
 * names the ball; otherwise it is blocked with that rule's message and the global
 * consumeBlockedBall flag. A species that no rule names is always allowed.
 */
package uk.zensavio.cobblemoncatchballrules.service;

import java.util.List;
import java.util.Locale;

import uk.zensavio.cobblemoncatchballrules.capture.RuleCheckResult;
import uk.zensavio.cobblemoncatchballrules.config.ConfigManager;
import uk.zensavio.cobblemoncatchballrules.config.ModConfig;
import uk.zensavio.cobblemoncatchballrules.config.RuleEntry;

public final class CatchBallRuleService {

    public RuleCheckResult evaluate(String pokemonId, String pokeballId) {
        ModConfig config = ConfigManager.getConfig();
        String normalizedPokemonId = normalizeId(pokemonId);
        String normalizedPokemonPath = pathOnly(normalizedPokemonId);
        String normalizedPokeBallId = normalizeId(pokeballId);
        String normalizedPokeBallPath = pathOnly(normalizedPokeBallId);

        // Order matters: a later rule naming the same species is never consulted, and a matched
        // rule with an empty allowedBalls list blocks every ball.
        for (RuleEntry rule : config.rules) {
            if (!matches(rule.pokemon, normalizedPokemonId, normalizedPokemonPath)) {
                continue;
            }

            boolean allowed = matches(rule.allowedBalls, normalizedPokeBallId, normalizedPokeBallPath);
            if (allowed) {
                return RuleCheckResult.allow();
            }

            return RuleCheckResult.blocked(rule.message, config.consumeBlockedBall);
        }

        return RuleCheckResult.allow();
    }

    /**
     * A configured value matches either the full id or its path. Example: species
     * "cobblemon:mewtwo" has the path "mewtwo", so both "mewtwo" and "Cobblemon:MewTwo" match,
     * while "other:mewtwo" does not.
     */
    private boolean matches(List<String> configuredValues, String normalizedId, String normalizedPath) {
        for (String configuredValue : configuredValues) {
            String candidate = normalizeId(configuredValue);
            if (candidate.isEmpty()) {
                continue;
            }
            if (candidate.equals(normalizedId) || candidate.equals(normalizedPath)) {
                return true;
            }
        }
        return false;
    }

    private String normalizeId(String value) {
        return normalizeText(value, "");
    }

    /**
     * Splits at the first colon only; a value with no colon, or with nothing after the colon as in
     * "cobblemon:", is returned whole.
     */
    private String pathOnly(String value) {
        int separator = value.indexOf(':');
        if (separator >= 0 && separator + 1 < value.length()) {
            return value.substring(separator + 1);
        }
        return value;
    }

    /**
     * Null and blank input both map to the fallback, which lets matches skip empty configured
     * entries.
     */
    private String normalizeText(String value, String fallback) {
        if (value == null) {
            return fallback;
        }
        String normalized = value.trim().toLowerCase(Locale.ROOT);
        return normalized.isEmpty() ? fallback : normalized;
    }
}
