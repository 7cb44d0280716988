/*
 * Caches config.yml behavior settings and messages.yml text and colors for the other services.
 * reload saves and rereads the default config, then builds messages.yml from the bundled defaults
 * plus any legacy prefix, colors and messages keys still in config.yml, and flattens its messages
 * section into a map. Legacy keys are removed from config.yml only when messages.yml was saved or
 * nothing needed saving, so a failed save never loses them. Until reload has run, every getter
 * returns null, false or zero.
 */
package me.norrerio.foConvertors.config;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public final class PluginSettings {

    /**
     * Controls which mouse click toggles a convertor. allowsLeftClick and allowsRightClick both
     * hold for BOTH.
     */
    public enum ToggleClickMode {
        LEFT,
        RIGHT,
        BOTH;

        public boolean allowsLeftClick() {
            return this == LEFT || this == BOTH;
        }

        public boolean allowsRightClick() {
            return this == RIGHT || this == BOTH;
        }

        public String getLabel() {
            return switch (this) {
                case LEFT -> "left-click";
                case RIGHT -> "right-click";
                case BOTH -> "left-click or right-click";
            };
        }

        /**
         * Matching ignores case and surrounding spaces, so " Right_Click " gives RIGHT. Null or
         * any unrecognized value falls back to BOTH.
         */
        private static ToggleClickMode fromConfig(String rawValue) {
            if (rawValue == null) {
                return BOTH;
            }

            return switch (rawValue.trim().toLowerCase()) {
                case "left", "left-click", "left_click" -> LEFT;
                case "right", "right-click", "right_click" -> RIGHT;
                default -> BOTH;
            };
        }
    }

    private static final String MESSAGES_FILE_NAME = "messages.yml";
    /**
     * Matches old angle-bracket tokens made of letters, digits, underscore or hyphen, such as
     * <theme>, so they can be rewritten in brace form.
     */
    private static final Pattern LEGACY_TOKEN_PATTERN = Pattern.compile("<([A-Za-z0-9_-]+)>");

    private final JavaPlugin plugin;

    private String prefixRaw;
    private String themeColor;
    private String mutedColor;
    private String successColor;
    private String badColor;
    private String whiteColor;

    private boolean sendToggleMessage;
    private boolean requireOffhandConvertor;
    private int maxConversionsPerPass;
    private long toggleCooldownMs;
    private ToggleClickMode toggleClickMode;
    private boolean nativeDialogsEnabled;
    private boolean nativeDialogsWarnOnFallback;

    /**
     * Holds only leaf messages, keyed by their path inside the messages section: a YAML value at
     * messages.a.b is stored under "a.b".
     */
    private final Map<String, String> messages = new HashMap<>();

    public PluginSettings(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    public void reload() {
        plugin.saveDefaultConfig();
        plugin.reloadConfig();

        FileConfiguration config = plugin.getConfig();
        // Loaded first because it may also migrate and strip legacy keys from config.yml before
        // the colors and prefix are read from the result.
        FileConfiguration messageConfig = loadMessagesConfig(config);
        this.prefixRaw = messageConfig.getString("prefix", "{theme}FoConvertors{muted} » ");

        this.themeColor = messageConfig.getString("colors.theme", "#03fc88");
        this.mutedColor = messageConfig.getString("colors.muted", "#a7b8b0");
        this.successColor = messageConfig.getString("colors.success", "#59d65f");
        // bad falls back to colors.error and then to the built-in default. Its value also serves
        // as the error color.
        this.badColor = messageConfig.getString("colors.bad", messageConfig.getString("colors.error", "#ff5a5a"));
        this.whiteColor = messageConfig.getString("colors.white", "#ffffff");

        this.sendToggleMessage = config.getBoolean("settings.send-toggle-message", true);
        this.requireOffhandConvertor = config.getBoolean("settings.require-offhand-convertor", false);
        // Clamped so zero or negative config values become 1.
        this.maxConversionsPerPass = Math.max(1, config.getInt("settings.max-conversions-per-pass", 64));
        // A negative cooldown is clamped to 0, which means no cooldown.
        this.toggleCooldownMs = Math.max(0L, config.getLong("settings.toggle-cooldown-ms", 100L));
        this.toggleClickMode = ToggleClickMode.fromConfig(config.getString("settings.toggle-click-mode", "both"));
        this.nativeDialogsEnabled = config.getBoolean("native-dialogs.enabled", true);
        this.nativeDialogsWarnOnFallback = config.getBoolean("native-dialogs.warn-on-fallback", true);

        // Cleared first so that keys deleted from messages.yml do not survive a reload.
        messages.clear();
        ConfigurationSection section = messageConfig.getConfigurationSection("messages");
        if (section != null) {
            // getKeys(true) also lists intermediate sections, which are skipped so that only text
            // values are stored.
            for (String key : section.getKeys(true)) {
                if (!section.isConfigurationSection(key)) {
                    messages.put(key, section.getString(key, ""));
                }
            }
        }
    }

    public String getPrefixRaw() {
        return prefixRaw;
    }

    public String getThemeColor() {
        return themeColor;
    }

    public String getMutedColor() {
        return mutedColor;
    }

    public String getSuccessColor() {
        return successColor;
    }

    public String getBadColor() {
        return badColor;
    }

    /**
     * Alias for the bad color; no separate error color is kept.
     */
    public String getErrorColor() {
        return badColor;
    }

    public String getWhiteColor() {
        return whiteColor;
    }

    public boolean isSendToggleMessage() {
        return sendToggleMessage;
    }

    public boolean isRequireOffhandConvertor() {
        return requireOffhandConvertor;
    }

    public int getMaxConversionsPerPass() {
        return maxConversionsPerPass;
    }

    public long getToggleCooldownMs() {
        return toggleCooldownMs;
    }

    public ToggleClickMode getToggleClickMode() {
        return toggleClickMode;
    }

    public boolean isNativeDialogsEnabled() {
        return nativeDialogsEnabled;
    }

    public boolean isNativeDialogsWarnOnFallback() {
        return nativeDialogsWarnOnFallback;
    }

    public String getRawMessage(String key) {
        // A missing key yields a visible "Missing message" line naming the key, instead of null.
        return messages.getOrDefault(key, "{prefix}{bad}Missing message: {muted}" + key);
    }

    private FileConfiguration loadMessagesConfig(FileConfiguration config) {
        File messagesFile = new File(plugin.getDataFolder(), MESSAGES_FILE_NAME);
        YamlConfiguration defaults = loadDefaultMessages();
        YamlConfiguration messagesConfig = YamlConfiguration.loadConfiguration(messagesFile);
        boolean hasLegacyMessageSettings = hasLegacyMessageSettings(config);
        boolean changed = copyMissingDefaults(defaults, messagesConfig);
        // Uses |= rather than || so that migration always runs, even when defaults were already
        // copied.
        changed |= migrateLegacyMessageSettings(config, messagesConfig);

        boolean saved = true;
        if (changed) {
            saved = saveMessages(messagesConfig, messagesFile);
        }
        // The saved flag starts true, so when nothing changed the legacy keys are still removed.
        // When the save failed, they are kept so nothing is lost.
        if (hasLegacyMessageSettings && saved) {
            removeLegacyMessageSettings(config);
        } else if (hasLegacyMessageSettings) {
            plugin.getLogger().warning("Legacy message settings were left in config.yml because messages.yml could not be saved.");
        }
        return messagesConfig;
    }

    private YamlConfiguration loadDefaultMessages() {
        // A missing bundled resource or a read error gives empty defaults instead of failing.
        // try-with-resources closes the stream either way.
        try (InputStream resource = plugin.getResource(MESSAGES_FILE_NAME)) {
            if (resource == null) {
                return new YamlConfiguration();
            }
            try (InputStreamReader reader = new InputStreamReader(resource, StandardCharsets.UTF_8)) {
                return YamlConfiguration.loadConfiguration(reader);
            }
        } catch (IOException exception) {
            plugin.getLogger().warning("Could not load default messages.yml: " + exception.getMessage());
            return new YamlConfiguration();
        }
    }

    /**
     * Copies only leaf values that are absent, so values the user already set in messages.yml are
     * never overwritten.
     */
    private boolean copyMissingDefaults(YamlConfiguration defaults, YamlConfiguration messagesConfig) {
        boolean changed = false;
        for (String key : defaults.getKeys(true)) {
            if (defaults.isConfigurationSection(key) || messagesConfig.contains(key)) {
                continue;
            }
            messagesConfig.set(key, defaults.get(key));
            changed = true;
        }
        return changed;
    }

    private boolean hasLegacyMessageSettings(FileConfiguration config) {
        return config.contains("prefix")
            || config.contains("colors")
            || config.contains("messages");
    }

    private boolean migrateLegacyMessageSettings(FileConfiguration config, YamlConfiguration messagesConfig) {
        boolean changed = false;
        // Only a plain string prefix is migrated, with its <token> forms rewritten to {token}.
        if (config.isString("prefix")) {
            messagesConfig.set("prefix", convertLegacyTokens(config.getString("prefix")));
            changed = true;
        }

        ConfigurationSection legacyColors = config.getConfigurationSection("colors");
        if (legacyColors != null) {
            changed |= migrateColor(legacyColors, messagesConfig, "theme", "theme");
            changed |= migrateColor(legacyColors, messagesConfig, "muted", "muted");
            changed |= migrateColor(legacyColors, messagesConfig, "success", "success");
            // error is migrated into bad first and bad second, so when both exist the legacy bad
            // value wins.
            changed |= migrateColor(legacyColors, messagesConfig, "error", "bad");
            changed |= migrateColor(legacyColors, messagesConfig, "bad", "bad");
            changed |= migrateColor(legacyColors, messagesConfig, "white", "white");
        }

        ConfigurationSection legacyMessages = config.getConfigurationSection("messages");
        if (legacyMessages != null) {
            for (String key : legacyMessages.getKeys(true)) {
                if (legacyMessages.isConfigurationSection(key)) {
                    continue;
                }
                // Legacy message texts overwrite any entry with the same key already in
                // messages.yml.
                messagesConfig.set("messages." + key, convertLegacyTokens(legacyMessages.getString(key, "")));
                changed = true;
            }
        }

        return changed;
    }

    private boolean migrateColor(ConfigurationSection source, YamlConfiguration target, String sourceKey, String targetKey) {
        if (!source.isString(sourceKey)) {
            return false;
        }

        target.set("colors." + targetKey, source.getString(sourceKey));
        return true;
    }

    private void removeLegacyMessageSettings(FileConfiguration config) {
        boolean changed = false;
        changed |= removeLegacyPath(config, "prefix");
        changed |= removeLegacyPath(config, "colors");
        changed |= removeLegacyPath(config, "messages");

        // config.yml is written only when at least one legacy path was removed.
        if (changed) {
            plugin.saveConfig();
        }
    }

    private boolean removeLegacyPath(FileConfiguration config, String path) {
        if (!config.contains(path)) {
            return false;
        }
        // Setting a path to null removes it from the configuration.
        config.set(path, null);
        return true;
    }

    private boolean saveMessages(YamlConfiguration messagesConfig, File messagesFile) {
        File parent = messagesFile.getParentFile();
        // A folder that cannot be created counts as a failed save, which keeps the legacy keys in
        // config.yml.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            plugin.getLogger().warning("Could not create plugin data folder for messages.yml");
            return false;
        }

        try {
            messagesConfig.save(messagesFile);
            return true;
        } catch (IOException exception) {
            plugin.getLogger().severe("Could not save messages.yml: " + exception.getMessage());
            return false;
        }
    }

    private String convertLegacyTokens(String text) {
        if (text == null) {
            return null;
        }

        Matcher matcher = LEGACY_TOKEN_PATTERN.matcher(text);
        StringBuffer output = new StringBuffer();
        while (matcher.find()) {
            String token = matcher.group(1);
            // The legacy error token is renamed to bad, so "<theme>Hi <error>x" becomes "{theme}Hi
            // {bad}x".
            if (token.equals("error")) {
                token = "bad";
            }
            // quoteReplacement keeps "$" or "\" in a token from being read as group references.
            matcher.appendReplacement(output, Matcher.quoteReplacement("{" + token + "}"));
        }
        matcher.appendTail(output);
        return output.toString();
    }
}
