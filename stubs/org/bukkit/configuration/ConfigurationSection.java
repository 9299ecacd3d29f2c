/* Stand-in for the server API: a section of a configuration, as ConfigUpdater and the plugin see it. */
package org.bukkit.configuration;

import java.util.Set;

public interface ConfigurationSection {

	/** A copy of the keys: the section's own, or with deep every path below it too. */
	Set<String> getKeys(boolean deep);
}
