/* Stand-in for the server API: a player's inventory; slot 0 is the main hand. */
package org.bukkit.inventory;

import org.bukkit.Material;

public class PlayerInventory extends Inventory {

	public PlayerInventory() {
		super(41, "Inventory");
	}

	/** Air for an empty hand, as on the server. */
	public ItemStack getItemInMainHand() {
		return getItem(0) != null ? getItem(0) : new ItemStack(Material.AIR);
	}

	public void setItemInMainHand(ItemStack item) {
		setItem(0, item);
	}
}
