/* Stand-in for the server API: an item's name, lore and persistent data. */
package org.bukkit.inventory.meta;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.persistence.PersistentDataContainer;

/**
 * Bukkit's ItemMeta is an interface, but this is a class; its clone copies lore and persistent
 * data.
 */
public class ItemMeta implements Cloneable, Serializable {

	private static final long serialVersionUID = 1L;

	private String displayName;
	private ArrayList<String> lore;
	private PersistentDataContainer data = new PersistentDataContainer();

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String name) {
		this.displayName = name;
	}

	public List<String> getLore() {
		return lore != null ? new ArrayList<>(lore) : null;
	}

	public void setLore(List<String> lore) {
		this.lore = lore != null ? new ArrayList<>(lore) : null;
	}

	public PersistentDataContainer getPersistentDataContainer() {
		return data;
	}

	@Override
	public ItemMeta clone() {
		try {
			ItemMeta copy = (ItemMeta) super.clone();
			copy.setLore(lore);
			copy.data = data.copy();
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
