// Stand-in for the Bukkit server API, which no registry here serves; a real server brings its own.
package org.bukkit.entity;

import java.net.InetSocketAddress;
import java.util.UUID;

import org.bukkit.World;
import org.bukkit.command.CommandSender;

public interface Player extends CommandSender {
   String getDisplayName();

   InetSocketAddress getAddress();

   UUID getUniqueId();

   World getWorld();

   boolean isOp();

   boolean hasPlayedBefore();

   Player getKiller();

   void chat(String msg);
}
