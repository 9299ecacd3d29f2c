/* Stand-in for the server API: a click on a slot of an open inventory. */
package org.bukkit.event.inventory;

import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends InventoryEvent {

	private final int slot;

	public InventoryClickEvent(InventoryView view, int slot) {
		super(view);
		this.slot = slot;
	}

	public ItemStack getCurrentItem() {
		return getInventory().getItem(slot);
	}
}
