/* Stand-in for the server API: a mob takes a target. */
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

public class EntityTargetEvent extends EntityEvent {

	private final Entity target;

	public EntityTargetEvent(Entity entity, Entity target) {
		super(entity);
		this.target = target;
	}

	public Entity getTarget() {
		return target;
	}
}
