/*
 * Turns message keys into colored chat text. It looks up the raw template in PluginSettings, fills
 * in the prefix, then the palette color tokens, then any caller placeholders, and finally
 * colorizes the result with ColorUtil. Both {name} and <name> token forms are replaced.
 */
package me.norrerio.foConvertors.config;

import java.util.Collections;
import java.util.Map;

import me.norrerio.foConvertors.util.ColorUtil;

import org.bukkit.command.CommandSender;

public final class MessageService {

    private final PluginSettings settings;

    public MessageService(PluginSettings settings) {
        this.settings = settings;
    }

    public void send(CommandSender sender, String key) {
        send(sender, key, Collections.emptyMap());
    }

    /**
     * A blank formatted result is not sent, so setting a message to an empty string in
     * messages.yml silences it.
     */
    public void send(CommandSender sender, String key, Map<String, String> placeholders) {
        String formatted = format(settings.getRawMessage(key), placeholders);
        if (!formatted.isBlank()) {
            sender.sendMessage(formatted);
        }
    }

    public String get(String key) {
        return format(settings.getRawMessage(key), Collections.emptyMap());
    }

    public String get(String key, Map<String, String> placeholders) {
        return format(settings.getRawMessage(key), placeholders);
    }

    /**
     * The prefix gets the palette applied before it is inserted, and the palette then runs over
     * the whole text. Placeholders are filled only after that, so a placeholder value such as
     * "{theme}" is not turned into a color. Example: "{prefix}Hi {player}" with player=Bob becomes
     * the colored prefix followed by "Hi Bob".
     */
    public String format(String text, Map<String, String> placeholders) {
        if (text == null) {
            return "";
        }

        String prefix = applyPalette(settings.getPrefixRaw());
        String output = text;
        output = replaceToken(output, "prefix", prefix);
        output = applyPalette(output);

        for (Map.Entry<String, String> entry : placeholders.entrySet()) {
            output = replaceToken(output, entry.getKey(), entry.getValue());
        }

        return ColorUtil.colorize(output);
    }

    private String applyPalette(String text) {
        String output = text;
        output = replaceToken(output, "theme", settings.getThemeColor());
        output = replaceToken(output, "muted", settings.getMutedColor());
        output = replaceToken(output, "success", settings.getSuccessColor());
        output = replaceToken(output, "bad", settings.getBadColor());
        // The error token gets the same color as bad, because getErrorColor returns badColor.
        output = replaceToken(output, "error", settings.getErrorColor());
        output = replaceToken(output, "white", settings.getWhiteColor());
        return output;
    }

    private String replaceToken(String text, String key, String value) {
        // A null value removes the token instead of leaving "{key}" in the text.
        String replacement = value == null ? "" : value;
        return text
            .replace("{" + key + "}", replacement)
            .replace("<" + key + ">", replacement);
    }
}
