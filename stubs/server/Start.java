// Stand-in for a Bukkit server's start and console, which can't be had here: it loads the plugin
// in the folder it runs in and reads one player event a line from standard input.
package server;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

/**
 * Lines: "join NAME [op]", "quit NAME", "world NAME WORLD", "death NAME [KILLER]" and "stop".
 */
public class Start {
   public static void main(String[] args) throws Exception {
      StandInServer server = new StandInServer(new File("."), System.out);
      server.loadPlugin();
      BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
      String line;
      while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
         String[] words = line.trim().split("\\s+");
         try {
            if (words[0].equals("join") && (words.length == 2 || words.length == 3 && words[2].equals("op"))) {
               server.join(words[1], words.length == 3);
            } else if (words[0].equals("quit") && words.length == 2) {
               server.quit(words[1]);
            } else if (words[0].equals("world") && words.length == 3) {
               server.changeWorld(words[1], words[2]);
            } else if (words[0].equals("death") && (words.length == 2 || words.length == 3)) {
               server.death(words[1], words.length == 3 ? words[2] : null);
            } else {
               System.out.println("Can't read the line: " + line);
            }
         } catch (IllegalArgumentException e) {
            System.out.println(e.getMessage());
         }
      }

      server.stop();
   }
}
