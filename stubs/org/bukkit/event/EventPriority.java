// Stand-in for the Bukkit server API, which no registry here serves; a real server brings its own.
package org.bukkit.event;

/**
 * Handlers run in this order, LOWEST first.
 */
public enum EventPriority {
   LOWEST,
   LOW,
   NORMAL,
   HIGH,
   HIGHEST,
   MONITOR
}
