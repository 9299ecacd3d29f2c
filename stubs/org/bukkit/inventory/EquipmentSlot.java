/* Stand-in for the server API: the hand a player uses. */
package org.bukkit.inventory;

public enum EquipmentSlot {
	HAND, OFF_HAND
}
