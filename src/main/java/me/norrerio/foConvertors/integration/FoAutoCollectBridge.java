/*
 * Connects an optional external auto-collect event to automatic conversion. register looks up the
 * event class and its getPlayer method by reflection and returns quietly if either cannot be
 * found. Otherwise it registers this object at MONITOR priority with an executor that passes the
 * event's player to AutoConvertListener.scheduleConversion, then logs the hook.
 */
package me.norrerio.foConvertors.integration;

import java.lang.reflect.Method;

import me.norrerio.foConvertors.listener.AutoConvertListener;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventException;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public final class FoAutoCollectBridge implements Listener {
    private static final String EVENT_CLASS = "me.foesio.foAutoCollect.event.AutoCollectItemsCollectedEvent";

    private final JavaPlugin plugin;
    private final AutoConvertListener autoConvertListener;

    public FoAutoCollectBridge(JavaPlugin plugin, AutoConvertListener autoConvertListener) {
        this.plugin = plugin;
        this.autoConvertListener = autoConvertListener;
    }

    public void register() {
        Class<? extends Event> eventClass;
        Method getPlayer;
        // Looked up by name so servers without FoAutoCollect never link against it
        try {
            // initialize false keeps the class's static setup from running. asSubclass throws
            // ClassCastException when the class is not a Bukkit Event, which is caught like a
            // missing class.
            eventClass = Class.forName(EVENT_CLASS, false, plugin.getClass().getClassLoader()).asSubclass(Event.class);
            getPlayer = eventClass.getMethod("getPlayer");
        } catch (ReflectiveOperationException | LinkageError | ClassCastException exception) {
            return;
        }

        plugin.getServer().getPluginManager().registerEvent(eventClass, this, EventPriority.MONITOR, (listener, event) -> {
            // Skips events that are not of the looked-up class, where invoking getPlayer would
            // fail.
            if (!eventClass.isInstance(event)) {
                return;
            }
            try {
                // A null or non-player result is ignored.
                if (getPlayer.invoke(event) instanceof Player player) {
                    autoConvertListener.scheduleConversion(player);
                }
            } catch (ReflectiveOperationException exception) {
                // Reflection failures are wrapped in EventException, the checked type an event
                // executor may throw.
                throw new EventException(exception);
            }
        }, plugin);
        plugin.getLogger().info("Hooked into FoAutoCollect.");
    }
}
