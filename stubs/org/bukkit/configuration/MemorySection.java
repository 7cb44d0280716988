// Stand-in for the Bukkit API (org.bukkit.configuration.MemorySection): values kept in memory under dotted paths.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.inventory.ItemStack;

public class MemorySection implements ConfigurationSection {
    protected final Map<String, Object> map = new LinkedHashMap<>();

    /**
     * Unlike Bukkit, no default section is consulted, so an absent path gives null and getters
     * fall back only to their def argument.
     */
    public Object get(String path) {
        int dot = path.indexOf('.');
        if (dot < 0) {
            return map.get(path);
        }
        return map.get(path.substring(0, dot)) instanceof MemorySection section ? section.get(path.substring(dot + 1)) : null;
    }

    public void set(String path, Object value) {
        int dot = path.indexOf('.');
        if (dot < 0) {
            if (value == null) {
                map.remove(path);
            } else if (value instanceof Map<?, ?> values) {
                // A map becomes a section, as on a server
                MemorySection section = new MemorySection();
                values.forEach((key, child) -> section.set(String.valueOf(key), child));
                map.put(path, section);
            } else {
                map.put(path, value);
            }
            return;
        }
        String head = path.substring(0, dot);
        if (map.get(head) instanceof MemorySection section) {
            section.set(path.substring(dot + 1), value);
        } else if (value != null) {
            MemorySection section = new MemorySection();
            map.put(head, section);
            section.set(path.substring(dot + 1), value);
        }
    }

    @Override
    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            keys.add(entry.getKey());
            if (deep && entry.getValue() instanceof MemorySection section) {
                for (String child : section.getKeys(true)) {
                    keys.add(entry.getKey() + "." + child);
                }
            }
        }
        return keys;
    }

    public boolean contains(String path) {
        return get(path) != null;
    }

    @Override
    public boolean isConfigurationSection(String path) {
        return get(path) instanceof ConfigurationSection;
    }

    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof ConfigurationSection section ? section : null;
    }

    @Override
    public boolean isString(String path) {
        return get(path) instanceof String;
    }

    @Override
    public String getString(String path) {
        return getString(path, null);
    }

    @Override
    public String getString(String path, String def) {
        Object value = get(path);
        return value != null ? value.toString() : def;
    }

    public boolean getBoolean(String path, boolean def) {
        return get(path) instanceof Boolean value ? value : def;
    }

    public int getInt(String path, int def) {
        return get(path) instanceof Number value ? value.intValue() : def;
    }

    public long getLong(String path, long def) {
        return get(path) instanceof Number value ? value.longValue() : def;
    }

    public boolean isList(String path) {
        return get(path) instanceof List;
    }

    /**
     * Bukkit keeps only strings and primitive wrappers here; this stub adds every non-null element
     * through toString.
     */
    public List<String> getStringList(String path) {
        List<String> result = new ArrayList<>();
        if (get(path) instanceof List<?> list) {
            for (Object value : list) {
                if (value != null) {
                    result.add(value.toString());
                }
            }
        }
        return result;
    }

    public ItemStack getItemStack(String path) {
        return get(path) instanceof ItemStack stack ? stack : null;
    }
}
