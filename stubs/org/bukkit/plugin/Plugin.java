/* Stand-in for the server API: a plugin as the server and ConfigUpdater see it. */
package org.bukkit.plugin;

import java.io.InputStream;

public interface Plugin {

	String getName();

	InputStream getResource(String filename);

	boolean isEnabled();
}
