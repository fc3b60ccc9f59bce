// Stand-in for the Bukkit API: the command handed to an executor; the plug-in reads nothing from it.
package org.bukkit.command;

public abstract class Command {
}
