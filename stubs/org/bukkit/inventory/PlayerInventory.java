// Stand-in for the Bukkit API (org.bukkit.inventory.PlayerInventory): slots 0-35, the off hand at 40, slot 0 held.
package org.bukkit.inventory;

public interface PlayerInventory extends Inventory {
    ItemStack getItemInMainHand();

    void setItemInMainHand(ItemStack item);

    ItemStack getItemInOffHand();
}
