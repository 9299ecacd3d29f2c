/* Stand-in for the server API: the kinds of potion effect that the plugin names. */
package org.bukkit.potion;

public enum PotionEffectType {
	SPEED, WEAKNESS, INCREASE_DAMAGE, HEAL, HARM, REGENERATION, DAMAGE_RESISTANCE, FIRE_RESISTANCE, POISON,
	ABSORPTION, LUCK;

	public String getName() {
		return name();
	}

	/** Null for a name that is no effect type. */
	public static PotionEffectType getByName(String name) {
		try {
			return valueOf(name);
		} catch (IllegalArgumentException | NullPointerException e) {
			return null;
		}
	}
}
