// Stand-in for the Bukkit server API, which no registry here serves; a real server brings its own.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public abstract class PlayerEvent {
   private final Player player;

   public PlayerEvent(Player player) {
      this.player = player;
   }

   public final Player getPlayer() {
      return this.player;
   }
}
