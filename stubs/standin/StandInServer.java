// Stand-in for a Bukkit server: loads the plug-in that plugin.yml names and runs typed console lines.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server {

    public final JavaPlugin plugin;
    private final PrintStream out;
    private final Map<String, Person> online = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final CommandSender console = new CommandSender() {
        public void sendMessage(String message) {
            print("console", message);
        }

        public String getName() {
            return "CONSOLE";
        }

        public boolean hasPermission(String name) {
            return true;
        }
    };

    // Reads plugin.yml through the loader, registers its commands and enables its main class in pluginsFolder/<name>
    public StandInServer(ClassLoader loader, File pluginsFolder, PrintStream out) throws Exception {
        this.out = out;
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        for (Object name : ((Map<?, ?>) description.get("commands")).keySet()) {
            commands.put((String) name, new PluginCommand((String) name));
        }
        plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        String name = (String) description.get("name");
        plugin.init(this, name, new File(pluginsFolder, name));
        Bukkit.setServer(this);
        plugin.onEnable();
    }

    public static void main(String[] args) throws Exception {
        ClassLoader loader = new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, StandInServer.class.getClassLoader());
        StandInServer server = new StandInServer(loader, new File("plugins"), System.out);
        BufferedReader reader = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = reader.readLine(); line != null; line = reader.readLine()) {
            server.run(line);
        }
        server.plugin.onDisable();
    }

    // "<player|console> [command args…]", "tab <player> <command> args…" or "deny <player> <permission>"
    public void run(String line) {
        String[] words = line.split(" ", -1);
        if (words[0].isEmpty()) return;
        if (words[0].equals("deny")) {
            player(words[1]).denied.add(words[2]);
        } else if (words[0].equals("tab")) {
            PluginCommand command = commands.get(words[2]);
            print(words[1] + " tab", String.valueOf(command.getTabCompleter().onTabComplete(player(words[1]), command, words[2], Arrays.copyOfRange(words, 3, words.length))));
        } else {
            CommandSender sender = words[0].equals("console") ? console : player(words[0]);
            if (words.length < 2) return;
            PluginCommand command = commands.get(words[1]);
            if (command == null) {
                print(sender.getName(), "Unknown command: " + words[1]);
            } else {
                // The executor's boolean result is dropped, whereas a Bukkit server sends the
                // command's usage message when it returns false.
                command.getExecutor().onCommand(sender, command, words[1], Arrays.copyOfRange(words, 2, words.length));
            }
        }
    }

    private Person player(String name) {
        return online.computeIfAbsent(name.toLowerCase(), key -> new Person(name, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8))));
    }

    private void print(String to, String message) {
        out.println("[" + to + "] " + message.replaceAll("\u00A7.", ""));
    }

    @Override
    public Player getPlayer(String name) {
        // Only an exact, case-insensitive name is found, whereas Bukkit's getPlayer also falls
        // back to the closest online name that starts with the given text.
        return online.get(name.toLowerCase());
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return online.values();
    }

    @Override
    public OfflinePlayer getOfflinePlayer(UUID id) {
        return online.values().stream().filter(player -> player.id.equals(id)).findFirst().orElseGet(() -> new Person(null, id));
    }

    @Override
    public PluginCommand getPluginCommand(String name) {
        return commands.get(name);
    }

    private class Person implements Player {

        private final String name;
        private final UUID id;
        private final Set<String> denied = new HashSet<>();

        Person(String name, UUID id) {
            this.name = name;
            this.id = id;
        }

        public UUID getUniqueId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public boolean hasPermission(String permission) {
            return !denied.contains(permission);
        }

        public void sendMessage(String message) {
            print(name, message);
        }
    }
}
