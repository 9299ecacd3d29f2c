/* Stand-in for the server API: the entities of a chunk are about to unload. */
package org.bukkit.event.world;

import java.util.List;

import org.bukkit.Chunk;
import org.bukkit.entity.Entity;

public class EntitiesUnloadEvent extends ChunkEvent {

	public EntitiesUnloadEvent(Chunk chunk, List<Entity> entities) {
		super(chunk, entities);
	}
}
