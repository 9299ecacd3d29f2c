package com.velvonor.BefriendCuredPiglins;

import java.io.File;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

/**
 * Plays the server's part in the tests: a new stand-in server with the world "world", the plugin
 * loaded and enabled through the stand-in's own loading code, players joining and ticks passing.
 */
class TestServer {

	final Server server;
	final World world;
	final BCP plugin;

	TestServer(File pluginsFolder) throws Exception {
		this(pluginsFolder, "1.17.1-R0.1-SNAPSHOT");
	}

	TestServer(File pluginsFolder, String bukkitVersion) throws Exception {
		server = new Server();
		server.setBukkitVersion(bukkitVersion);
		world = server.createWorld("world");
		plugin = (BCP) server.getPluginManager().loadPlugin(pluginsFolder);
		server.getPluginManager().enablePlugin(plugin);
	}

	File dataFile(String name) {
		return new File(plugin.getDataFolder(), name);
	}

	Location at(double x, double y, double z) {
		return new Location(world, x, y, z);
	}

	Player join(String name, double x, double z) {
		Player player = new Player(name, at(x, 64, z));
		server.join(player);
		return player;
	}

	<T extends Event> T fire(T event) {
		server.getPluginManager().callEvent(event);
		return event;
	}

	void tick(int ticks) {
		for (int i = 0; i < ticks; i++) {
			server.tick();
		}
	}

	void stop() {
		server.getPluginManager().disablePlugin(plugin);
	}
}
