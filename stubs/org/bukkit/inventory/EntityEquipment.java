/* Stand-in for the server API: what a mob wears and holds; the armour is listed boots first. */
package org.bukkit.inventory;

/**
 * An empty main hand reads as null here, where Bukkit gives an air stack.
 */
public class EntityEquipment {

	private final ItemStack[] armour = new ItemStack[4];
	private ItemStack mainHand;

	public ItemStack getItemInMainHand() {
		return mainHand;
	}

	public void setItemInMainHand(ItemStack item) {
		mainHand = ItemStack.slotCopy(item);
	}

	public ItemStack[] getArmorContents() {
		return armour.clone();
	}

	public void setArmorContents(ItemStack[] items) {
		for (int i = 0; i < armour.length; i++) {
			armour[i] = ItemStack.slotCopy(items[i]);
		}
	}

	public void setBoots(ItemStack item) {
		armour[0] = ItemStack.slotCopy(item);
	}

	public void setLeggings(ItemStack item) {
		armour[1] = ItemStack.slotCopy(item);
	}

	public void setChestplate(ItemStack item) {
		armour[2] = ItemStack.slotCopy(item);
	}

	public ItemStack getHelmet() {
		return armour[3];
	}

	public void setHelmet(ItemStack item) {
		armour[3] = ItemStack.slotCopy(item);
	}
}
