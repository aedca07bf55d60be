// Stand-in for the Minecraft server: loads the plug-in and reads lines of chat and commands.
package org.bukkit;

import java.lang.reflect.Method;
import java.util.*;
import java.util.logging.Logger;

import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.event.*;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Bukkit {
	public static String name;
	static Map<String, Object> commands;
	static JavaPlugin plugin;
	static final Map<String, Player> players = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
	static final Map<Method, Listener> handlers = new LinkedHashMap<>();

	public static void main(String[] args) throws Exception {
		load().onEnable();
		Scanner in = new Scanner(System.in);
		while (in.hasNextLine())
			line(in.nextLine());
		plugin.onDisable();
	}

	public static JavaPlugin load() throws Exception {
		Map<String, Object> description = new Yaml().load(Bukkit.class.getResourceAsStream("/plugin.yml"));
		name = (String) description.get("name");
		commands = (Map<String, Object>) description.get("commands");
		players.clear();
		handlers.clear();
		return plugin = (JavaPlugin) Class.forName((String) description.get("main")).getConstructor().newInstance();
	}

	public static void line(String line) {
		try {
			boolean op = line.startsWith("@");
			int colon = line.indexOf(": ");
			String name = line.substring(op ? 1 : 0, colon);
			// Unlike a real server, a player exists from the first line he sends, never leaves,
			// and keeps the operator flag of that first line.
			CommandSender sender = name.equals("console") ? new CommandSender(name, true) : players.computeIfAbsent(name, key -> new Player(key, op));
			String text = line.substring(colon + 2);
			if (text.startsWith("/")) {
				String[] args = text.substring(1).split(" ");
				String command = null;
				for (String declared : commands.keySet())
					if (declared.equalsIgnoreCase(args[0]))
						command = declared;
				if (command == null)
					sender.sendMessage("Unknown command.");
				else if (!plugin.onCommand(sender, new Command(command), args[0], Arrays.copyOfRange(args, 1, args.length)))
					sender.sendMessage("/" + command);
			} else {
				AsyncPlayerChatEvent event = new AsyncPlayerChatEvent((Player) sender, text);
				for (var handler : handlers.entrySet())
					handler.getKey().invoke(handler.getValue(), event);
				if (!event.isCancelled())
					broadcastMessage("<" + event.getPlayer().getName() + "> " + event.getMessage());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Bukkit getPluginManager() {
		return this;
	}

	public void registerEvents(Listener listener, JavaPlugin plugin) {
		// Every @EventHandler method is stored and later called with each chat event, whatever its
		// parameter type or priority, whereas Bukkit dispatches by event type.
		for (Method method : listener.getClass().getMethods())
			if (method.isAnnotationPresent(EventHandler.class))
				handlers.put(method, listener);
	}

	public static Collection<Player> getOnlinePlayers() {
		return players.values();
	}

	public static Player getPlayerExact(String name) {
		return players.get(name);
	}

	public static void broadcastMessage(String message) {
		for (Player player : players.values())
			player.sendMessage(message);
	}

	public static Logger getLogger() {
		return Logger.getLogger("Minecraft");
	}
}
