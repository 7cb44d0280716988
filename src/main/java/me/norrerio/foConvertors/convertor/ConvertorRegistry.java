/*
 * Keeps the templates in memory, keyed by lowercase id, and backs them with ConvertorStorage. load
 * replaces the map with what storage returns, inserting templates in id order. save and delete
 * write to storage first and change the map only when that succeeds. Lookups lowercase the id, so
 * they ignore case.
 */
package me.norrerio.foConvertors.convertor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class ConvertorRegistry {

    private final ConvertorStorage storage;
    private final Map<String, ConvertorTemplate> templates = new LinkedHashMap<>();

    public ConvertorRegistry(ConvertorStorage storage) {
        this.storage = storage;
    }

    public void load() {
        templates.clear();
        Map<String, ConvertorTemplate> loaded = storage.loadAll();
        List<ConvertorTemplate> sorted = new ArrayList<>(loaded.values());
        // Sorting before insertion into the LinkedHashMap makes all() and ids() list templates by
        // id after a load. Templates added later by save are appended at the end, and replacing an
        // existing id keeps its old position.
        sorted.sort(Comparator.comparing(ConvertorTemplate::getId));

        for (ConvertorTemplate template : sorted) {
            templates.put(template.getId().toLowerCase(Locale.ROOT), template);
        }
    }

    public boolean save(ConvertorTemplate template) {
        String id = template.getId().toLowerCase(Locale.ROOT);
        if (!storage.save(template)) {
            return false;
        }
        templates.put(id, template);
        return true;
    }

    public boolean delete(String id) {
        String normalized = id.toLowerCase(Locale.ROOT);
        if (!storage.delete(normalized)) {
            return false;
        }
        templates.remove(normalized);
        return true;
    }

    public ConvertorTemplate get(String id) {
        if (id == null) {
            return null;
        }
        return templates.get(id.toLowerCase(Locale.ROOT));
    }

    /**
     * Returns a copy, so changes made by callers do not affect the registry.
     */
    public Collection<ConvertorTemplate> all() {
        return new ArrayList<>(templates.values());
    }

    public List<String> ids() {
        return new ArrayList<>(templates.keySet());
    }

    public void reload() {
        load();
    }
}
