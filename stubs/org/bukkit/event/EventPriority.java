/* Stand-in for the server API: the order in which handlers receive an event, first to last. */
package org.bukkit.event;

public enum EventPriority {
	LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}
