/* Stand-in for the server API: a mob with an age, adult or baby, and a target. */
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.event.entity.EntityTargetEvent;

public class Ageable extends LivingEntity {

	private int age;
	private boolean adult = true;
	private LivingEntity target;

	protected Ageable(EntityType type, Location location) {
		super(type.name(), type, location);
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public boolean isAdult() {
		return adult;
	}

	public void setAdult() {
		this.adult = true;
	}

	public void setBaby() {
		this.adult = false;
	}

	public LivingEntity getTarget() {
		return target;
	}

	/** As on the server, a new target passes through EntityTargetEvent, which may cancel it. */
	public void setTarget(LivingEntity target) {
		EntityTargetEvent event = new EntityTargetEvent(this, target);
		Bukkit.getPluginManager().callEvent(event);
		if (!event.isCancelled()) {
			this.target = target;
		}
	}
}
