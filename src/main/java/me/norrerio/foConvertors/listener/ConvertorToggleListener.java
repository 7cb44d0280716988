/*
 * Turns a held convertor on or off when the player clicks with it in the main hand. onInteract
 * filters by hand and by the configured click mode, reads the item's convertor data, cancels the
 * event and applies a per-player cooldown. It then puts a rebuilt item with the flipped state in
 * the hand, may send a message, and when enabling queues a conversion pass through
 * AutoConvertListener. lastToggles holds each player's last toggle time and is cleared on quit.
 */
package me.norrerio.foConvertors.listener;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import me.norrerio.foConvertors.config.MessageService;
import me.norrerio.foConvertors.config.PluginSettings;
import me.norrerio.foConvertors.convertor.ConvertorItemFactory;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

public final class ConvertorToggleListener implements Listener {

    private final ConvertorItemFactory itemFactory;
    private final PluginSettings settings;
    private final MessageService messages;
    private final AutoConvertListener autoConvertListener;
    /**
     * Time of the last accepted toggle, in epoch milliseconds, per player id.
     */
    private final Map<UUID, Long> lastToggles = new ConcurrentHashMap<>();

    public ConvertorToggleListener(
            ConvertorItemFactory itemFactory,
            PluginSettings settings,
            MessageService messages,
            AutoConvertListener autoConvertListener
    ) {
        this.itemFactory = itemFactory;
        this.settings = settings;
        this.messages = messages;
        this.autoConvertListener = autoConvertListener;
    }

    // Not ignoreCancelled: a click on the air arrives already cancelled
    @EventHandler
    public void onInteract(PlayerInteractEvent event) {
        // The event fires once per hand; only the main-hand one is handled, so one click toggles
        // at most once.
        if (event.getHand() != EquipmentSlot.HAND) {
            return;
        }

        Action action = event.getAction();
        PluginSettings.ToggleClickMode mode = settings.getToggleClickMode();
        // A left or right click, on air or on a block, counts only if the mode allows that side;
        // with a left-only mode, a right click returns here.
        if (!(action.isLeftClick() && mode.allowsLeftClick()) && !(action.isRightClick() && mode.allowsRightClick())) {
            return;
        }

        Player player = event.getPlayer();
        ItemStack item = player.getInventory().getItemInMainHand();
        ConvertorItemFactory.ConvertorItemData data = itemFactory.readConvertorData(item);
        // Null means the held item is not a convertor, and the event is left untouched.
        if (data == null) {
            return;
        }

        // Cancelled before the cooldown check, so even a click inside the cooldown does not use or
        // place the convertor item.
        event.setCancelled(true);
        long now = System.currentTimeMillis();
        Long lastToggle = lastToggles.get(player.getUniqueId());
        // With a cooldown of 60000, a second click 500 ms later gives 500 < 60000 and is ignored;
        // a cooldown of 0 never blocks.
        if (lastToggle != null && now - lastToggle < settings.getToggleCooldownMs()) {
            return;
        }
        // The time is stored before rebuilding, so a click whose rebuild fails still starts the
        // cooldown.
        lastToggles.put(player.getUniqueId(), now);

        boolean enabled = !data.enabled();
        ItemStack rebuilt = itemFactory.rebuildWithState(item, enabled);
        // Getting the same instance back means the item could not be rebuilt; the item stays
        // unchanged and no message is sent.
        if (rebuilt == item) {
            return;
        }
        player.getInventory().setItemInMainHand(rebuilt);
        if (settings.isSendToggleMessage()) {
            messages.send(player, enabled ? "toggle.enabled" : "toggle.disabled", Map.of("id", String.valueOf(data.templateId())));
        }
        // Enabling queues a pass, so items already held convert without a new pickup.
        if (enabled) {
            autoConvertListener.scheduleConversion(player);
        }
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        // Drops the entry, so the map holds only players who toggled since they joined.
        lastToggles.remove(event.getPlayer().getUniqueId());
    }
}
