/*
 * Tests Main by loading it into a fresh StandInServer for each test, firing join, quit, death and
 * world-change events, and comparing the console lines printed for each dispatched command, in the
 * form "sender: command line", with the expected text. The out buffer is the shared state: lines()
 * drains it, so tests call lines() just to throw away the output of setup events before the event
 * under test. Settings are changed by writing straight to Main's configuration fields, which the
 * tests expect to take effect on the next event without a reload.
 */
package me.zerox.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import server.StandInServer;

/**
 * Each test loads the plugin in a stand-in server, as the start does, and fires player events
 * through it; the default files in src/main/resources give the command lines.
 */
class MainTest {
   /**
    * JUnit gives each test a new empty directory, so data files from one test never reach another.
    */
   @TempDir
   File folder;
   private final ByteArrayOutputStream out = new ByteArrayOutputStream();
   private StandInServer server;
   private Main main;

   @BeforeEach
   void start() throws Exception {
      this.server = new StandInServer(this.folder, new PrintStream(this.out, true));
      // loadPlugin builds the class that plugin.yml names and calls onEnable; the cast throws
      // ClassCastException if that class is not Main.
      this.main = (Main) this.server.loadPlugin();
   }

   /**
    * The lines the server printed since the last call, sorted: handlers of one priority run in no
    * set order.
    */
   private List<String> lines() {
      String[] lines = this.out.toString().lines().sorted().toArray(String[]::new);
      // Resetting means each call returns only what was printed since the previous call.
      this.out.reset();
      return Arrays.asList(lines);
   }

   private File dataFile(String name) {
      // loadPlugin keeps the data in plugins/<plugin.yml name>, so this path holds only while that
      // name is FirstJoinCommands.
      return new File(this.folder, "plugins/FirstJoinCommands/" + name);
   }

   private UUID uuid(String name) {
      // getPlayer throws IllegalArgumentException for anyone offline, so uuid and playerFile work
      // only while the player is online; the name-based UUID stays the same across restarts.
      return this.server.getPlayer(name).getUniqueId();
   }

   private File playerFile(String name) {
      return this.dataFile("UserData/" + this.uuid(name) + ".yml");
   }

   @Test
   void enableCopiesTheDefaultFilesAndKeepsEditedOnes() throws Exception {
      // Each of the eight fields is loaded from its file in the data folder.
      for (FileConfiguration loaded : List.of(this.main.config, this.main.enable, this.main.modes, this.main.disablespecific, this.main.firstjoinworlds, this.main.everyjoinworlds, this.main.specificplayerjoin, this.main.specificplayerleave)) {
         // A non-empty key set shows that a real file was loaded; loading a missing file gives an
         // empty configuration.
         assertFalse(loaded.getKeys(false).isEmpty());
      }

      Files.writeString(this.dataFile("enable.yml").toPath(), "JoinCommandsEnabled: false\n");
      // start() replaces server and main with new ones in the same folder, so the plugin is
      // enabled again over the edited enable.yml.
      this.server.stop();
      this.start();
      assertEquals("JoinCommandsEnabled: false\n", Files.readString(this.dataFile("enable.yml").toPath()));
      assertFalse(this.main.enable.getBoolean("JoinCommandsEnabled"));
   }

   @Test
   void joinListsFollowFirstJoinAndOp() {
      // On a first join as op, only the first-join line is expected; the operator line does not
      // run.
      this.server.join("alice", true);
      assertEquals(List.of("CONSOLE: say Welcome alice to the server for the first time, from 127.0.0.1!"), this.lines());
      this.server.quit("alice");
      this.lines();
      // StandInServer remembers names across sessions, so hasPlayedBefore is now true.
      this.server.join("alice", false);
      assertEquals(List.of("CONSOLE: say Welcome back, alice!"), this.lines());
      this.server.quit("alice");
      this.lines();
      this.server.join("alice", true);
      // Sorting puts "The operator" before "Welcome back" because 'T' comes before 'W'.
      assertEquals(List.of("CONSOLE: say The operator alice is online", "CONSOLE: say Welcome back, alice!"), this.lines());
   }

   @Test
   void playerDataIsWrittenOnTheFirstJoinOnly() {
      this.server.join("alice", false);
      File file = this.playerFile("alice");
      FileConfiguration data = YamlConfiguration.loadConfiguration(file);
      // The dotted path reads the key "HasDiedBefore:", trailing colon included, inside the
      // section "death".
      assertFalse(data.getBoolean("death.HasDiedBefore:"));
      assertTrue(data.contains("kill.HasKilledBefore:"));
      assertTrue(data.getBoolean("world"));
      this.server.death("alice", null);
      this.server.quit("alice");
      this.server.join("alice", false);
      // The rejoin leaves the file as the death updated it, so the flag is still true.
      assertTrue(YamlConfiguration.loadConfiguration(file).getBoolean("death.HasDiedBefore:"));
   }

   @Test
   void leaveListsFollowFirstSessionAndOp() {
      this.server.join("alice", false);
      this.lines();
      this.server.quit("alice");
      assertEquals(List.of("CONSOLE: say alice left after a first visit"), this.lines());
      this.server.join("alice", true);
      this.lines();
      this.server.quit("alice");
      assertEquals(List.of("CONSOLE: say The operator alice left"), this.lines());
   }

   @Test
   void specificPlayerListsRunForListedNamesInLowerCase() {
      this.server.join("Steve", false);
      this.server.quit("Steve");
      List<String> lines = this.lines();
      assertTrue(lines.contains("CONSOLE: say Steve has joined from 127.0.0.1"), lines::toString);
      assertTrue(lines.contains("CONSOLE: say Steve has left"), lines::toString);
      this.server.join("alice", false);
      this.server.quit("alice");
      // Sorting puts "Welcome" before "alice" because uppercase 'W' (87) comes before 'a' (97).
      assertEquals(List.of("CONSOLE: say Welcome alice to the server for the first time, from 127.0.0.1!", "CONSOLE: say alice left after a first visit"), this.lines());
   }

   @Test
   void killsRunTheFirstKillListThenTheKillList() throws Exception {
      this.server.join("alice", false);
      this.server.join("bob", false);
      // With alice's file gone before her kill, the first-kill list is still expected to run.
      Files.delete(this.playerFile("alice").toPath());
      this.lines();
      this.server.death("bob", "alice");
      // Only contains is checked here because bob's first death adds its own line.
      assertTrue(this.lines().contains("CONSOLE: say alice made a first kill!"));
      this.server.death("bob", "alice");
      // A second kill runs the kill list for alice and bob's death list; 'a' sorts before 'b'.
      assertEquals(List.of("CONSOLE: say alice made another kill", "CONSOLE: say bob died again"), this.lines());
      this.server.death("bob", null);
      assertEquals(List.of("CONSOLE: say bob died again"), this.lines());
   }

   @Test
   void deathsRunTheFirstDeathListThenTheDeathList() {
      this.server.join("bob", false);
      this.lines();
      this.server.death("bob", null);
      assertEquals(List.of("CONSOLE: say bob died for the first time"), this.lines());
      this.server.death("bob", null);
      assertEquals(List.of("CONSOLE: say bob died again"), this.lines());
   }

   @Test
   void worldChangesRunFirstVisitListsOnceAndEveryJoinLists() {
      this.server.join("alice", false);
      this.lines();
      this.server.changeWorld("alice", "world_nether");
      assertEquals(List.of("CONSOLE: say alice entered the nether for the first time"), this.lines());
      this.server.changeWorld("alice", "world");
      // "world" was already set to true in alice's file on her first join, so only the every-join
      // line is expected.
      assertEquals(List.of("CONSOLE: say alice is back in the overworld"), this.lines());
      this.server.changeWorld("alice", "world_nether");
      // A second nether visit prints nothing: the first-visit list has already run.
      assertEquals(List.of(), this.lines());
      this.main.modes.set("EveryJoinWorldsMode", "player");
      this.server.changeWorld("alice", "world");
      // In player mode, a line without "/" goes through chat and prints as "alice says:".
      assertEquals(List.of("alice says: say alice is back in the overworld"), this.lines());
   }

   @Test
   void groupsFollowEnableDisableSpecificModesAndPlaceholders() {
      this.main.enable.set("FirstJoinCommandsEnabled", false);
      this.server.join("alice", false);
      assertEquals(List.of(), this.lines());
      // alice is in "world", so listing it turns off the first-death list for her; with the
      // first-join group off, the join at 171 also printed nothing.
      this.main.disablespecific.set("FirstDeathCommands", List.of("world"));
      this.server.death("alice", null);
      assertEquals(List.of(), this.lines());
      this.main.getConfig().set("DeathCommands", List.of("/spawn %player%", "hi %playername% from %ip%"));
      this.main.modes.set("DeathCommandsMode", "player");
      this.server.death("alice", null);
      assertEquals(List.of("alice says: hi alice from 127.0.0.1", "alice: spawn alice"), this.lines());
   }

   @Test
   void publicCallsSaveConfigGetListAndGetPlayerFile() {
      this.main.modes.set("JoinCommandsMode", "player");
      this.main.saveConfig();
      // saveConfig is expected to write modes.yml as well as config.yml.
      assertEquals("player", YamlConfiguration.loadConfiguration(this.dataFile("modes.yml")).getString("JoinCommandsMode"));
      this.main.getConfig().set("kits.starter.items", List.of("bread"));
      this.main.getConfig().set("kits.vip", true);
      // Only the direct children of kits are expected, so "starter.items" is not listed.
      assertEquals(List.of("starter", "vip"), this.main.getList("kits"));
      this.server.join("alice", false);
      File file = this.main.getPlayerFile(this.uuid("alice"));
      // Comparing absolute files lets a relative path match the folder JUnit created.
      assertEquals(this.playerFile("alice").getAbsoluteFile(), file.getAbsoluteFile());
      assertTrue(file.exists());
   }
}
