// Stand-in for a server's inventory view (org.bukkit.inventory.InventoryView): an open GUI above the player's inventory,
// with the player's cursor.
package standin;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

final class StandinView implements InventoryView {
    private final StandinPlayer player;
    private final StandinInventory top;

    StandinView(StandinPlayer player, StandinInventory top) {
        this.player = player;
        this.top = top;
    }

    @Override
    public Inventory getTopInventory() {
        return top;
    }

    @Override
    public Inventory getBottomInventory() {
        return player.getInventory();
    }

    @Override
    public StandinPlayer getPlayer() {
        return player;
    }

    @Override
    public String getTitle() {
        return top.title();
    }

    @Override
    public ItemStack getCursor() {
        return player.cursor;
    }

    @Override
    public void setCursor(ItemStack item) {
        player.cursor = item;
    }
}
