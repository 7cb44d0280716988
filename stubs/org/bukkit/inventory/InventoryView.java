// Stand-in for the Bukkit API (org.bukkit.inventory.InventoryView): an open GUI above the player's inventory, by raw slot.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

public interface InventoryView {
    Inventory getTopInventory();

    Inventory getBottomInventory();

    HumanEntity getPlayer();

    String getTitle();

    ItemStack getCursor();

    void setCursor(ItemStack item);

    default Inventory getInventory(int rawSlot) {
        // Any out-of-range raw slot gives null here, where Bukkit throws for most of them.
        if (rawSlot < 0 || rawSlot >= getTopInventory().getSize() + 36) {
            return null;
        }
        return rawSlot < getTopInventory().getSize() ? getTopInventory() : getBottomInventory();
    }

    default int convertSlot(int rawSlot) {
        int slot = rawSlot - getTopInventory().getSize();
        if (slot < 0) {
            return rawSlot;
        }
        return slot >= 27 ? slot - 27 : slot + 9;
    }
}
