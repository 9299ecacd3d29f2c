/* Stand-in for the server API: a configuration in YAML, read and written through snakeyaml. */
package org.bukkit.configuration.file;

import java.io.BufferedReader;
import java.io.File;
import java.io.Reader;
import java.util.Map;
import java.util.stream.Collectors;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

	@Override
	public String saveToString() {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		return new Yaml(new YamlConstructor(), new YamlRepresenter(), options).dump(map);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void loadFromString(String contents) {
		Object loaded = new Yaml(new YamlConstructor()).load(contents);
		map.clear();
		if (loaded instanceof Map) {
			map.putAll((Map<String, Object>) loaded);
		}
	}

	/** Empty when the file is missing or unreadable; the reason is printed, as the server does. */
	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration config = new YamlConfiguration();
		if (file.exists()) {
			try {
				config.load(file);
			} catch (Exception e) {
				System.err.println("Cannot load " + file + ": " + e);
			}
		}
		return config;
	}

	public static YamlConfiguration loadConfiguration(Reader reader) {
		YamlConfiguration config = new YamlConfiguration();
		config.loadFromString(new BufferedReader(reader).lines().collect(Collectors.joining("\n")));
		return config;
	}
}
