// Stand-in for the Bukkit server API, which no registry here serves; a real server brings its own.
package org.bukkit.plugin;

import org.bukkit.event.Listener;

public interface PluginManager {
   /**
    * Registers each method of the listener that carries EventHandler and takes one event.
    */
   void registerEvents(Listener listener, Plugin plugin);

   /**
    * Calls the handlers of the event in EventPriority order, LOWEST first.
    */
   void callEvent(Object event);

   /**
    * The loaded plugin of that plugin.yml name, or null.
    */
   Plugin getPlugin(String name);
}
