/*
 * Static helpers that build item stacks with colored names and lore, pick random integers in
 * inclusive ranges, and parse colon-separated config lines into a potion or enchantment type plus
 * a RandomAmount. Both parsers hand number reading to getValue, which reads one colon-separated
 * field as a single value or a min-max range. On any failure getValue falls back to {1, 1}.
 */
package com.velvonor.BefriendCuredPiglins.Utils;

import com.velvonor.BefriendCuredPiglins.Config.ConfigSettings;
import com.velvonor.BefriendCuredPiglins.Piglin.RandomAmount;

import java.util.List;
import java.util.Random;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.potion.PotionEffectType;

public class ItemUt {
	private static Random random = new Random(System.currentTimeMillis());
	
    public static boolean isPotion(Material mat) {
    	switch (mat) {
    		case POTION:
    		case SPLASH_POTION:
    		case LINGERING_POTION:
    			return true;
    			
    		default:
    			return false;
    	}
    }
	
	public static ItemStack createItem(String name, List<String> lore, String mat) {
		Material material = Material.getMaterial(mat != null ? mat.toUpperCase() : "PAPER");
		
		ItemStack item = new ItemStack(material != null ? material : Material.PAPER);
		
		ItemMeta meta = item.getItemMeta();
		
		if (name != null)
			meta.setDisplayName(ConfigSettings.color(name));
		if (lore != null && !lore.isEmpty())
			meta.setLore(ConfigSettings.color(lore));
		
		item.setItemMeta(meta);
		return item;
	}
	
	public static int getRandom(int min, int max) {
		// Both ends are inclusive: min 2 and max 5 give nextInt(4) + 2, so 2 to 5. If max is below
		// min, the bound is zero or less and nextInt throws.
		return random.nextInt((max - min) + 1) + min;
	}	
	
	/**
	 * 
	 * @param line = {Potion:Level:Seconds}
	 * @return Potion, RandomAmount
	 */
	public static Object[] parsePotionEffect(String line) {
		try {
			String[] split = line.split(":");
			
			@SuppressWarnings("deprecation")
			PotionEffectType potion = PotionEffectType.getByName(split[0]);
			
			if (potion == null)
				return null;
			
			// Seconds are multiplied by 20 to give ticks, and levels are lowered by one, so
			// "SPEED:2:10" passes 200 ticks and 1.
			int[] remain = getValue(line, 2, true);
			int[] amp 	 = getValue(line, 1, true);
			
			return new Object[] {potion, new RandomAmount(0, 0, remain[0] * 20, remain[1] * 20, amp[0] - 1, amp[1] - 1)};
		} catch (Throwable t) {
			
		}
		
		return null;
	}
	
	/**
	 * 
	 * @param line = {Enchantment:Level}
	 * @return Enchantment, RandomAmount
	 */
	public static Object[] parseEnchantment(String line) {
		try {
			String[] split = line.split(":");
			
			@SuppressWarnings("deprecation")
			Enchantment enchant = Enchantment.getByName(split[0]);
			
			// A missing or unparsable level makes getValue return {1, 1}.
			int[] values = getValue(line, 1, true);
			
			return new Object[] {enchant, new RandomAmount(values[0], values[1], 0, 0, 0, 0)};
		} catch (Throwable t) {
			
		}
		
		return null;
	}
	
	public static int[] getValue(String s, int index, boolean both) {
		int[] def = new int[] {1, 1};
		try {
			String[] split = s.split(":");
			
			// An index past the last field throws, and the catch returns {1, 1}.
			String toGet = split[index];
			
			if (toGet.contains("-")) {
				String[] splitRange = toGet.split("-");
				
				int min = Integer.parseInt(splitRange[0]);
					// Only the lower bound is raised to 1. Reversed bounds are swapped, so "5-3"
					// gives {3, 5}, or a random value from 3 to 5.
					min = Math.max(min, 1);
				int max = Integer.parseInt(splitRange[1]);
				
				if (min > max)
					return both ? new int[] {max, min} : new int[] {getRandom(max, min)};
				else if (min == max)
					return both ? new int[] {min, min} : new int[] {min};
				else
					return both ? new int[] {min, max} : new int[] {getRandom(min, max)};
			} else {
				int val = Integer.parseInt(toGet);
					// "0" or a negative number becomes 1.
					val = Math.max(val, 1);
					
				return both ? new int[] {val, val} : new int[] {val};
			}
		} catch (Throwable t) {
			return def;
		}
	}
	
	public static int getInteger(String s, int min) {
		try {
			Integer i =	Integer.parseInt(s);
			// Values below min, and unparsable text, both return min.
			return i >= min ? i : min;
		} catch (Throwable t) {
			return min;
		}
	}
}
