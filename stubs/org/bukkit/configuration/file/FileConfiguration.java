// Stand-in for the Bukkit server API, which no registry here serves; a real server brings its own.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;

/**
 * Values are kept in nested maps. A path is dotted: "death.HasDiedBefore:" is the key
 * "HasDiedBefore:" in the section "death".
 */
public abstract class FileConfiguration implements ConfigurationSection {
   protected Map<String, Object> map = new LinkedHashMap<>();

   public abstract void loadFromString(String contents) throws InvalidConfigurationException;

   public abstract String saveToString();

   public void load(File file) throws IOException, InvalidConfigurationException {
      this.loadFromString(Files.readString(file.toPath()));
   }

   public void save(File file) throws IOException {
      file.getAbsoluteFile().getParentFile().mkdirs();
      Files.writeString(file.toPath(), this.saveToString());
   }

   public Object get(String path) {
      Object value = this.map;
      for (String key : path.split("\\.")) {
         value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
      }

      return value;
   }

   public boolean contains(String path) {
      return this.get(path) != null;
   }

   public String getString(String path) {
      return this.getString(path, null);
   }

   public String getString(String path, String def) {
      Object value = this.get(path);
      return value == null ? def : value.toString();
   }

   public boolean getBoolean(String path) {
      return Boolean.TRUE.equals(this.get(path));
   }

   public List<String> getStringList(String path) {
      List<String> list = new ArrayList<>();
      Object value = this.get(path);
      if (value instanceof List) {
         for (Object item : (List<?>) value) {
            // Every item is kept, and a null item becomes "null"; Bukkit keeps only strings and
            // primitive wrappers.
            list.add(String.valueOf(item));
         }
      }

      return list;
   }

   /**
    * Sets the value, making the sections on the way.
    */
   @SuppressWarnings("unchecked")
   public void set(String path, Object value) {
      String[] keys = path.split("\\.");
      Map<String, Object> section = this.map;
      for (int i = 0; i < keys.length - 1; i++) {
         if (!(section.get(keys[i]) instanceof Map)) {
            section.put(keys[i], new LinkedHashMap<String, Object>());
         }

         section = (Map<String, Object>) section.get(keys[i]);
      }

      // A null value is stored under the key and still shows up in getKeys; Bukkit removes the key
      // instead.
      section.put(keys[keys.length - 1], value);
   }

   public ConfigurationSection createSection(String path) {
      this.set(path, new LinkedHashMap<String, Object>());
      return this.getConfigurationSection(path);
   }

   public ConfigurationSection getConfigurationSection(String path) {
      Object value = this.get(path);
      return value instanceof Map ? deep -> keys((Map<?, ?>) value, "", deep) : null;
   }

   public Set<String> getKeys(boolean deep) {
      return keys(this.map, "", deep);
   }

   private static Set<String> keys(Map<?, ?> section, String prefix, boolean deep) {
      Set<String> keys = new LinkedHashSet<>();
      for (Map.Entry<?, ?> entry : section.entrySet()) {
         keys.add(prefix + entry.getKey());
         if (deep && entry.getValue() instanceof Map) {
            keys.addAll(keys((Map<?, ?>) entry.getValue(), prefix + entry.getKey() + ".", true));
         }
      }

      return keys;
   }
}
