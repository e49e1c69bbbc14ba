/*
 * Loads the mod's JSON settings file from the Fabric config directory into one static ModConfig,
 * and creates the file with a built-in default rule when it is absent. load reads the text and
 * parses it to a JSON tree. It checks that tree for a top-level defaultMode key, binds it to
 * ModConfig and passes it through sanitize, which trims and fills the rule lists and reports
 * whether anything changed so the cleaned form can be written back. Invalid or null content is
 * replaced by the defaults and overwritten on disk, while read failures are rethrown. getConfig
 * loads on first use, so callers need not call load first.
 */
package uk.zensavio.cobblemoncatchballrules.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;

import uk.zensavio.cobblemoncatchballrules.CobblemonCatchBallRules;

public final class ConfigManager {

    private static final Gson GSON = new GsonBuilder()
            .setPrettyPrinting()
            .disableHtmlEscaping()
            .create();

    private static final String FILE_NAME = "cobblemon_catch_ball_rules.json";

    /**
     * Shared by every caller; it stays null until a load sets it, and getConfig treats null as the
     * signal to load.
     */
    private static ModConfig config;

    private ConfigManager() {
    }

    /**
     * Every normal return leaves config set; I/O failures come out as a RuntimeException instead.
     */
    public static void load() {
        Path dir = FabricLoader.getInstance().getConfigDir();
        Path path = dir.resolve(FILE_NAME);

        CobblemonCatchBallRules.LOGGER.info("[CCBR] Config directory: {}", dir);
        CobblemonCatchBallRules.LOGGER.info("[CCBR] Config file path: {}", path);

        try {
            // Created first so that both the default-write branch and later saves have a directory
            // to write into.
            Files.createDirectories(dir);

            if (Files.notExists(path)) {
                CobblemonCatchBallRules.LOGGER.info("[CCBR] Config file does not exist. Creating default config...");
                config = createDefaultConfig();
                save(path, config);
                CobblemonCatchBallRules.LOGGER.info("[CCBR] Default config created successfully.");
                // Returning here skips reading back the file that was just written.
                return;
            }

            CobblemonCatchBallRules.LOGGER.info("[CCBR] Config file exists. Reading file...");
            // Read and decoded before Gson, which would report a read failure as a parse error.
            try (Reader reader = new StringReader(Files.readString(path))) {
                JsonElement rootElement = GSON.fromJson(reader, JsonElement.class);
                // Checked on the raw tree because ModConfig has no defaultMode field, so binding
                // would silently drop the key; flagging it forces the rewrite that removes it from
                // the file.
                boolean legacyMigrated = hasLegacyDefaultMode(rootElement);
                SanitizedConfig sanitized = sanitize(GSON.fromJson(rootElement, ModConfig.class), legacyMigrated);
                // A file holding only the JSON literal null binds to null, and sanitize passes
                // that through, which leads to the regeneration below.
                if (sanitized == null || sanitized.config() == null) {
                    config = null;
                } else {
                    config = sanitized.config();
                    // The file is rewritten only when sanitize altered something, so a clean file
                    // is left untouched.
                    if (sanitized.changed()) {
                        CobblemonCatchBallRules.LOGGER.info("[CCBR] Config structure required normalization. Saving corrected config...");
                        save(path, config);
                    }
                }
            }

            if (config == null) {
                CobblemonCatchBallRules.LOGGER.error("[CCBR] Config deserialized to null. Regenerating default config...");
                config = createDefaultConfig();
                save(path, config);
                CobblemonCatchBallRules.LOGGER.info("[CCBR] Default config created successfully.");
                return;
            }

            CobblemonCatchBallRules.LOGGER.info("[CCBR] Config loaded. Rules count: {}", config.rules.size());
        } catch (JsonParseException | IllegalStateException exception) {
            CobblemonCatchBallRules.LOGGER.error("[CCBR] Invalid config file detected. Regenerating default config...", exception);
            config = createDefaultConfig();
            saveSafely(path, config);
            CobblemonCatchBallRules.LOGGER.info("[CCBR] Default config created successfully.");
        } catch (IOException exception) {
            CobblemonCatchBallRules.LOGGER.error("[CCBR] Failed to load config file.", exception);
            throw new RuntimeException("Failed to load config file: " + path, exception);
        } catch (RuntimeException exception) {
            CobblemonCatchBallRules.LOGGER.error("[CCBR] Unexpected error while loading config.", exception);
            config = createDefaultConfig();
            saveSafely(path, config);
            CobblemonCatchBallRules.LOGGER.info("[CCBR] Default config created successfully.");
        }
    }

    /**
     * Loads lazily on the first call; if load throws, the exception reaches the caller and the
     * next call tries again.
     */
    public static ModConfig getConfig() {
        if (config == null) {
            load();
        }
        return config;
    }

    private static void save(Path path, ModConfig config) throws IOException {
        CobblemonCatchBallRules.LOGGER.info("[CCBR] Saving config to {}", path);

        if (path.getParent() != null) {
            Files.createDirectories(path.getParent());
        }

        // newBufferedWriter truncates an existing file and writes UTF-8, so each save replaces the
        // whole file.
        try (Writer writer = Files.newBufferedWriter(path)) {
            GSON.toJson(config, writer);
        }

        CobblemonCatchBallRules.LOGGER.info("[CCBR] Config saved successfully.");
    }

    /**
     * Builds one rule saying mew, mewtwo and lugia may only be caught with cobblemon:master_ball;
     * the global flags keep their ModConfig defaults.
     */
    private static ModConfig createDefaultConfig() {
        ModConfig config = new ModConfig();

        RuleEntry legendaryRule = new RuleEntry();
        legendaryRule.pokemon.add("mew");
        legendaryRule.pokemon.add("mewtwo");
        legendaryRule.pokemon.add("lugia");
        legendaryRule.allowedBalls.add("cobblemon:master_ball");
        legendaryRule.message = "&6&lLegendary rule! &r&7This Pokemon can only be captured with a &6Master Ball&7.";
        config.rules.add(legendaryRule);

        return config;
    }

    /**
     * Mutates loadedConfig in place and returns it with a changed flag. Example: rules [null,
     * {pokemon: [" Mew "], allowedBalls: null, message: ""}] becomes one rule with pokemon
     * ["Mew"], allowedBalls [] and the default blocked message, with changed true.
     */
    private static SanitizedConfig sanitize(ModConfig loadedConfig, boolean legacyMigrated) {
        if (loadedConfig == null) {
            return null;
        }

        // Starts true when the legacy key was found, so that key alone triggers a rewrite.
        boolean changed = legacyMigrated;
        if (loadedConfig.rules == null) {
            loadedConfig.rules = new ArrayList<>();
            changed = true;
        }

        List<RuleEntry> sanitizedRules = new ArrayList<>();
        for (RuleEntry rule : loadedConfig.rules) {
            if (rule == null) {
                changed = true;
                continue;
            }

            boolean normalizedRuleChanged = false;
            if (rule.pokemon == null) {
                rule.pokemon = new ArrayList<>();
                normalizedRuleChanged = true;
            } else {
                NormalizedStringList normalized = normalizeStringList(rule.pokemon);
                rule.pokemon = normalized.values();
                normalizedRuleChanged |= normalized.changed();
            }

            if (rule.allowedBalls == null) {
                rule.allowedBalls = new ArrayList<>();
                normalizedRuleChanged = true;
            } else {
                NormalizedStringList normalized = normalizeStringList(rule.allowedBalls);
                rule.allowedBalls = normalized.values();
                normalizedRuleChanged |= normalized.changed();
            }

            String normalizedMessage = normalizeMessage(rule.message);
            if (!normalizedMessage.equals(rule.message)) {
                rule.message = normalizedMessage;
                normalizedRuleChanged = true;
            }

            sanitizedRules.add(rule);
            changed |= normalizedRuleChanged;
        }

        // RuleEntry has no equals of its own, so this compares the same objects by identity, and
        // the lists differ only when null entries were skipped.
        if (!sanitizedRules.equals(loadedConfig.rules)) {
            loadedConfig.rules = sanitizedRules;
            changed = true;
        }

        return new SanitizedConfig(loadedConfig, changed);
    }

    /**
     * Blank or null messages fall back to the same text as RuleEntry's default, so every kept rule
     * ends up with a non-empty message.
     */
    private static String normalizeMessage(String message) {
        String safeMessage = normalizeText(message);
        if (safeMessage.isEmpty()) {
            return "&c&lBlocked! &r&7This Pokemon cannot be captured with that &6Poke Ball&7.";
        }
        return safeMessage;
    }

    /**
     * Trims each entry and drops null or blank ones; case and duplicates are kept, because
     * matching lowercases later. Example: [" mew ", null, "lugia"] gives ["mew", "lugia"] with
     * changed true.
     */
    private static NormalizedStringList normalizeStringList(List<String> source) {
        List<String> values = new ArrayList<>();
        boolean changed = false;

        for (String entry : source) {
            String normalized = normalizeText(entry);
            if (normalized.isEmpty()) {
                changed = true;
                continue;
            }
            values.add(normalized);
            if (!normalized.equals(entry)) {
                changed = true;
            }
        }

        return new NormalizedStringList(values, changed);
    }

    private static String normalizeText(String value) {
        if (value == null) {
            return "";
        }
        return value.trim();
    }

    /**
     * Only a top-level key counts; a null or non-object root returns false.
     */
    private static boolean hasLegacyDefaultMode(JsonElement rootElement) {
        if (!(rootElement instanceof JsonObject object)) {
            return false;
        }
        return object.has("defaultMode");
    }

    /**
     * load declares no checked exceptions, so a failed save inside its catch blocks is wrapped in
     * a RuntimeException that propagates out of load.
     */
    private static void saveSafely(Path path, ModConfig config) {
        try {
            save(path, config);
        } catch (IOException exception) {
            CobblemonCatchBallRules.LOGGER.error("[CCBR] Failed to save regenerated config.", exception);
            throw new RuntimeException("Failed to save config file: " + path, exception);
        }
    }

    private record SanitizedConfig(ModConfig config, boolean changed) {
    }

    private record NormalizedStringList(List<String> values, boolean changed) {
    }
}
