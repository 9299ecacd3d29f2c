/*
 * Stand-in for the server API: a stack of one material with its meta (handed out as a copy,
 * stored by setItemMeta) and enchantments.
 */
package org.bukkit.inventory;

import java.io.Serializable;
import java.util.HashMap;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.inventory.meta.SuspiciousStewMeta;

public class ItemStack implements Cloneable, Serializable {

	private static final long serialVersionUID = 1L;

	private Material type;
	private int amount;
	private ItemMeta meta;
	private HashMap<Enchantment, Integer> enchantments = new HashMap<>();

	public ItemStack(Material type) {
		this(type, 1);
	}

	public ItemStack(Material type, int amount) {
		this.type = type;
		this.amount = amount;
	}

	public Material getType() {
		return type;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	/** A copy of the stored meta, or a new one of the material's kind; null for air. */
	public ItemMeta getItemMeta() {
		if (meta != null) {
			return meta.clone();
		}
		switch (type) {
		case AIR:
		case CAVE_AIR:
		case VOID_AIR:
			return null;
		case POTION:
		case SPLASH_POTION:
		case LINGERING_POTION:
			return new PotionMeta();
		case SUSPICIOUS_STEW:
			return new SuspiciousStewMeta();
		default:
			return new ItemMeta();
		}
	}

	public boolean setItemMeta(ItemMeta meta) {
		this.meta = meta != null ? meta.clone() : null;
		return true;
	}

	public void addUnsafeEnchantment(Enchantment enchantment, int level) {
		enchantments.put(enchantment, level);
	}

	@Override
	public ItemStack clone() {
		ItemStack copy = new ItemStack(type, amount);
		copy.setItemMeta(meta);
		copy.enchantments = new HashMap<>(enchantments);
		return copy;
	}

	/** What a slot holds once the item is put in it: a copy, or nothing for air or no amount. */
	static ItemStack slotCopy(ItemStack item) {
		return item == null || item.type.isAir() || item.amount <= 0 ? null : item.clone();
	}
}
