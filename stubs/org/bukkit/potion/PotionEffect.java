/* Stand-in for the server API: an effect of a type, lasting some ticks at an amplifier. */
package org.bukkit.potion;

import java.io.Serializable;

public class PotionEffect implements Serializable {

	private static final long serialVersionUID = 1L;

	private final PotionEffectType type;
	private final int duration, amplifier;

	public PotionEffect(PotionEffectType type, int duration, int amplifier) {
		this(type, duration, amplifier, false);
	}

	/** The stand-in shows no particles, so ambient changes nothing. */
	public PotionEffect(PotionEffectType type, int duration, int amplifier, boolean ambient) {
		if (type == null) {
			throw new IllegalArgumentException("effect type cannot be null");
		}
		this.type = type;
		this.duration = duration;
		this.amplifier = amplifier;
	}

	public PotionEffectType getType() {
		return type;
	}

	public int getDuration() {
		return duration;
	}

	public int getAmplifier() {
		return amplifier;
	}
}
