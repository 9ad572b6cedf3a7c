// Stand-in for the Bukkit server API, which no registry here serves; a real server brings its own.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {
   private Server server;
   private PluginDescriptionFile description;
   private File dataFolder;
   private FileConfiguration config;

   /**
    * The server that loads the plugin calls this once, before onEnable.
    */
   public final void init(Server server, PluginDescriptionFile description, File dataFolder) {
      this.server = server;
      this.description = description;
      this.dataFolder = dataFolder;
   }

   public Server getServer() {
      return this.server;
   }

   public PluginDescriptionFile getDescription() {
      return this.description;
   }

   public File getDataFolder() {
      return this.dataFolder;
   }

   public Logger getLogger() {
      return Logger.getLogger(this.description.getName());
   }

   public void onEnable() {
   }

   public void onDisable() {
   }

   /**
    * The data folder's config.yml, loaded on the first call and the same object after.
    */
   public FileConfiguration getConfig() {
      // Unlike Bukkit, no defaults from the bundled config.yml are attached, so a key missing from
      // the data folder's file reads as absent.
      if (this.config == null) {
         this.config = YamlConfiguration.loadConfiguration(new File(this.dataFolder, "config.yml"));
      }

      return this.config;
   }

   public void saveConfig() {
      try {
         this.getConfig().save(new File(this.dataFolder, "config.yml"));
      } catch (IOException e) {
         e.printStackTrace();
      }
   }

   public void saveDefaultConfig() {
      if (!new File(this.dataFolder, "config.yml").exists()) {
         this.saveResource("config.yml", false);
      }
   }

   /**
    * Copies the resource of that name bundled with the plugin into the data folder. An existing
    * file is left alone unless replace is true.
    */
   public void saveResource(String resourcePath, boolean replace) {
      File out = new File(this.dataFolder, resourcePath);
      if (out.exists() && !replace) {
         return;
      }

      try (InputStream in = this.getClass().getClassLoader().getResourceAsStream(resourcePath)) {
         if (in == null) {
            throw new IllegalArgumentException("The plugin holds no resource " + resourcePath);
         }

         out.getParentFile().mkdirs();
         Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
      } catch (IOException e) {
         e.printStackTrace();
      }
   }
}
