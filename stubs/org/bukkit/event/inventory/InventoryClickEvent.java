// Stand-in for the Bukkit API (org.bukkit.event.inventory.InventoryClickEvent): a click on a raw slot of a view.
package org.bukkit.event.inventory;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends InventoryInteractEvent {
    private final int rawSlot;
    private final boolean shiftClick;

    /**
     * Bukkit's constructor takes a click type and action; this stub keeps only a shift flag.
     */
    public InventoryClickEvent(InventoryView view, int rawSlot, boolean shiftClick) {
        super(view);
        this.rawSlot = rawSlot;
        this.shiftClick = shiftClick;
    }

    public int getRawSlot() {
        return rawSlot;
    }

    public int getSlot() {
        return transaction.convertSlot(rawSlot);
    }

    public Inventory getClickedInventory() {
        return transaction.getInventory(rawSlot);
    }

    public ItemStack getCursor() {
        return transaction.getCursor();
    }

    public boolean isShiftClick() {
        return shiftClick;
    }
}
