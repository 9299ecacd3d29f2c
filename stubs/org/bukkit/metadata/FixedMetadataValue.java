/* Stand-in for the server API: a value a plugin attaches to an entity. */
package org.bukkit.metadata;

import org.bukkit.plugin.Plugin;

public class FixedMetadataValue {

	private final Object value;

	public FixedMetadataValue(Plugin owningPlugin, Object value) {
		this.value = value;
	}

	public String asString() {
		return String.valueOf(value);
	}
}
