// Stand-in for a Bukkit server, which can't be had here: it loads the plugin from the classpath as
// a server loads a plugin jar, and hands it the player events that Start reads.
package server;

import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The server is its own PluginManager. Commands are not run: each one is printed as
 * "<sender name>: <command line>".
 */
public class StandInServer implements Server, PluginManager {
   private final File folder;
   private final PrintStream out;
   private final ConsoleCommandSender console = () -> "CONSOLE";
   private final Map<String, World> worlds = new HashMap<>();
   private final Map<String, OnlinePlayer> players = new HashMap<>();
   private final Set<String> joinedBefore = new HashSet<>();
   private final Map<String, Plugin> plugins = new HashMap<>();
   private final List<Handler> handlers = new ArrayList<>();

   private record Handler(EventPriority priority, Listener listener, Method method) {
   }

   /**
    * The server runs in folder, keeping each plugin's data in plugins/<name>/, and prints to out.
    */
   public StandInServer(File folder, PrintStream out) {
      this.folder = folder;
      this.out = out;
   }

   /**
    * Loads and enables the plugin that plugin.yml on the classpath names.
    */
   public JavaPlugin loadPlugin() throws Exception {
      YamlConfiguration yml = new YamlConfiguration();
      try (InputStream in = StandInServer.class.getClassLoader().getResourceAsStream("plugin.yml")) {
         yml.loadFromString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
      }

      PluginDescriptionFile description = new PluginDescriptionFile(yml.getString("name"), yml.getString("version"), yml.getString("main"));
      // The plugin's fields may ask Bukkit for the server while the plugin is built.
      Bukkit.setServer(this);
      JavaPlugin plugin = Class.forName(description.getMain()).asSubclass(JavaPlugin.class).getDeclaredConstructor().newInstance();
      plugin.init(this, description, new File(this.folder, "plugins" + File.separator + description.getName()));
      this.plugins.put(description.getName(), plugin);
      plugin.onEnable();
      return plugin;
   }

   public void stop() {
      for (Plugin plugin : this.plugins.values()) {
         plugin.onDisable();
      }
   }

   public ConsoleCommandSender getConsoleSender() {
      return this.console;
   }

   public boolean dispatchCommand(CommandSender sender, String commandLine) {
      this.out.println(sender.getName() + ": " + commandLine);
      return true;
   }

   public PluginManager getPluginManager() {
      return this;
   }

   public Plugin getPlugin(String name) {
      return this.plugins.get(name);
   }

   public void registerEvents(Listener listener, Plugin plugin) {
      // Only public handlers are found here; Bukkit also registers the listener's own non-public
      // ones.
      for (Method method : listener.getClass().getMethods()) {
         EventHandler annotation = method.getAnnotation(EventHandler.class);
         if (annotation != null && method.getParameterCount() == 1) {
            this.handlers.add(new Handler(annotation.priority(), listener, method));
         }
      }

      this.handlers.sort(Comparator.comparing(Handler::priority));
   }

   public void callEvent(Object event) {
      for (Handler handler : this.handlers) {
         if (handler.method().getParameterTypes()[0].isInstance(event)) {
            try {
               handler.method().invoke(handler.listener(), event);
            } catch (ReflectiveOperationException e) {
               e.printStackTrace();
            }
         }
      }
   }

   public World getWorld(String name) {
      return this.worlds.computeIfAbsent(name, n -> () -> n);
   }

   /**
    * The online player of that name; IllegalArgumentException when nobody of that name is online.
    */
   public Player getPlayer(String name) {
      // Bukkit returns null for a name nobody online has, and also matches a name prefix; this
      // stub throws.
      if (!this.players.containsKey(name)) {
         throw new IllegalArgumentException(name + " is not online");
      }

      return this.players.get(name);
   }

   /**
    * The player joins in the world "world". hasPlayedBefore is false through the first session of
    * a name since the server started.
    */
   public void join(String name, boolean op) {
      // Bukkit keeps this across restarts in the player data; here it lives only as long as this
      // server object.
      OnlinePlayer player = new OnlinePlayer(name, op, !this.joinedBefore.add(name));
      this.players.put(name, player);
      this.callEvent(new PlayerJoinEvent(player));
   }

   public void quit(String name) {
      this.callEvent(new PlayerQuitEvent(this.getPlayer(name)));
      this.players.remove(name);
   }

   public void changeWorld(String name, String world) {
      OnlinePlayer player = (OnlinePlayer) this.getPlayer(name);
      player.world = this.getWorld(world);
      this.callEvent(new PlayerChangedWorldEvent(player));
   }

   /**
    * The player dies, killed by the online player named killer, or by no player when it is null.
    */
   public void death(String name, String killer) {
      OnlinePlayer player = (OnlinePlayer) this.getPlayer(name);
      player.killer = killer == null ? null : this.getPlayer(killer);
      this.callEvent(new PlayerDeathEvent(player));
   }

   private class OnlinePlayer implements Player {
      private final String name;
      private final boolean op;
      private final boolean playedBefore;
      private World world = StandInServer.this.getWorld("world");
      private Player killer;

      OnlinePlayer(String name, boolean op, boolean playedBefore) {
         this.name = name;
         this.op = op;
         this.playedBefore = playedBefore;
      }

      public String getName() {
         return this.name;
      }

      public String getDisplayName() {
         return this.name;
      }

      public InetSocketAddress getAddress() {
         // The loopback address with a client's port.
         return new InetSocketAddress(InetAddress.getLoopbackAddress(), 50000);
      }

      /**
       * The same for a name from run to run, as on a server in offline mode.
       */
      public UUID getUniqueId() {
         return UUID.nameUUIDFromBytes(("OfflinePlayer:" + this.name).getBytes(StandardCharsets.UTF_8));
      }

      public World getWorld() {
         return this.world;
      }

      public boolean isOp() {
         return this.op;
      }

      public boolean hasPlayedBefore() {
         return this.playedBefore;
      }

      public Player getKiller() {
         return this.killer;
      }

      /**
       * A text starting with "/" runs, without it, as the player's command.
       */
      public void chat(String msg) {
         if (msg.startsWith("/")) {
            StandInServer.this.dispatchCommand(this, msg.substring(1));
         } else {
            StandInServer.this.out.println(this.name + " says: " + msg);
         }
      }
   }
}
