/*
 * Stand-in for the server API: a world with its entities, chunks (loaded until unloaded) and
 * blocks (AIR until set). Its UID comes from its name, so a restarted server finds the same world.
 */
package org.bukkit;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.PigZombie;
import org.bukkit.entity.Piglin;
import org.bukkit.inventory.ItemStack;

public class World {

	private static final int MIN_HEIGHT = -64;

	private final String name;
	private final UUID uid;
	private final List<Entity> entities = new ArrayList<>();
	private final Map<List<Integer>, Chunk> chunks = new HashMap<>();
	private final Map<List<Integer>, Material> blocks = new HashMap<>();

	public World(String name) {
		this.name = name;
		this.uid = UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
	}

	public String getName() {
		return name;
	}

	public UUID getUID() {
		return uid;
	}

	public List<Entity> getEntities() {
		return new ArrayList<>(entities);
	}

	public void addEntity(Entity entity) {
		entities.add(entity);
	}

	public void removeEntity(Entity entity) {
		entities.remove(entity);
	}

	/** A Piglin for PIGLIN and a PigZombie for ZOMBIFIED_PIGLIN, adult; no other type. */
	public Entity spawnEntity(Location loc, EntityType type) {
		Entity entity;
		if (type == EntityType.PIGLIN) {
			entity = new Piglin(loc);
		} else if (type == EntityType.ZOMBIFIED_PIGLIN) {
			entity = new PigZombie(loc);
		} else {
			throw new IllegalArgumentException("The stand-in spawns no " + type);
		}
		addEntity(entity);
		return entity;
	}

	public Item dropItemNaturally(Location loc, ItemStack item) {
		Item drop = new Item(loc, item.clone());
		addEntity(drop);
		return drop;
	}

	public void playSound(Location loc, Sound sound, float volume, float pitch) {
		System.out.println("[sound] " + sound + " in " + name + " at " + loc.getBlockX() + " " + loc.getBlockY() + " " + loc.getBlockZ());
	}

	public Chunk getChunkAt(int x, int z) {
		return chunks.computeIfAbsent(List.of(x, z), key -> new Chunk(this, x, z));
	}

	public Block getBlockAt(int x, int y, int z) {
		return new Block(this, x, y, z);
	}

	/** The top block of the column that is not air; the lowest block when there is none. */
	public Block getHighestBlockAt(Location loc) {
		int top = MIN_HEIGHT;
		for (List<Integer> at : blocks.keySet()) {
			if (at.get(0) == loc.getBlockX() && at.get(2) == loc.getBlockZ()) {
				top = Math.max(top, at.get(1));
			}
		}
		return getBlockAt(loc.getBlockX(), top, loc.getBlockZ());
	}

	public Material getBlockType(int x, int y, int z) {
		return blocks.getOrDefault(List.of(x, y, z), Material.AIR);
	}

	public void setBlockType(int x, int y, int z, Material type) {
		if (type.isAir()) {
			blocks.remove(List.of(x, y, z));
		} else {
			blocks.put(List.of(x, y, z), type);
		}
	}
}
