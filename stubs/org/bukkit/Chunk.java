/*
 * Stand-in for the server API: a 16 x 16 column of a world, loaded until unloaded. Unloading and
 * loading fire the events the server fires.
 */
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.world.EntitiesLoadEvent;
import org.bukkit.event.world.EntitiesUnloadEvent;

public class Chunk {

	private final World world;
	private final int x, z;
	private boolean loaded = true;

	Chunk(World world, int x, int z) {
		this.world = world;
		this.x = x;
		this.z = z;
	}

	public World getWorld() {
		return world;
	}

	public int getX() {
		return x;
	}

	public int getZ() {
		return z;
	}

	public boolean isLoaded() {
		return loaded;
	}

	/** Refused while a player stands in the chunk. */
	public boolean unload() {
		List<Entity> inside = entities();
		for (Entity entity : inside) {
			if (entity instanceof Player) {
				return false;
			}
		}
		if (loaded) {
			Bukkit.getPluginManager().callEvent(new EntitiesUnloadEvent(this, inside));
			loaded = false;
		}
		return true;
	}

	public boolean load() {
		if (!loaded) {
			loaded = true;
			Bukkit.getPluginManager().callEvent(new EntitiesLoadEvent(this, entities()));
		}
		return true;
	}

	private List<Entity> entities() {
		List<Entity> inside = new ArrayList<>();
		for (Entity entity : world.getEntities()) {
			Location loc = entity.getLocation();
			if (loc.getBlockX() >> 4 == x && loc.getBlockZ() >> 4 == z) {
				inside.add(entity);
			}
		}
		return inside;
	}
}
