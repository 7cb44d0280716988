// Stand-in for a server's item meta (org.bukkit.inventory.meta.ItemMeta): display name, lore, flags, and the persistent
// data container, which is the meta itself; compared by value and written to YAML.
package standin;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;

import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

public final class StandinItemMeta implements ItemMeta, PersistentDataContainer {
    private String displayName;
    private List<String> lore;
    private Set<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);
    private Map<String, Object> data = new TreeMap<>();

    @Override
    public boolean hasDisplayName() {
        return displayName != null;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public void setDisplayName(String name) {
        this.displayName = name;
    }

    @Override
    public boolean hasLore() {
        return lore != null;
    }

    @Override
    public List<String> getLore() {
        return lore == null ? null : new ArrayList<>(lore);
    }

    @Override
    public void setLore(List<String> lore) {
        this.lore = lore == null || lore.isEmpty() ? null : new ArrayList<>(lore);
    }

    @Override
    public void addItemFlags(ItemFlag... itemFlags) {
        flags.addAll(List.of(itemFlags));
    }

    @Override
    public PersistentDataContainer getPersistentDataContainer() {
        // The meta is its own container here, so cloning or comparing the meta also copies or
        // compares the data, where a server keeps a separate container object.
        return this;
    }

    @Override
    public <P, C> void set(NamespacedKey key, PersistentDataType<P, C> type, C value) {
        // The value is kept as given and the type's conversion to its primitive is skipped; a
        // server stores the primitive and rejects a null value, which this stores.
        data.put(key.toString(), value);
    }

    @Override
    public <P, C> boolean has(NamespacedKey key, PersistentDataType<P, C> type) {
        return get(key, type) != null;
    }

    @Override
    public <P, C> C get(NamespacedKey key, PersistentDataType<P, C> type) {
        Object value = data.get(key.toString());
        // YAML reads a byte back as a number
        if (value instanceof Number number && type.getComplexType() == Byte.class) {
            value = number.byteValue();
        }
        return type.getComplexType().isInstance(value) ? type.getComplexType().cast(value) : null;
    }

    @Override
    public StandinItemMeta clone() {
        StandinItemMeta clone = new StandinItemMeta();
        clone.displayName = displayName;
        clone.setLore(lore);
        clone.flags = EnumSet.copyOf(flags);
        clone.data = new TreeMap<>(data);
        return clone;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof StandinItemMeta that && Objects.equals(displayName, that.displayName)
                && Objects.equals(lore, that.lore) && flags.equals(that.flags) && data.equals(that.data);
    }

    @Override
    public int hashCode() {
        return Objects.hash(displayName, lore, flags, data);
    }

    @Override
    public Map<String, Object> serialize() {
        Map<String, Object> result = new LinkedHashMap<>();
        if (displayName != null) {
            result.put("display-name", displayName);
        }
        if (lore != null) {
            result.put("lore", lore);
        }
        if (!flags.isEmpty()) {
            result.put("flags", flags.stream().map(Enum::name).toList());
        }
        if (!data.isEmpty()) {
            result.put("data", data);
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    public static StandinItemMeta deserialize(Map<String, Object> args) {
        StandinItemMeta meta = new StandinItemMeta();
        meta.displayName = (String) args.get("display-name");
        meta.setLore((List<String>) args.get("lore"));
        ((List<String>) args.getOrDefault("flags", List.of())).forEach(flag -> meta.flags.add(ItemFlag.valueOf(flag)));
        meta.data.putAll((Map<String, Object>) args.getOrDefault("data", Map.of()));
        return meta;
    }
}
