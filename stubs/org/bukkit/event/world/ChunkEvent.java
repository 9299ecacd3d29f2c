/* Stand-in for the server API: an event about a chunk and the entities in it. */
package org.bukkit.event.world;

import java.util.List;

import org.bukkit.Chunk;
import org.bukkit.entity.Entity;
import org.bukkit.event.Event;

public class ChunkEvent extends Event {

	private final Chunk chunk;
	private final List<Entity> entities;

	public ChunkEvent(Chunk chunk, List<Entity> entities) {
		this.chunk = chunk;
		this.entities = entities;
	}

	public Chunk getChunk() {
		return chunk;
	}

	public List<Entity> getEntities() {
		return entities;
	}
}
