// Stand-in for the Bukkit server API, which no registry here serves; a real server brings its own.
package org.bukkit.configuration;

public class InvalidConfigurationException extends Exception {
   public InvalidConfigurationException(Throwable cause) {
      super(cause);
   }
}
