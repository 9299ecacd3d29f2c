/* Stand-in for the server API: a player the server knows by UUID, online or not. */
package org.bukkit;

public class OfflinePlayer {

	private final String name;

	public OfflinePlayer(String name) {
		this.name = name;
	}

	/** Null for a player this server never saw. */
	public String getName() {
		return name;
	}
}
