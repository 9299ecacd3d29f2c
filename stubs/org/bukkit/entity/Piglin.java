/* Stand-in for the server API: a piglin, which may be immune to zombification. */
package org.bukkit.entity;

import org.bukkit.Location;

public class Piglin extends Ageable {

	private boolean immuneToZombification;

	public Piglin(Location location) {
		super(EntityType.PIGLIN, location);
	}

	public boolean isImmuneToZombification() {
		return immuneToZombification;
	}

	public void setImmuneToZombification(boolean immune) {
		this.immuneToZombification = immune;
	}
}
