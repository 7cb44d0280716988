// Stand-in for the Bukkit API (org.bukkit.command.Command): what an executor is handed (FoConvertors calls none of its members).
package org.bukkit.command;

public abstract class Command {
}
