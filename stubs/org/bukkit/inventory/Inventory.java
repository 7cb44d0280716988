// Stand-in for the Bukkit API (org.bukkit.inventory.Inventory): the members FoConvertors calls; standin.StandinInventory implements it.
package org.bukkit.inventory;

import java.util.HashMap;

public interface Inventory {
    int getSize();

    ItemStack getItem(int index);

    void setItem(int index, ItemStack item);

    HashMap<Integer, ItemStack> addItem(ItemStack... items);

    ItemStack[] getContents();

    InventoryHolder getHolder();
}
