// Stand-in for the Bukkit server API, which no registry here serves; a real server brings its own.
package org.bukkit.configuration;

import java.util.Set;

public interface ConfigurationSection {
   /**
    * The keys of this section in file order; with deep, also the dotted paths below them.
    */
   Set<String> getKeys(boolean deep);
}
