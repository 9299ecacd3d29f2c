/*
 * Stand-in for the server API: values by dotted path over the nested maps of the root. A section
 * is a live view of its path in the root, so a value set to null is gone from every section. The
 * root's defaults answer the paths that it lacks.
 */
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class MemorySection implements ConfigurationSection {

	protected final Map<String, Object> map = new LinkedHashMap<>();
	protected MemorySection defaults;
	private final MemorySection root;
	private final String path;

	protected MemorySection() {
		this.root = this;
		this.path = "";
	}

	private MemorySection(MemorySection root, String path) {
		this.root = root;
		this.path = path;
	}

	private String fullPath(String path) {
		return this.path.isEmpty() ? path : this.path + "." + path;
	}

	/** The raw value at a full path of the root, or null. */
	private Object raw(String fullPath) {
		Object value = root.map;
		for (String key : fullPath.split("\\.")) {
			if (!(value instanceof Map)) {
				return null;
			}
			value = ((Map<?, ?>) value).get(key);
		}
		return value;
	}

	private Map<?, ?> values() {
		Object values = path.isEmpty() ? root.map : raw(path);
		return values instanceof Map ? (Map<?, ?>) values : Map.of();
	}

	@Override
	public Set<String> getKeys(boolean deep) {
		Set<String> keys = new LinkedHashSet<>();
		collectKeys(values(), "", deep, keys);
		return keys;
	}

	private static void collectKeys(Map<?, ?> values, String prefix, boolean deep, Set<String> keys) {
		for (Map.Entry<?, ?> entry : values.entrySet()) {
			String key = prefix + entry.getKey();
			keys.add(key);
			if (deep && entry.getValue() instanceof Map) {
				collectKeys((Map<?, ?>) entry.getValue(), key + ".", true, keys);
			}
		}
	}

	/** A map comes back as a section; a path the root lacks is asked of its defaults. */
	public Object get(String path) {
		String full = fullPath(path);
		Object value = raw(full);
		if (value == null && root.defaults != null) {
			return root.defaults.get(full);
		}
		return value instanceof Map ? new MemorySection(root, full) : value;
	}

	/** Null removes the path; a section is stored as a copy of its values. */
	@SuppressWarnings("unchecked")
	public void set(String path, Object value) {
		String[] keys = fullPath(path).split("\\.");
		Map<String, Object> values = root.map;
		for (int i = 0; i < keys.length - 1; i++) {
			Object next = values.get(keys[i]);
			if (!(next instanceof Map)) {
				if (value == null) {
					return;
				}
				next = new LinkedHashMap<String, Object>();
				values.put(keys[i], next);
			}
			values = (Map<String, Object>) next;
		}
		String last = keys[keys.length - 1];
		if (value == null) {
			values.remove(last);
		} else {
			values.put(last, value instanceof MemorySection ? new LinkedHashMap<>(((MemorySection) value).values()) : value);
		}
	}

	public boolean contains(String path) {
		return get(path) != null;
	}

	public String getString(String path) {
		Object value = get(path);
		return value != null ? value.toString() : null;
	}

	public int getInt(String path) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public double getDouble(String path) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).doubleValue() : 0;
	}

	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(get(path));
	}

	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<>();
		if (get(path) instanceof List<?> values) {
			values.forEach(value -> list.add(String.valueOf(value)));
		}
		return list;
	}

	public boolean isConfigurationSection(String path) {
		return get(path) instanceof ConfigurationSection;
	}

	public ConfigurationSection getConfigurationSection(String path) {
		return get(path) instanceof ConfigurationSection section ? section : null;
	}

	/** An item held as a map of its type and amount (1 when missing); null for anything else. */
	public ItemStack getItemStack(String path) {
		if (!(get(path) instanceof MemorySection item)) {
			return null;
		}
		Material type = Material.getMaterial(item.getString("type"));
		if (type == null) {
			return null;
		}
		return new ItemStack(type, item.contains("amount") ? item.getInt("amount") : 1);
	}
}
