/* Stand-in for the server API: an item's persistent data, by key and type. */
package org.bukkit.persistence;

import java.io.Serializable;
import java.util.HashMap;

import org.bukkit.NamespacedKey;

public class PersistentDataContainer implements Serializable {

	private static final long serialVersionUID = 1L;

	private final HashMap<NamespacedKey, Object> values = new HashMap<>();

	public <Z> void set(NamespacedKey key, PersistentDataType<Z> type, Z value) {
		values.put(key, value);
	}

	public boolean has(NamespacedKey key, PersistentDataType<?> type) {
		return type.getComplexType().isInstance(values.get(key));
	}

	/** Null when the key holds nothing of that type. */
	public <Z> Z get(NamespacedKey key, PersistentDataType<Z> type) {
		return has(key, type) ? type.getComplexType().cast(values.get(key)) : null;
	}

	public PersistentDataContainer copy() {
		PersistentDataContainer copy = new PersistentDataContainer();
		copy.values.putAll(values);
		return copy;
	}
}
