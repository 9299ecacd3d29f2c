/*
 * Stand-in for the server API: the server that holds the worlds, players and commands, ticks the
 * scheduler, and whose main is the stand-in host that loads and runs the plugin from a console.
 */
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {

	private final Map<String, World> worlds = new LinkedHashMap<>();
	private final List<Player> onlinePlayers = new ArrayList<>();
	private final Map<UUID, String> knownPlayers = new HashMap<>();
	private final Map<String, PluginCommand> commands = new HashMap<>();
	private final PluginManager pluginManager = new PluginManager(this);
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private String bukkitVersion = "1.17.1-R0.1-SNAPSHOT";

	/** The new server becomes the one behind the static Bukkit calls. */
	public Server() {
		Bukkit.setServer(this);
	}

	public World createWorld(String name) {
		return worlds.computeIfAbsent(name, World::new);
	}

	public World getWorld(UUID uid) {
		for (World world : worlds.values()) {
			if (world.getUID().equals(uid)) {
				return world;
			}
		}
		return null;
	}

	public Entity getEntity(UUID id) {
		for (World world : worlds.values()) {
			for (Entity entity : world.getEntities()) {
				if (entity.getUniqueId().equals(id)) {
					return entity;
				}
			}
		}
		return null;
	}

	public Collection<Player> getOnlinePlayers() {
		return new ArrayList<>(onlinePlayers);
	}

	public Player getPlayer(UUID id) {
		for (Player player : onlinePlayers) {
			if (player.getUniqueId().equals(id)) {
				return player;
			}
		}
		return null;
	}

	public OfflinePlayer getOfflinePlayer(UUID id) {
		return new OfflinePlayer(knownPlayers.get(id));
	}

	/** The player enters its world and the server fires PlayerJoinEvent. */
	public void join(Player player) {
		onlinePlayers.add(player);
		knownPlayers.put(player.getUniqueId(), player.getName());
		player.getWorld().addEntity(player);
		pluginManager.callEvent(new PlayerJoinEvent(player));
	}

	public void quit(Player player) {
		player.closeInventory();
		onlinePlayers.remove(player);
		player.remove();
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public String getBukkitVersion() {
		return bukkitVersion;
	}

	public void setBukkitVersion(String bukkitVersion) {
		this.bukkitVersion = bukkitVersion;
	}

	public Inventory createInventory(Object holder, int size, String title) {
		return new Inventory(size, title);
	}

	public void registerCommand(PluginCommand command) {
		commands.put(command.getName(), command);
	}

	public PluginCommand getPluginCommand(String name) {
		return commands.get(name);
	}

	/** Runs a command line as the sender typed it; false when no command has that label. */
	public boolean dispatchCommand(CommandSender sender, String line) {
		String[] words = line.trim().split("\\s+");
		PluginCommand command = commands.get(words[0].toLowerCase());
		if (command == null) {
			return false;
		}
		return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
	}

	public void tick() {
		scheduler.tick();
	}

	/**
	 * The stand-in host: a world named "world", the plugin of plugin.yml loaded into plugins/ and
	 * enabled, then 20 ticks a second while console lines run as commands; "stop" (or the end of
	 * the input) disables the plugin and ends.
	 */
	public static void main(String[] args) throws Exception {
		Server server = new Server();
		server.createWorld("world");
		Plugin plugin = server.getPluginManager().loadPlugin(new File("plugins"));
		server.getPluginManager().enablePlugin(plugin);
		CommandSender console = new CommandSender("CONSOLE") {
			@Override
			public void sendMessage(String message) {
				System.out.println(message);
			}
		};
		console.setOp(true);
		BlockingQueue<String> lines = new LinkedBlockingQueue<>();
		Thread reader = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
				for (String line = in.readLine(); line != null; line = in.readLine()) {
					lines.add(line);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			lines.add("stop");
		});
		reader.setDaemon(true);
		reader.start();
		System.out.println("Server started; type bcp, or stop");
		while (true) {
			for (String line = lines.poll(); line != null; line = lines.poll()) {
				if (line.trim().equals("stop")) {
					server.getPluginManager().disablePlugin(plugin);
					return;
				}
				if (!line.isBlank() && !server.dispatchCommand(console, line)) {
					System.out.println("Unknown command: " + line);
				}
			}
			server.tick();
			Thread.sleep(50);
		}
	}
}
