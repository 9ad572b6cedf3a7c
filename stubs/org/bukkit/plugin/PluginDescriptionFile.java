// Stand-in for the Bukkit server API, which no registry here serves; a real server brings its own.
package org.bukkit.plugin;

/**
 * What plugin.yml says of a plugin.
 */
public final class PluginDescriptionFile {
   private final String name;
   private final String version;
   private final String main;

   public PluginDescriptionFile(String name, String version, String main) {
      this.name = name;
      this.version = version;
      this.main = main;
   }

   public String getName() {
      return this.name;
   }

   public String getVersion() {
      return this.version;
   }

   public String getMain() {
      return this.main;
   }
}
