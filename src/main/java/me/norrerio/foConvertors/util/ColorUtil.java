/*
 * Turns & colour codes and #RRGGBB hex colours in text into Minecraft section-sign codes; null
 * gives an empty string.
 */
package me.norrerio.foConvertors.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ColorUtil {

    /**
     * The & before # is optional, so a bare "#ffaa00" is converted as well.
     */
    private static final Pattern HEX_PATTERN = Pattern.compile("&?#([0-9a-fA-F]{6})");
    private static final Pattern CODE_PATTERN = Pattern.compile("&([0-9a-fk-orA-FK-OR])");

    private ColorUtil() {
    }

    public static String colorize(String text) {
        if (text == null) {
            return "";
        }

        Matcher matcher = HEX_PATTERN.matcher(text);
        StringBuilder output = new StringBuilder();
        while (matcher.find()) {
            // "&#FFAA00" becomes §x followed by §f§f§a§a§0§0, with each digit lowercased and given
            // its own section sign.
            StringBuilder hex = new StringBuilder("\u00a7x");
            for (char digit : matcher.group(1).toLowerCase().toCharArray()) {
                hex.append('\u00a7').append(digit);
            }
            matcher.appendReplacement(output, Matcher.quoteReplacement(hex.toString()));
        }
        matcher.appendTail(output);
        // Runs after the hex pass, whose output uses only section signs, so those codes are not
        // touched again; "&a" becomes "§a" and "&z" stays as it is.
        return CODE_PATTERN.matcher(output).replaceAll("\u00a7$1");
    }
}
