// Stand-in for the Bukkit API (org.bukkit.scheduler.BukkitTask): a scheduled task (FoConvertors calls none of its members).
package org.bukkit.scheduler;

public interface BukkitTask {
}
