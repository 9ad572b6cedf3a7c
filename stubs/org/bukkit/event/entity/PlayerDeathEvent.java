// Stand-in for the Bukkit server API, which no registry here serves; a real server brings its own.
package org.bukkit.event.entity;

import org.bukkit.entity.Player;

public class PlayerDeathEvent {
   private final Player player;

   public PlayerDeathEvent(Player player) {
      this.player = player;
   }

   public Player getEntity() {
      return this.player;
   }
}
