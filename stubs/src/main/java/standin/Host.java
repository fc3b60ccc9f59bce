// Stand-in for the Minecraft server: loads one plug-in as a server does and reads console lines.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Host {

    private final Server server = new Server();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final File folder;

    /** What the console has received, oldest first; each message is printed as [CONSOLE] text. */
    public final List<String> consoleMessages = new ArrayList<>();
    private final CommandSender console = message -> {
        consoleMessages.add(message);
        System.out.println("[CONSOLE] " + message);
    };

    /** A server whose plug-ins keep their data folders under plugins/ in the given working folder. */
    public Host(File folder) {
        this.folder = folder;
        Bukkit.setServer(server);
    }

    /** Reads plugin.yml from the loader, creates its main class, gives it its commands and data folder, and enables it. */
    public void load(ClassLoader loader) throws Exception {
        Map<?, ?> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        for (Object name : ((Map<?, ?>) description.get("commands")).keySet()) {
            commands.put(name.toString().toLowerCase(), new PluginCommand());
        }
        plugin.init(new File(new File(folder, "plugins"), (String) description.get("name")), commands);
        plugin.onEnable();
    }

    /**
     * One console line: "join NAME [PERMISSION...]" puts a player online, "NAME /COMMAND [ARGS...]" is that
     * player typing the command, and "/COMMAND [ARGS...]" is the console typing it.
     */
    public void line(String line) {
        String[] words = line.trim().split("\\s+");
        if (words[0].equals("join")) {
            server.getOnlinePlayers().add(new Player(words[1], Set.of(Arrays.copyOfRange(words, 2, words.length))));
            return;
        }
        int at = words[0].startsWith("/") ? 0 : 1;
        CommandSender sender = at == 0 ? console : server.getOnlinePlayers().stream()
                .filter(player -> player.getName().equals(words[0])).findFirst().orElseThrow();
        PluginCommand command = words[at].startsWith("/") ? commands.get(words[at].substring(1).toLowerCase()) : null;
        if (command == null) {
            sender.sendMessage("Unknown command: " + words[at]);
            return;
        }
        command.getExecutor().onCommand(sender, command, words[at].substring(1), Arrays.copyOfRange(words, at + 1, words.length));
    }

    /** java -jar bukkit-standin-1.0.jar PLUGIN.jar, then console lines on standard input until it ends. */
    public static void main(String[] args) throws Exception {
        Host host = new Host(new File("."));
        host.load(new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, Host.class.getClassLoader()));
        BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
        for (String line = reader.readLine(); line != null; line = reader.readLine()) {
            try {
                if (!line.isBlank()) {
                    host.line(line);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }
}
