// Stand-in for the Bukkit API (org.bukkit.World): dropping an item, which FoConvertors calls.
package org.bukkit;

import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

public interface World {
    Item dropItemNaturally(Location location, ItemStack item);
}
