/* Stand-in for the server API: the entity types that the plugin and its tests use. */
package org.bukkit.entity;

public enum EntityType {
	PLAYER, PIGLIN, ZOMBIFIED_PIGLIN, DROPPED_ITEM, ARROW
}
