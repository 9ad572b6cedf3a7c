// Stand-in for the Bukkit server API, which no registry here serves; a real server brings its own.
package org.bukkit;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.plugin.PluginManager;

public interface Server {
   ConsoleCommandSender getConsoleSender();

   boolean dispatchCommand(CommandSender sender, String commandLine);

   PluginManager getPluginManager();
}
