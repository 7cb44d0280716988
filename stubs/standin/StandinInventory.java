// Stand-in for a server's inventory (org.bukkit.inventory.Inventory and PlayerInventory): a GUI's slots, or a player's 41
// (0-35 storage, 0 held, 40 off hand); addItem stacks onto similar stacks, then fills empty storage slots, and returns
// what does not fit.
package standin;

import java.util.HashMap;

import org.bukkit.Material;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public final class StandinInventory implements PlayerInventory {
    static final int OFF_HAND_SLOT = 40;

    private final InventoryHolder holder;
    private final ItemStack[] items;
    private final int storageSize;
    private final String title;

    StandinInventory(InventoryHolder holder, int size, int storageSize, String title) {
        this.holder = holder;
        this.items = new ItemStack[size];
        this.storageSize = storageSize;
        this.title = title;
    }

    String title() {
        return title;
    }

    @Override
    public int getSize() {
        return items.length;
    }

    @Override
    public ItemStack getItem(int index) {
        return items[index];
    }

    @Override
    public void setItem(int index, ItemStack item) {
        items[index] = item == null || item.getType().isAir() ? null : item.clone();
    }

    @Override
    public HashMap<Integer, ItemStack> addItem(ItemStack... stacks) {
        HashMap<Integer, ItemStack> leftovers = new HashMap<>();
        for (int index = 0; index < stacks.length; index++) {
            ItemStack stack = stacks[index];
            int left = stack.getAmount();
            for (int pass = 0; pass < 2; pass++) {
                for (int slot = 0; slot < storageSize && left > 0; slot++) {
                    ItemStack current = items[slot];
                    if (pass == 0 && current != null && current.isSimilar(stack) && current.getAmount() < stack.getMaxStackSize()) {
                        int moved = Math.min(left, stack.getMaxStackSize() - current.getAmount());
                        current.setAmount(current.getAmount() + moved);
                        left -= moved;
                    } else if (pass == 1 && current == null) {
                        items[slot] = stack.clone();
                        items[slot].setAmount(Math.min(left, stack.getMaxStackSize()));
                        left -= items[slot].getAmount();
                    }
                }
            }
            if (left > 0) {
                ItemStack leftover = stack.clone();
                leftover.setAmount(left);
                leftovers.put(index, leftover);
            }
        }
        return leftovers;
    }

    @Override
    public ItemStack[] getContents() {
        return items.clone();
    }

    @Override
    public InventoryHolder getHolder() {
        return holder;
    }

    @Override
    public ItemStack getItemInMainHand() {
        // Always slot 0, unlike a server, which returns the hotbar slot the player has selected;
        // setItemInMainHand likewise always writes slot 0.
        return items[0] == null ? new ItemStack(Material.AIR) : items[0];
    }

    @Override
    public void setItemInMainHand(ItemStack item) {
        setItem(0, item);
    }

    @Override
    public ItemStack getItemInOffHand() {
        return items[OFF_HAND_SLOT] == null ? new ItemStack(Material.AIR) : items[OFF_HAND_SLOT];
    }
}
