/* Stand-in for the server API: a zombified piglin. */
package org.bukkit.entity;

import org.bukkit.Location;

public class PigZombie extends Ageable {

	public PigZombie(Location location) {
		super(EntityType.ZOMBIFIED_PIGLIN, location);
	}
}
