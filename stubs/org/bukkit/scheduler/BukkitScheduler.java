// Stand-in for the Bukkit API (org.bukkit.scheduler.BukkitScheduler): tasks run on a later tick; standin.StandinServer implements it.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public interface BukkitScheduler {
    BukkitTask runTask(Plugin plugin, Runnable task);

    BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay);
}
