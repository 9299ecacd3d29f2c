/* Stand-in for the server API: a base potion, maybe extended or upgraded. */
package org.bukkit.potion;

import java.io.Serializable;

public class PotionData implements Serializable {

	private static final long serialVersionUID = 1L;

	private final PotionType type;
	private final boolean extended, upgraded;

	public PotionData(PotionType type, boolean extended, boolean upgraded) {
		this.type = type;
		this.extended = extended;
		this.upgraded = upgraded;
	}

	public PotionType getType() {
		return type;
	}

	public boolean isExtended() {
		return extended;
	}

	public boolean isUpgraded() {
		return upgraded;
	}
}
