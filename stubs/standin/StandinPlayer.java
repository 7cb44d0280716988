// Stand-in for a server's player (org.bukkit.entity.Player): an inventory, a cursor, the open GUI and the last dialog
// shown; its actions fire the events a server fires for them.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import me.foesio.foAutoCollect.event.AutoCollectItemsCollectedEvent;
import net.kyori.adventure.dialog.DialogLike;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public final class StandinPlayer extends StandinSender implements Player {
    private final StandinServer server;
    private final UUID id;
    private final StandinInventory inventory = new StandinInventory(null, 41, 36, null);
    boolean online = true;
    ItemStack cursor;
    private StandinView view;
    private DialogLike dialog;

    StandinPlayer(StandinServer server, String name, boolean op) {
        super(name, op);
        this.server = server;
        this.id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public UUID getUniqueId() {
        return id;
    }

    @Override
    public boolean isOnline() {
        return online;
    }

    @Override
    public World getWorld() {
        return server.world;
    }

    @Override
    public Location getLocation() {
        // Always the origin at height 64, not where the player stands.
        return new Location(server.world, 0, 64, 0);
    }

    @Override
    public StandinInventory getInventory() {
        return inventory;
    }

    @Override
    public InventoryView openInventory(Inventory top) {
        // No InventoryOpenEvent is fired, so listeners cannot cancel the opening as they can on a
        // server.
        closeInventory();
        view = new StandinView(this, (StandinInventory) top);
        System.out.println("[" + getName() + " sees] " + ChatColor.stripColor(view.getTitle()));
        return view;
    }

    @Override
    public void closeInventory() {
        if (view != null) {
            InventoryView closed = view;
            view = null;
            server.callEvent(new InventoryCloseEvent(closed));
        }
    }

    @Override
    public void showDialog(DialogLike shown) {
        // The client leaves the open GUI to show a dialog
        closeInventory();
        dialog = shown;
        PaperDialogs.describe(shown).forEach(line -> System.out.println("[" + getName() + " sees] " + line));
    }

    public InventoryView openView() {
        return view;
    }

    public DialogLike dialog() {
        return dialog;
    }

    public void setCursor(ItemStack item) {
        cursor = item;
    }

    public void click(int rawSlot, boolean shift) {
        if (view == null || view.getInventory(rawSlot) == null) {
            throw new IllegalStateException("no GUI slot " + rawSlot + " open");
        }
        StandinView clicked = view;
        InventoryClickEvent event = new InventoryClickEvent(clicked, rawSlot, shift);
        server.callEvent(event);
        if (!event.isCancelled() && clicked == view) {
            // An allowed click swaps the cursor with the slot
            Inventory inventory = event.getClickedInventory();
            ItemStack inSlot = inventory.getItem(event.getSlot());
            inventory.setItem(event.getSlot(), cursor);
            cursor = inSlot;
        }
    }

    public void chat(String message) {
        // Fired on the calling thread, where a server fires this event asynchronously for player
        // chat, and the message is printed without the event's format or recipients.
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(this, message);
        server.callEvent(event);
        if (!event.isCancelled()) {
            System.out.println("<" + getName() + "> " + message);
        }
    }

    public void pickup(ItemStack stack) {
        StandinWorld.DroppedItem item = new StandinWorld.DroppedItem(server.world, stack);
        EntityPickupItemEvent event = new EntityPickupItemEvent(this, item);
        server.callEvent(event);
        if (!event.isCancelled()) {
            store(stack);
        }
    }

    public void autocollect(ItemStack stack) {
        // What FoAutoCollect does: straight into the inventory, then its event
        store(stack);
        server.callEvent(new AutoCollectItemsCollectedEvent(this));
    }

    private void store(ItemStack stack) {
        inventory.addItem(stack).values().forEach(left -> server.world.dropItemNaturally(getLocation(), left));
    }

    public void interact(Action action) {
        server.callEvent(new PlayerInteractEvent(this, action, EquipmentSlot.HAND));
    }

    public void move(int from, int to) {
        ItemStack moved = inventory.getItem(from);
        inventory.setItem(from, inventory.getItem(to));
        inventory.setItem(to, moved);
    }

    public void answerDialog(String text) {
        if (dialog == null) {
            throw new IllegalStateException("no dialog open");
        }
        DialogLike answered = dialog;
        dialog = null;
        PaperDialogs.answer(answered, this, text);
    }
}
