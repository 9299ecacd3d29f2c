/* Stand-in for the server API: builds plain values from YAML (no arbitrary classes). */
package org.bukkit.configuration.file;

import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.constructor.SafeConstructor;

public class YamlConstructor extends SafeConstructor {

	public YamlConstructor() {
		super(new LoaderOptions());
	}
}
