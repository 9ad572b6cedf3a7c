/*
 * Runs configured server commands when players join, leave, die, kill another player or enter a
 * world, and takes all its settings from eight YAML files in the plugin data folder. On enable,
 * each file is copied from the plugin jar if it is absent, then loaded into a FileConfiguration
 * field that every event handler reads. enable.yml switches each command group on, modes.yml
 * chooses whether a group runs from the console or is chatted by the player, disablespecific.yml
 * lists worlds where a group is skipped, and the other files hold the commands. Per-player state
 * lives in UserData/<uuid>.yml, which records the first death, the first kill and every world the
 * player has entered. Each command string has %player%, %ip% and %playername% replaced before it
 * runs.
 */
package me.zerox.main;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener {
   /**
    * Set in onEnable so that getPlayerFile can reach the data folder through a static reference;
    * it stays null until the plugin is enabled.
    */
   public static Main plugin;
   /**
    * Assigned in the constructor from the shared logger named Minecraft, so enable and disable
    * messages go to it as well as to the plugin's own logger from getLogger.
    */
   public final Logger logger;
   public Object[] stringList;
   /**
    * File handles for the eight YAML files, each set by createFiles to a path directly inside the
    * data folder.
    */
   public File configf;
   public File enablef;
   public File modesf;
   public File disablespecificf;
   public File firstjoinworldsf;
   public File specificplayerleavef;
   public File specificplayerjoinf;
   public File everyjoinworldsf;
   /**
    * Parsed contents of those files, loaded once in createFiles; handlers read these in-memory
    * copies on every event, not the files on disk.
    */
   public FileConfiguration config;
   public FileConfiguration enable;
   public FileConfiguration modes;
   public FileConfiguration disablespecific;
   public FileConfiguration firstjoinworlds;
   public FileConfiguration specificplayerleave;
   public FileConfiguration specificplayerjoin;
   public FileConfiguration everyjoinworlds;

   public Main() {
      this.logger = Logger.getLogger("Minecraft");
   }

   /**
    * plugin is assigned first so that static callers of getPlayerFile see this instance, and
    * saveDefaultConfig runs before createFiles so that config.yml is already present when
    * createFiles checks for it.
    */
   public void onEnable() {
      plugin = this;
      PluginDescriptionFile p = this.getDescription();
      this.logger.info(p.getName() + " V" + p.getVersion() + " Has been enabled!");
      this.getLogger().info("FirstJoinCommands is now loaded!");
      this.getServer().getPluginManager().registerEvents(this, this);
      this.saveDefaultConfig();
      this.createFiles();
   }

   public void onDisable() {
      PluginDescriptionFile p = this.getDescription();
      this.logger.info(p.getName() + " V" + p.getVersion() + " Has been disabled!");
      this.getLogger().info("FirstJoinCommands is now disabled!");
   }

   /**
    * Each file is copied from the jar resource of the same name only when it does not exist yet,
    * and false is passed so existing edits are never overwritten. mkdirs creates the data folder
    * on a fresh install, and all eight files are then parsed into new YamlConfiguration objects.
    */
   private void createFiles() {
      this.configf = new File(this.getDataFolder(), "config.yml");
      this.enablef = new File(this.getDataFolder(), "enable.yml");
      this.modesf = new File(this.getDataFolder(), "modes.yml");
      this.disablespecificf = new File(this.getDataFolder(), "disablespecific.yml");
      this.firstjoinworldsf = new File(this.getDataFolder(), "firstjoinworlds.yml");
      this.specificplayerleavef = new File(this.getDataFolder(), "specificplayerleave.yml");
      this.specificplayerjoinf = new File(this.getDataFolder(), "specificplayerjoin.yml");
      this.everyjoinworldsf = new File(this.getDataFolder(), "everyjoinworlds.yml");
      if (!this.configf.exists()) {
         this.configf.getParentFile().mkdirs();
         this.saveResource("config.yml", false);
      }

      if (!this.enablef.exists()) {
         this.enablef.getParentFile().mkdirs();
         this.saveResource("enable.yml", false);
      }

      if (!this.modesf.exists()) {
         this.modesf.getParentFile().mkdirs();
         this.saveResource("modes.yml", false);
      }

      if (!this.disablespecificf.exists()) {
         this.disablespecificf.getParentFile().mkdirs();
         this.saveResource("disablespecific.yml", false);
      }

      if (!this.firstjoinworldsf.exists()) {
         this.firstjoinworldsf.getParentFile().mkdirs();
         this.saveResource("firstjoinworlds.yml", false);
      }

      if (!this.specificplayerleavef.exists()) {
         this.specificplayerleavef.getParentFile().mkdirs();
         this.saveResource("specificplayerleave.yml", false);
      }

      if (!this.specificplayerjoinf.exists()) {
         this.specificplayerjoinf.getParentFile().mkdirs();
         this.saveResource("specificplayerjoin.yml", false);
      }

      if (!this.everyjoinworldsf.exists()) {
         this.everyjoinworldsf.getParentFile().mkdirs();
         this.saveResource("everyjoinworlds.yml", false);
      }

      // The objects are created before loading, so a failed load leaves empty configurations
      // rather than null fields; getBoolean then returns false and getStringList returns an empty
      // list.
      this.config = new YamlConfiguration();
      this.enable = new YamlConfiguration();
      this.modes = new YamlConfiguration();
      this.disablespecific = new YamlConfiguration();
      this.firstjoinworlds = new YamlConfiguration();
      this.specificplayerleave = new YamlConfiguration();
      this.specificplayerjoin = new YamlConfiguration();
      this.everyjoinworlds = new YamlConfiguration();

      // All loads share one try block in this order, so if one file has a YAML syntax error, that
      // file and every file loaded after it stay empty, and the error is only printed.
      try {
         this.config.load(this.configf);
         this.enable.load(this.enablef);
         this.modes.load(this.modesf);
         this.disablespecific.load(this.disablespecificf);
         this.firstjoinworlds.load(this.firstjoinworldsf);
         this.specificplayerleave.load(this.specificplayerleavef);
         this.specificplayerjoin.load(this.specificplayerjoinf);
         this.everyjoinworlds.load(this.everyjoinworldsf);
      } catch (IOException | InvalidConfigurationException e) {
         e.printStackTrace();
      }

   }

   /**
    * Overrides JavaPlugin.saveConfig so that one call writes all eight fields back to their files.
    * The handlers read command lists through getConfig, which is JavaPlugin's own copy of
    * config.yml and a separate object from the config field saved here.
    */
   public void saveConfig() {
      try {
         this.config.save(this.configf);
         this.enable.save(this.enablef);
         this.disablespecific.save(this.disablespecificf);
         this.everyjoinworlds.save(this.everyjoinworldsf);
         this.firstjoinworlds.save(this.firstjoinworldsf);
         this.modes.save(this.modesf);
         this.specificplayerleave.save(this.specificplayerleavef);
         this.specificplayerjoin.save(this.specificplayerjoinf);
      } catch (IOException e) {
         e.printStackTrace();
      }

   }

   /**
    * Console sender that most handlers use to dispatch commands with console rights; it is fetched
    * from Bukkit when the plugin object is constructed.
    */
   ConsoleCommandSender console = Bukkit.getServer().getConsoleSender();

   /**
    * Runs FirstJoinCommands from config.yml for a player joining for the first time. The IP is cut
    * from the text of the socket address: for text of the form /A.B.C.D:25565, splitting on /
    * gives an empty string and A.B.C.D:25565, and splitting index 1 on : leaves A.B.C.D.
    */
   @EventHandler
   public void onFirstPlayerJoin(PlayerJoinEvent e) {
      InetSocketAddress IPAdressPlayer = e.getPlayer().getAddress();
      String sfullip = IPAdressPlayer.toString();
      String[] fullip = sfullip.split("/");
      String sIpandPort = fullip[1];
      String[] ipandport = sIpandPort.split(":");
      String sIp = ipandport[0];
      // getStringList returns an empty list when the key is absent, so a missing group runs
      // nothing and no condition is checked.
      Iterator<String> commands = this.getConfig().getStringList("FirstJoinCommands").iterator();

      while(commands.hasNext()) {
         String s = commands.next();
         // The commands run only on a player's first join, while the group is switched on in
         // enable.yml and the player's world is not listed under it in disablespecific.yml.
         if (!e.getPlayer().hasPlayedBefore() && this.enable.getBoolean("FirstJoinCommandsEnabled") && !this.disablespecific.getStringList("FirstJoinCommands").contains(e.getPlayer().getWorld().getName())) {
            // The mode is compared ignoring case, so Console or CONSOLE also dispatches from the
            // console, and any value other than console or player runs nothing for this command.
            // In player mode the text is sent as chat, so it acts as a command only if it starts
            // with a slash, and then only with the player's own permissions.
            if (this.modes.getString("FirstJoinCommandsMode").equalsIgnoreCase("console")) {
               // %player% is not a substring of %playername%, because the character after %player
               // differs, so the order of these replace calls does not change the result.
               this.getServer().dispatchCommand(this.console, s.replace("%player%", e.getPlayer().getName()).replace("%ip%", sIp).replace("%playername%", e.getPlayer().getDisplayName()));
            }

            if (this.modes.getString("FirstJoinCommandsMode").equalsIgnoreCase("player")) {
               e.getPlayer().chat(s.replace("%player%", e.getPlayer().getName()).replace("%ip%", sIp).replace("%playername%", e.getPlayer().getDisplayName()));
            }
         }
      }
   }

   /**
    * Counterpart of onFirstPlayerJoin for returning players: the same kinds of setting are read
    * under the JoinCommands keys and hasPlayedBefore must be true, so a single join fires at most
    * one of the two groups.
    */
   @EventHandler
   public void onJoinCommand(PlayerJoinEvent e) {
      InetSocketAddress IPAdressPlayer = e.getPlayer().getAddress();
      String sfullip = IPAdressPlayer.toString();
      String[] fullip = sfullip.split("/");
      String sIpandPort = fullip[1];
      String[] ipandport = sIpandPort.split(":");
      String sIp = ipandport[0];
      Iterator<String> commands = this.getConfig().getStringList("JoinCommands").iterator();

      while(commands.hasNext()) {
         String s = commands.next();
         if (e.getPlayer().hasPlayedBefore() && this.enable.getBoolean("JoinCommandsEnabled") && !this.disablespecific.getStringList("JoinCommands").contains(e.getPlayer().getWorld().getName())) {
            if (this.modes.getString("JoinCommandsMode").equalsIgnoreCase("console")) {
               this.getServer().dispatchCommand(this.console, s.replace("%player%", e.getPlayer().getName()).replace("%ip%", sIp).replace("%playername%", e.getPlayer().getDisplayName()));
            }

            if (this.modes.getString("JoinCommandsMode").equalsIgnoreCase("player")) {
               e.getPlayer().chat(s.replace("%player%", e.getPlayer().getName()).replace("%ip%", sIp).replace("%playername%", e.getPlayer().getDisplayName()));
            }
         }
      }
   }

   /**
    * Handles a death caused by another player and runs commands for the killer, not the victim:
    * placeholders are filled from the killer, while the world check against disablespecific.yml
    * uses the victim's world. The killer's UserData file decides between FirstKillCommands and
    * KillCommands.
    */
   @EventHandler
   public void onPlayerKill(PlayerDeathEvent e) {
      Player p = e.getEntity();
      // instanceof is false for a null killer, so deaths from mobs, falls and other causes without
      // a killing player are ignored here.
      if (p.getKiller() instanceof Player) {
         Player k = p.getKiller();
         UUID killeruuid = k.getUniqueId();
         // A child path that starts with the separator still resolves inside the parent, so this
         // is <data folder>/UserData, the same directory that onPlayerJoinData and getPlayerFile
         // use.
         File userdata = new File(Bukkit.getServer().getPluginManager().getPlugin("FirstJoinCommands").getDataFolder(), File.separator + "UserData");
         File f = new File(userdata, File.separator + killeruuid + ".yml");
         // loadConfiguration returns an empty configuration for a file that does not exist yet, so
         // a killer with no data file is treated as never having killed.
         FileConfiguration playerData = YamlConfiguration.loadConfiguration(f);

         try {
            InetSocketAddress IPAdressPlayer;
            String sfullip;
            String[] fullip;
            String sIpandPort;
            String[] ipandport;
            String sIp;
            // The key includes the trailing colon as a literal part of its name. It must match
            // exactly the key written in onPlayerJoinData and in the first-kill branch below, or
            // the flag reads as false every time.
            if (playerData.getBoolean("kill.HasKilledBefore:")) {
               IPAdressPlayer = k.getAddress();
               sfullip = IPAdressPlayer.toString();
               fullip = sfullip.split("/");
               sIpandPort = fullip[1];
               ipandport = sIpandPort.split(":");
               sIp = ipandport[0];
               Iterator<String> killCommands = this.getConfig().getStringList("KillCommands").iterator();

               while(killCommands.hasNext()) {
                  String s = killCommands.next();
                  // The enable and world checks are evaluated again for each command in the list;
                  // all of them read the same values, so either every command runs or none does.
                  if (this.enable.getBoolean("KillCommandsEnabled") && !this.disablespecific.getStringList("KillCommands").contains(p.getWorld().getName())) {
                     if (this.modes.getString("KillCommandsMode").equalsIgnoreCase("console")) {
                        this.getServer().dispatchCommand(this.console, s.replace("%player%", k.getName()).replace("%ip%", sIp).replace("%playername%", k.getDisplayName()));
                     }

                     if (this.modes.getString("KillCommandsMode").equalsIgnoreCase("player")) {
                        k.chat(s.replace("%player%", k.getName()).replace("%ip%", sIp).replace("%playername%", k.getDisplayName()));
                     }
                  }
               }
            } else {
               // First-kill branch: the commands run first, and then the flag is set so that the
               // next kill takes the KillCommands branch.
               IPAdressPlayer = k.getAddress();
               sfullip = IPAdressPlayer.toString();
               fullip = sfullip.split("/");
               sIpandPort = fullip[1];
               ipandport = sIpandPort.split(":");
               sIp = ipandport[0];
               Iterator<String> firstKillCommands = this.getConfig().getStringList("FirstKillCommands").iterator();

               while(firstKillCommands.hasNext()) {
                  String s = firstKillCommands.next();
                  if (this.enable.getBoolean("FirstKillCommandsEnabled") && !this.disablespecific.getStringList("FirstKillCommands").contains(p.getWorld().getName())) {
                     if (this.modes.getString("FirstKillCommandsMode").equalsIgnoreCase("console")) {
                        this.getServer().dispatchCommand(this.getServer().getConsoleSender(), s.replace("%player%", k.getName()).replace("%ip%", sIp).replace("%playername%", k.getDisplayName()));
                     }

                     if (this.modes.getString("FirstKillCommandsMode").equalsIgnoreCase("player")) {
                        k.chat(s.replace("%player%", k.getName()).replace("%ip%", sIp).replace("%playername%", k.getDisplayName()));
                     }
                  }
               }

               // The flag is set even when FirstKillCommands is disabled or the victim's world is
               // excluded, so a kill in an excluded world still uses up the first kill.
               playerData.set("kill.HasKilledBefore:", true);
            }

            // Writes the killer's file, creating it if it was missing, so the first-kill flag
            // persists even for a player whose file was never seeded.
            playerData.save(f);
         } catch (IOException exc) {
            exc.printStackTrace();
         }

      }
   }

   /**
    * Runs OpJoinCommands for a returning player who is an operator at the moment of joining; an
    * operator joining for the first time gets none of these commands.
    */
   @EventHandler
   public void onOpJoinCommand(PlayerJoinEvent e) {
      InetSocketAddress IPAdressPlayer = e.getPlayer().getAddress();
      String sfullip = IPAdressPlayer.toString();
      String[] fullip = sfullip.split("/");
      String sIpandPort = fullip[1];
      String[] ipandport = sIpandPort.split(":");
      String sIp = ipandport[0];
      Iterator<String> commands = this.getConfig().getStringList("OpJoinCommands").iterator();

      while(commands.hasNext()) {
         String s = commands.next();
         if (e.getPlayer().hasPlayedBefore() && e.getPlayer().isOp() && this.enable.getBoolean("OpJoinCommandsEnabled") && !this.disablespecific.getStringList("OpJoinCommands").contains(e.getPlayer().getWorld().getName())) {
            if (this.modes.getString("OpJoinCommandsMode").equalsIgnoreCase("console")) {
               this.getServer().dispatchCommand(this.console, s.replace("%player%", e.getPlayer().getName()).replace("%ip%", sIp).replace("%playername%", e.getPlayer().getDisplayName()));
            }

            if (this.modes.getString("OpJoinCommandsMode").equalsIgnoreCase("player")) {
               e.getPlayer().chat(s.replace("%player%", e.getPlayer().getName()).replace("%ip%", sIp).replace("%playername%", e.getPlayer().getDisplayName()));
            }
         }
      }
   }

   /**
    * HIGHEST priority makes this run after the default-priority join handlers, so on a first join
    * those handlers see no UserData file yet. The file is seeded only when none exists: the death
    * and kill flags are set to false, and the current world's name is added as a top-level key set
    * to true, which onFirstChange then treats as a world already visited.
    */
   @EventHandler(
      priority = EventPriority.HIGHEST
   )
   public void onPlayerJoinData(PlayerJoinEvent ev) {
      Player player = ev.getPlayer();
      UUID playeruuid = player.getUniqueId();
      World pw = player.getWorld();
      File userdata = new File(Bukkit.getServer().getPluginManager().getPlugin("FirstJoinCommands").getDataFolder(), File.separator + "UserData");
      File f = new File(userdata, File.separator + playeruuid + ".yml");
      FileConfiguration playerData = YamlConfiguration.loadConfiguration(f);
      // An existing file is left untouched, so flags earned in earlier sessions survive a rejoin.
      if (!f.exists()) {
         try {
            playerData.createSection("death");
            playerData.set("death.HasDiedBefore:", false);
            playerData.createSection("kill");
            playerData.set("kill.HasKilledBefore:", false);
            playerData.set(pw.getName(), true);
            playerData.save(f);
         } catch (IOException exc) {
            exc.printStackTrace();
         }
      }

   }

   /**
    * Builds the same UserData/<uuid>.yml path that the handlers build inline, going through the
    * static plugin field; the file is neither created nor checked.
    */
   public File getPlayerFile(UUID playeruuid) {
      return new File(plugin.getDataFolder() + File.separator + "UserData", playeruuid + ".yml");
   }

   /**
    * HIGH priority places this after onPlayerKill for the same death. The victim's
    * death.HasDiedBefore: flag picks FirstDeathCommands or DeathCommands; as with the kill flag,
    * the key name ends in a colon and must match the one written in onPlayerJoinData.
    */
   @EventHandler(
      priority = EventPriority.HIGH
   )
   public void onPlayerDeath(PlayerDeathEvent event) {
      Player player = event.getEntity();
      UUID playeruuid = player.getUniqueId();
      File userdata = new File(Bukkit.getServer().getPluginManager().getPlugin("FirstJoinCommands").getDataFolder(), File.separator + "UserData");
      File f = new File(userdata, File.separator + playeruuid + ".yml");
      FileConfiguration playerData = YamlConfiguration.loadConfiguration(f);

      try {
         InetSocketAddress IPAdressPlayer;
         String sfullip;
         String[] fullip;
         String sIpandPort;
         String[] ipandport;
         String sIp;
         // A missing file or key reads as false, so a player without data takes the first-death
         // branch.
         if (!playerData.getBoolean("death.HasDiedBefore:")) {
            IPAdressPlayer = player.getAddress();
            sfullip = IPAdressPlayer.toString();
            fullip = sfullip.split("/");
            sIpandPort = fullip[1];
            ipandport = sIpandPort.split(":");
            sIp = ipandport[0];
            Iterator<String> firstDeathCommands = this.getConfig().getStringList("FirstDeathCommands").iterator();

            while(firstDeathCommands.hasNext()) {
               String s = firstDeathCommands.next();
               if (this.enable.getBoolean("FirstDeathCommandsEnabled") && !this.disablespecific.getStringList("FirstDeathCommands").contains(player.getWorld().getName())) {
                  if (this.modes.getString("FirstDeathCommandsMode").equalsIgnoreCase("console")) {
                     this.getServer().dispatchCommand(this.console, s.replace("%player%", player.getName()).replace("%ip%", sIp).replace("%playername%", player.getDisplayName()));
                  }

                  if (this.modes.getString("FirstDeathCommandsMode").equalsIgnoreCase("player")) {
                     player.chat(s.replace("%player%", player.getName()).replace("%ip%", sIp).replace("%playername%", player.getDisplayName()));
                  }
               }
            }

            // The flag is stored whether or not any command ran, so only the very first death is
            // ever treated as the first.
            try {
               playerData.set("death.HasDiedBefore:", true);
               playerData.save(f);
            } catch (IOException e) {
               e.printStackTrace();
            }
         } else {
            IPAdressPlayer = player.getAddress();
            sfullip = IPAdressPlayer.toString();
            fullip = sfullip.split("/");
            sIpandPort = fullip[1];
            ipandport = sIpandPort.split(":");
            sIp = ipandport[0];
            Iterator<String> deathCommands = this.getConfig().getStringList("DeathCommands").iterator();

            while(deathCommands.hasNext()) {
               String s = deathCommands.next();
               if (this.enable.getBoolean("DeathCommandsEnabled") && !this.disablespecific.getStringList("DeathCommands").contains(player.getWorld().getName())) {
                  if (this.modes.getString("DeathCommandsMode").equalsIgnoreCase("console")) {
                     this.getServer().dispatchCommand(this.console, s.replace("%player%", player.getName()).replace("%ip%", sIp).replace("%playername%", player.getDisplayName()));
                  }

                  if (this.modes.getString("DeathCommandsMode").equalsIgnoreCase("player")) {
                     player.chat(s.replace("%player%", player.getName()).replace("%ip%", sIp).replace("%playername%", player.getDisplayName()));
                  }
               }
            }
         }

         // Saves after either branch; in the repeat-death branch nothing has changed, so the file
         // is rewritten with the same contents.
         playerData.save(f);
      } catch (IOException exc) {
         exc.printStackTrace();
      }

   }

   /**
    * Runs LeaveCommands on quit, but only when hasPlayedBefore is false, so it fires only for a
    * player recorded as not having played before. Unlike the join handlers, this check sits
    * outside the loop and is evaluated once.
    */
   @EventHandler
   public void onLeaveCommand(PlayerQuitEvent e) {
      InetSocketAddress IPAdressPlayer = e.getPlayer().getAddress();
      String sfullip = IPAdressPlayer.toString();
      String[] fullip = sfullip.split("/");
      String sIpandPort = fullip[1];
      String[] ipandport = sIpandPort.split(":");
      String sIp = ipandport[0];
      if (!e.getPlayer().hasPlayedBefore()) {
         Iterator<String> commands = this.getConfig().getStringList("LeaveCommands").iterator();

         while(commands.hasNext()) {
            String s = commands.next();
            if (this.enable.getBoolean("LeaveCommandsEnabled") && !this.disablespecific.getStringList("LeaveCommands").contains(e.getPlayer().getWorld().getName())) {
               if (this.modes.getString("LeaveCommandsMode").equalsIgnoreCase("console")) {
                  this.getServer().dispatchCommand(this.console, s.replace("%player%", e.getPlayer().getName()).replace("%ip%", sIp).replace("%playername%", e.getPlayer().getDisplayName()));
               }

               if (this.modes.getString("LeaveCommandsMode").equalsIgnoreCase("player")) {
                  e.getPlayer().chat(s.replace("%player%", e.getPlayer().getName()).replace("%ip%", sIp).replace("%playername%", e.getPlayer().getDisplayName()));
               }
            }
         }

      }
   }

   /**
    * Returns only the direct child keys of a section in config.yml, not nested keys, as a new
    * mutable list. The section at path must exist, since a missing section gives null before
    * getKeys is called.
    */
   public List<String> getList(String path) {
      return new ArrayList<>(this.getConfig().getConfigurationSection(path).getKeys(false));
   }

   /**
    * Fires after a player has moved to another world and acts on the world they arrived in. The
    * first time a world's name is missing from the player's UserData file, the name is recorded
    * and that world's list in firstjoinworlds.yml runs; on later visits, that world's list in
    * everyjoinworlds.yml runs instead.
    */
   @EventHandler
   public void onFirstChange(PlayerChangedWorldEvent e) {
      InetSocketAddress IPAdressPlayer = e.getPlayer().getAddress();
      String sfullip = IPAdressPlayer.toString();
      String[] fullip = sfullip.split("/");
      String sIpandPort = fullip[1];
      String[] ipandport = sIpandPort.split(":");
      String sIp = ipandport[0];
      World w = e.getPlayer().getWorld();
      UUID playeruuid = e.getPlayer().getUniqueId();
      File userdata = new File(Bukkit.getServer().getPluginManager().getPlugin("FirstJoinCommands").getDataFolder(), File.separator + "UserData");
      File f = new File(userdata, File.separator + playeruuid + ".yml");
      FileConfiguration playerData = YamlConfiguration.loadConfiguration(f);

      try {
         // The world is recorded before the commands and saved even when the commands are
         // disabled, so it counts as visited after the first entry whatever ran. The world where a
         // player first joined was already recorded by onPlayerJoinData, so entering it again
         // takes the every-join branch.
         if (!playerData.contains(w.getName())) {
            try {
               playerData.set(w.getName(), true);
               playerData.save(f);
            } catch (IOException e2) {
               e2.printStackTrace();
            }

            // A world with no key in firstjoinworlds.yml runs nothing on first entry, but it is
            // still recorded above.
            if (this.firstjoinworlds.contains(w.getName())) {
               Iterator<String> commands = this.firstjoinworlds.getStringList(w.getName()).iterator();

               while(commands.hasNext()) {
                  String s = commands.next();
                  if (this.enable.getBoolean("FirstJoinWorldsEnabled") && !this.disablespecific.getStringList("FirstJoinWorldsCommands").contains(e.getPlayer().getWorld().getName())) {
                     if (this.modes.getString("FirstJoinWorldsMode").equalsIgnoreCase("console")) {
                        this.getServer().dispatchCommand(this.console, s.replace("%player%", e.getPlayer().getName()).replace("%ip%", sIp).replace("%playername%", e.getPlayer().getDisplayName()));
                     }

                     if (this.modes.getString("FirstJoinWorldsMode").equalsIgnoreCase("player")) {
                        e.getPlayer().chat(s.replace("%player%", e.getPlayer().getName()).replace("%ip%", sIp).replace("%playername%", e.getPlayer().getDisplayName()));
                     }
                  }
               }
            }
         } else {
            this.everyjoinworlds.contains(w.getName());
            // A world without a key in everyjoinworlds.yml gives an empty list, so no commands run
            // for it.
            Iterator<String> commands = this.everyjoinworlds.getStringList(w.getName()).iterator();

            while(commands.hasNext()) {
               String s = commands.next();
               if (this.enable.getBoolean("EveryJoinWorldsEnabled") && !this.disablespecific.getStringList("EveryJoinWorldsCommands").contains(e.getPlayer().getWorld().getName())) {
                  // When EveryJoinWorldsMode is absent, the FirstJoinWorldsMode value is used as
                  // the default mode.
                  if (this.modes.getString("EveryJoinWorldsMode", this.modes.getString("FirstJoinWorldsMode")).equalsIgnoreCase("console")) {
                     this.getServer().dispatchCommand(this.console, s.replace("%player%", e.getPlayer().getName()).replace("%ip%", sIp).replace("%playername%", e.getPlayer().getDisplayName()));
                  }

                  if (this.modes.getString("EveryJoinWorldsMode", this.modes.getString("FirstJoinWorldsMode")).equalsIgnoreCase("player")) {
                     e.getPlayer().chat(s.replace("%player%", e.getPlayer().getName()).replace("%ip%", sIp).replace("%playername%", e.getPlayer().getDisplayName()));
                  }
               }
            }
         }
      } catch (Exception ex) {
         // Catches any exception from the body after the file load, so it is printed here rather
         // than passed on to the event system.
         ex.printStackTrace();
      }

   }

   /**
    * Runs per-player leave commands: the player's name is lower-cased and must appear in the
    * players list of specificplayerleave.yml, and the commands come from the key with that same
    * lower-cased name. For a player named Steve, players must contain steve and the commands are
    * read from steve, because contains compares exactly.
    */
   @EventHandler
   public void onYouLeaveCommand(PlayerQuitEvent e) {
      InetSocketAddress IPAdressPlayer = e.getPlayer().getAddress();
      String sfullip = IPAdressPlayer.toString();
      String[] fullip = sfullip.split("/");
      String sIpandPort = fullip[1];
      String[] ipandport = sIpandPort.split(":");
      String sIp = ipandport[0];
      if (this.specificplayerleave.getStringList("players").contains(e.getPlayer().getName().toLowerCase())) {
         Iterator<String> commands = this.specificplayerleave.getStringList(e.getPlayer().getName().toLowerCase()).iterator();

         while(commands.hasNext()) {
            String s = commands.next();
            if (this.enable.getBoolean("SpecificPlayerLeaveCommandsEnabled") && !this.disablespecific.getStringList("SpecificPlayerLeaveCommands").contains(e.getPlayer().getWorld().getName())) {
               if (this.modes.getString("SpecificPlayerLeaveCommandsMode").equalsIgnoreCase("console")) {
                  this.getServer().dispatchCommand(this.console, s.replace("%player%", e.getPlayer().getName()).replace("%ip%", sIp).replace("%playername%", e.getPlayer().getDisplayName()));
               }

               if (this.modes.getString("SpecificPlayerLeaveCommandsMode").equalsIgnoreCase("player")) {
                  e.getPlayer().chat(s.replace("%player%", e.getPlayer().getName()).replace("%ip%", sIp).replace("%playername%", e.getPlayer().getDisplayName()));
               }
            }
         }

      }
   }

   /**
    * Join-side mirror of onYouLeaveCommand using specificplayerjoin.yml; it runs on every join,
    * whether or not the player has played before.
    */
   @EventHandler
   public void onYouJoinCommand(PlayerJoinEvent e) {
      InetSocketAddress IPAdressPlayer = e.getPlayer().getAddress();
      String sfullip = IPAdressPlayer.toString();
      String[] fullip = sfullip.split("/");
      String sIpandPort = fullip[1];
      String[] ipandport = sIpandPort.split(":");
      String sIp = ipandport[0];
      if (this.specificplayerjoin.getStringList("players").contains(e.getPlayer().getName().toLowerCase())) {
         Iterator<String> commands = this.specificplayerjoin.getStringList(e.getPlayer().getName().toLowerCase()).iterator();

         while(commands.hasNext()) {
            String s = commands.next();
            if (this.enable.getBoolean("SpecificPlayerJoinCommandsEnabled") && !this.disablespecific.getStringList("SpecificPlayerJoinCommands").contains(e.getPlayer().getWorld().getName())) {
               if (this.modes.getString("SpecificPlayerJoinCommandsMode").equalsIgnoreCase("console")) {
                  this.getServer().dispatchCommand(this.console, s.replace("%player%", e.getPlayer().getName()).replace("%ip%", sIp).replace("%playername%", e.getPlayer().getDisplayName()));
               }

               if (this.modes.getString("SpecificPlayerJoinCommandsMode").equalsIgnoreCase("player")) {
                  e.getPlayer().chat(s.replace("%player%", e.getPlayer().getName()).replace("%ip%", sIp).replace("%playername%", e.getPlayer().getDisplayName()));
               }
            }
         }

      }
   }

   /**
    * Runs OpLeaveCommands for any operator who quits, with no hasPlayedBefore check, so a
    * first-session operator gets both these commands and, if enabled, LeaveCommands.
    */
   @EventHandler
   public void onOpLeaveCommand(PlayerQuitEvent e) {
      InetSocketAddress IPAdressPlayer = e.getPlayer().getAddress();
      String sfullip = IPAdressPlayer.toString();
      String[] fullip = sfullip.split("/");
      String sIpandPort = fullip[1];
      String[] ipandport = sIpandPort.split(":");
      String sIp = ipandport[0];
      if (e.getPlayer().isOp()) {
         Iterator<String> commands = this.getConfig().getStringList("OpLeaveCommands").iterator();

         while(commands.hasNext()) {
            String s = commands.next();
            if (this.enable.getBoolean("OpLeaveCommandsEnabled") && !this.disablespecific.getStringList("OpLeaveCommands").contains(e.getPlayer().getWorld().getName())) {
               if (this.modes.getString("OpLeaveCommandsMode").equalsIgnoreCase("console")) {
                  this.getServer().dispatchCommand(this.console, s.replace("%player%", e.getPlayer().getName()).replace("%ip%", sIp).replace("%playername%", e.getPlayer().getDisplayName()));
               }

               if (this.modes.getString("OpLeaveCommandsMode").equalsIgnoreCase("player")) {
                  e.getPlayer().chat(s.replace("%player%", e.getPlayer().getName()).replace("%ip%", sIp).replace("%playername%", e.getPlayer().getDisplayName()));
               }
            }
         }

      }
   }
}
