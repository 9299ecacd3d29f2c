/* Stand-in for the server API: the entities of a chunk have loaded. */
package org.bukkit.event.world;

import java.util.List;

import org.bukkit.Chunk;
import org.bukkit.entity.Entity;

public class EntitiesLoadEvent extends ChunkEvent {

	public EntitiesLoadEvent(Chunk chunk, List<Entity> entities) {
		super(chunk, entities);
	}
}
