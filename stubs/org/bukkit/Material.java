/* Stand-in for the server API: the materials that the plugin and its tests name. */
package org.bukkit;

public enum Material {
	AIR, CAVE_AIR, VOID_AIR, STONE, WATER, LAVA, POWDER_SNOW,
	BLACK_STAINED_GLASS, BLACK_STAINED_GLASS_PANE, PAPER, GOLD_INGOT, NAME_TAG, LEAD, CROSSBOW,
	GOLDEN_HELMET, GOLDEN_SWORD,
	GOLDEN_APPLE, ENCHANTED_GOLDEN_APPLE, GOLDEN_CARROT, SUSPICIOUS_STEW, BOWL, SPIDER_EYE,
	POISONOUS_POTATO, PUFFERFISH, CHORUS_FRUIT, MILK_BUCKET, BUCKET, HONEY_BOTTLE, GLASS_BOTTLE,
	POTION, SPLASH_POTION, LINGERING_POTION;

	public boolean isAir() {
		return this == AIR || this == CAVE_AIR || this == VOID_AIR;
	}

	/** Null for a name that is no material. */
	public static Material getMaterial(String name) {
		try {
			return valueOf(name);
		} catch (IllegalArgumentException | NullPointerException e) {
			return null;
		}
	}
}
