/* Stand-in for the server API: numbered slots of items, with the title its view shows. */
package org.bukkit.inventory;

public class Inventory {

	private final ItemStack[] items;
	private final String title;

	public Inventory(int size, String title) {
		this.items = new ItemStack[size];
		this.title = title;
	}

	public int getSize() {
		return items.length;
	}

	public String getTitle() {
		return title;
	}

	public ItemStack getItem(int slot) {
		return items[slot];
	}

	public void setItem(int slot, ItemStack item) {
		items[slot] = ItemStack.slotCopy(item);
	}

	public ItemStack[] getContents() {
		return items.clone();
	}

	/** Each item goes into the first empty slot; what finds none is dropped. */
	public void addItem(ItemStack... add) {
		for (ItemStack item : add) {
			for (int i = 0; i < items.length; i++) {
				if (items[i] == null) {
					setItem(i, item);
					break;
				}
			}
		}
	}
}
