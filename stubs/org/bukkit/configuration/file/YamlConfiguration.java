// Stand-in for the Bukkit server API, which no registry here serves; a real server brings its own.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

public class YamlConfiguration extends FileConfiguration {
   /**
    * A missing file gives an empty configuration.
    */
   public static YamlConfiguration loadConfiguration(File file) {
      YamlConfiguration config = new YamlConfiguration();
      if (file.exists()) {
         try {
            config.load(file);
         } catch (IOException | InvalidConfigurationException e) {
            e.printStackTrace();
         }
      }

      return config;
   }

   @SuppressWarnings("unchecked")
   public void loadFromString(String contents) throws InvalidConfigurationException {
      try {
         Object data = new Yaml().load(contents);
         // In this stub, a top level that is not a map gives an empty configuration; Bukkit throws
         // InvalidConfigurationException instead.
         this.map = data instanceof Map ? (Map<String, Object>) data : new LinkedHashMap<>();
      } catch (YAMLException e) {
         throw new InvalidConfigurationException(e);
      }
   }

   public String saveToString() {
      DumperOptions options = new DumperOptions();
      options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
      return new Yaml(options).dump(this.map);
   }
}
