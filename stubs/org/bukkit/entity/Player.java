// Stand-in for the Bukkit API (org.bukkit.entity.Player); standin.StandinPlayer implements it.
package org.bukkit.entity;

public interface Player extends HumanEntity {
    boolean isOnline();
}
