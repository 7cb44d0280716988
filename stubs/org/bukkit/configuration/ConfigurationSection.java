// Stand-in for the Bukkit API (org.bukkit.configuration.ConfigurationSection): the members FoConvertors calls on a section.
package org.bukkit.configuration;

import java.util.Set;

public interface ConfigurationSection {
    Set<String> getKeys(boolean deep);

    boolean isConfigurationSection(String path);

    boolean isString(String path);

    String getString(String path);

    String getString(String path, String def);
}
