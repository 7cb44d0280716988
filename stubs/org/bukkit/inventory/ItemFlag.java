// Stand-in for the Bukkit API (org.bukkit.inventory.ItemFlag): the flags FoConvertors sets.
package org.bukkit.inventory;

public enum ItemFlag {
    HIDE_ENCHANTS,
    HIDE_ATTRIBUTES,
    HIDE_UNBREAKABLE
}
