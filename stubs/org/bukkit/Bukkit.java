/* Stand-in for the server API: the static door to the running stand-in server. */
package org.bukkit;

import java.util.UUID;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {

	private static Server server;

	public static Server getServer() {
		return server;
	}

	/**
	 * Replaces any earlier server in this stub, unlike Bukkit, which throws once a server is set.
	 */
	public static void setServer(Server server) {
		Bukkit.server = server;
	}

	public static BukkitScheduler getScheduler() {
		return server.getScheduler();
	}

	public static PluginManager getPluginManager() {
		return server.getPluginManager();
	}

	public static Player getPlayer(UUID id) {
		return server.getPlayer(id);
	}

	public static OfflinePlayer getOfflinePlayer(UUID id) {
		return server.getOfflinePlayer(id);
	}

	public static Entity getEntity(UUID id) {
		return server.getEntity(id);
	}

	public static Inventory createInventory(Object holder, int size, String title) {
		return server.createInventory(holder, size, title);
	}
}
