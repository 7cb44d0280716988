/*
 * Runs a conversion pass for a player one tick after items enter the inventory, triggered by
 * pickups here or by other callers through scheduleConversion. pendingPlayers holds the ids that
 * already have a pass queued. Any number of requests in one tick therefore lead to a single
 * ConversionEngine.processPlayer call.
 */
package me.norrerio.foConvertors.listener;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import me.norrerio.foConvertors.convertor.ConversionEngine;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.plugin.java.JavaPlugin;

public final class AutoConvertListener implements Listener {

    private final JavaPlugin plugin;
    private final ConversionEngine conversionEngine;
    /**
     * Concurrent set; an id is added when a task is queued and removed when that task runs.
     */
    private final Set<UUID> pendingPlayers = ConcurrentHashMap.newKeySet();

    public AutoConvertListener(JavaPlugin plugin, ConversionEngine conversionEngine) {
        this.plugin = plugin;
        this.conversionEngine = conversionEngine;
    }

    /**
     * With MONITOR and ignoreCancelled, only pickups that actually went through trigger a pass.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onPickup(EntityPickupItemEvent event) {
        if (event.getEntity() instanceof Player player) {
            scheduleConversion(player);
        }
    }

    public void scheduleConversion(Player player) {
        UUID playerId = player.getUniqueId();
        // The picked up stack lands in the inventory after the event, so the pass runs on the next tick
        if (!pendingPlayers.add(playerId)) {
            return;
        }

        Bukkit.getScheduler().runTask(plugin, () -> {
            // Removed before processing, so a pickup during or after this pass can queue the next
            // one.
            pendingPlayers.remove(playerId);
            // Looked up again by id, since the player may have left before the tick.
            Player online = Bukkit.getPlayer(playerId);
            if (online != null && online.isOnline()) {
                conversionEngine.processPlayer(online);
            }
        });
    }
}
