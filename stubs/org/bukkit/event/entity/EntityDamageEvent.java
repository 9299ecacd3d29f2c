/* Stand-in for the server API: an entity takes damage. */
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

public class EntityDamageEvent extends EntityEvent {

	public enum DamageCause {
		ENTITY_ATTACK, PROJECTILE, FALL, CUSTOM
	}

	private final DamageCause cause;

	public EntityDamageEvent(Entity damagee, DamageCause cause) {
		super(damagee);
		this.cause = cause;
	}

	public DamageCause getCause() {
		return cause;
	}
}
