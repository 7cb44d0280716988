// Stand-in for the Bukkit API (org.bukkit.plugin.java.JavaPluginLoader): creates the plug-in that plugin.yml names, from a
// class loader instead of a jar, with its data folder and its commands.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

public final class JavaPluginLoader {
    private JavaPluginLoader() {
    }

    public static JavaPlugin loadPlugin(Server server, File dataFolder, ClassLoader classLoader) throws Exception {
        YamlConfiguration description;
        try (InputStream in = classLoader.getResourceAsStream("plugin.yml")) {
            if (in == null) {
                throw new IllegalStateException("plugin.yml not found");
            }
            description = YamlConfiguration.loadConfiguration(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
        Map<String, PluginCommand> commands = new LinkedHashMap<>();
        ConfigurationSection section = description.getConfigurationSection("commands");
        if (section != null) {
            for (String name : section.getKeys(false)) {
                // Only each command's name is read; Bukkit also takes its description, usage,
                // aliases and permission from plugin.yml.
                commands.put(name, new PluginCommand());
            }
        }
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getString("main"), true, classLoader).getConstructor().newInstance();
        plugin.init(server, description.getString("name"), dataFolder, commands);
        return plugin;
    }
}
