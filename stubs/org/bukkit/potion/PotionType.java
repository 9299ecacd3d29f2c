/* Stand-in for the server API: base potions and the effect each gives. */
package org.bukkit.potion;

public enum PotionType {
	SPEED(PotionEffectType.SPEED), INSTANT_HEAL(PotionEffectType.HEAL), INSTANT_DAMAGE(PotionEffectType.HARM), WATER(null);

	private final PotionEffectType effectType;

	PotionType(PotionEffectType effectType) {
		this.effectType = effectType;
	}

	public PotionEffectType getEffectType() {
		return effectType;
	}
}
