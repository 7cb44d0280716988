// Stand-in for the Bukkit API (org.bukkit.configuration.file.YamlConfiguration): YAML through SnakeYAML, with
// ConfigurationSerializable values written as maps under "==" (their class) and read back through deserialize(Map).
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.configuration.MemorySection;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
    private static final String TYPE_KEY = "==";

    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration configuration = new YamlConfiguration();
        if (file.isFile()) {
            try (Reader reader = Files.newBufferedReader(file.toPath())) {
                configuration.load(reader);
            } catch (IOException | RuntimeException exception) {
                Logger.getLogger("Server").log(Level.SEVERE, "Cannot load " + file, exception);
            }
        }
        return configuration;
    }

    /**
     * Bukkit's version catches load errors and logs them; here malformed YAML throws to the
     * caller.
     */
    public static YamlConfiguration loadConfiguration(Reader reader) {
        YamlConfiguration configuration = new YamlConfiguration();
        configuration.load(reader);
        return configuration;
    }

    private void load(Reader reader) {
        if (new Yaml().load(reader) instanceof Map<?, ?> root) {
            root.forEach((key, value) -> set(String.valueOf(key), fromYaml(value)));
        }
    }

    @Override
    public String saveToString() {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        return map.isEmpty() ? "" : new Yaml(options).dump(toYaml(this));
    }

    private static Object fromYaml(Object value) {
        if (value instanceof List<?> list) {
            List<Object> result = new ArrayList<>();
            list.forEach(element -> result.add(fromYaml(element)));
            return result;
        }
        if (!(value instanceof Map<?, ?> values)) {
            return value;
        }
        Map<String, Object> converted = new LinkedHashMap<>();
        values.forEach((key, child) -> converted.put(String.valueOf(key), fromYaml(child)));
        Object type = converted.remove(TYPE_KEY);
        if (type == null) {
            return converted;
        }
        try {
            // Bukkit also resolves registered aliases and accepts a valueOf(Map) method or a Map
            // constructor; this stub reads '==' only as a class name with a static
            // deserialize(Map).
            return Class.forName(type.toString()).getMethod("deserialize", Map.class).invoke(null, converted);
        } catch (ReflectiveOperationException exception) {
            throw new IllegalArgumentException("Could not deserialize " + type, exception);
        }
    }

    private static Object toYaml(Object value) {
        if (value instanceof List<?> list) {
            return list.stream().map(YamlConfiguration::toYaml).toList();
        }
        Map<String, Object> result = new LinkedHashMap<>();
        if (value instanceof MemorySection section) {
            section.getKeys(false).forEach(key -> result.put(key, toYaml(section.get(key))));
        } else if (value instanceof ConfigurationSerializable serializable) {
            result.put(TYPE_KEY, serializable.getClass().getName());
            serializable.serialize().forEach((key, child) -> result.put(key, toYaml(child)));
        } else {
            return value;
        }
        return result;
    }
}
