// Stand-in for the Bukkit server API, which no registry here serves; a real server brings its own.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerQuitEvent extends PlayerEvent {
   public PlayerQuitEvent(Player player) {
      super(player);
   }
}
