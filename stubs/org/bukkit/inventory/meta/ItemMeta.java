// Stand-in for the Bukkit API (org.bukkit.inventory.meta.ItemMeta): name, lore, flags and persistent data; standin.StandinItemMeta implements it.
package org.bukkit.inventory.meta;

import java.util.List;

import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.persistence.PersistentDataContainer;

public interface ItemMeta extends Cloneable, ConfigurationSerializable {
    boolean hasDisplayName();

    String getDisplayName();

    void setDisplayName(String name);

    boolean hasLore();

    List<String> getLore();

    void setLore(List<String> lore);

    void addItemFlags(ItemFlag... flags);

    PersistentDataContainer getPersistentDataContainer();

    ItemMeta clone();
}
