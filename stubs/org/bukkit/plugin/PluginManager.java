// Stand-in for the Bukkit API (org.bukkit.plugin.PluginManager): event registration and calls; standin.StandinServer implements it.
package org.bukkit.plugin;

import org.bukkit.event.Event;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;

public interface PluginManager {
    void registerEvents(Listener listener, Plugin plugin);

    void registerEvent(Class<? extends Event> event, Listener listener, EventPriority priority, EventExecutor executor, Plugin plugin);

    void callEvent(Event event);
}
