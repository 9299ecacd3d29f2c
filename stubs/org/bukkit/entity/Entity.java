/*
 * Stand-in for the server API: an entity in a world, with its type, UUID, place, custom name and
 * metadata. Like the server's, it is a command sender.
 */
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.plugin.Plugin;

public class Entity extends CommandSender {

	private final EntityType type;
	private final UUID uniqueId;
	private final Map<String, FixedMetadataValue> metadata = new HashMap<>();
	private Location location;
	private String customName;

	/** A player's UUID comes from its name, as on a server in offline mode; others are random. */
	protected Entity(String name, EntityType type, Location location) {
		super(name);
		this.type = type;
		this.location = location.clone();
		this.uniqueId = type == EntityType.PLAYER
				? UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8))
				: UUID.randomUUID();
	}

	public EntityType getType() {
		return type;
	}

	public UUID getUniqueId() {
		return uniqueId;
	}

	public Location getLocation() {
		return location.clone();
	}

	public World getWorld() {
		return location.getWorld();
	}

	public boolean teleport(Location location) {
		this.location = location.clone();
		return true;
	}

	public String getCustomName() {
		return customName;
	}

	public void setCustomName(String customName) {
		this.customName = customName;
	}

	public void setMetadata(String key, FixedMetadataValue value) {
		metadata.put(key, value);
	}

	public List<FixedMetadataValue> getMetadata(String key) {
		return metadata.containsKey(key) ? List.of(metadata.get(key)) : List.of();
	}

	public void removeMetadata(String key, Plugin plugin) {
		metadata.remove(key);
	}

	/** Takes the entity out of its world, and so out of the server. */
	public void remove() {
		getWorld().removeEntity(this);
	}
}
