// Stand-in for the Bukkit API (org.bukkit.ChatColor): only stripColor, which FoConvertors calls.
package org.bukkit;

import java.util.regex.Pattern;

public enum ChatColor {
    /**
     * There are no colour constants here, unlike Bukkit's ChatColor.
     */
    ;

    private static final Pattern STRIP_COLOR_PATTERN = Pattern.compile("(?i)\u00a7[0-9A-FK-ORX]");

    public static String stripColor(String input) {
        return input == null ? null : STRIP_COLOR_PATTERN.matcher(input).replaceAll("");
    }
}
