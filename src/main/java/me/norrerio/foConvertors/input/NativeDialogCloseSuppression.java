/*
 * Tracks, by UUID in a concurrent set, players whose next inventory close is marked. A mark is
 * cleared by that player's next InventoryCloseEvent, by quitting, by clear, or by clearLater after
 * a delay in ticks; the event-driven clearing needs this listener to be registered.
 */
package me.norrerio.foConvertors.input;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

public final class NativeDialogCloseSuppression implements Listener {
	private final JavaPlugin plugin;
	private final Set<UUID> suppressed = ConcurrentHashMap.newKeySet();

	public NativeDialogCloseSuppression(JavaPlugin plugin) {
		this.plugin = plugin;
	}

	public boolean suppressNextInventoryClose(Player player) {
		// Returns false when the player is already marked, so a second call changes nothing.
		return this.suppressed.add(player.getUniqueId());
	}

	public void clear(Player player) {
		this.suppressed.remove(player.getUniqueId());
	}

	public void clearLater(Player player, long ticks) {
		UUID uuid = player.getUniqueId();
		// Only the UUID is captured, not the Player, and removal runs on the main thread after the
		// given ticks.
		Bukkit.getScheduler().runTaskLater(this.plugin, () -> this.suppressed.remove(uuid), ticks);
	}

	@EventHandler
	public void onInventoryClose(InventoryCloseEvent event) {
		if (event.getPlayer() instanceof Player player) {
			this.suppressed.remove(player.getUniqueId());
		}
	}

	@EventHandler
	public void onQuit(PlayerQuitEvent event) {
		this.suppressed.remove(event.getPlayer().getUniqueId());
	}
}
