// Stand-in for the Bukkit API (org.bukkit.command.CommandSender): an adventure Audience, as in Paper.
package org.bukkit.command;

import net.kyori.adventure.audience.Audience;

public interface CommandSender extends Audience {
    void sendMessage(String message);

    String getName();

    boolean hasPermission(String name);
}
