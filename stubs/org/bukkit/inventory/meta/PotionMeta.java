/* Stand-in for the server API: a potion's base potion and custom effects. */
package org.bukkit.inventory.meta;

import org.bukkit.potion.PotionData;

public class PotionMeta extends EffectMeta {

	private static final long serialVersionUID = 1L;

	private PotionData basePotionData;

	public PotionData getBasePotionData() {
		return basePotionData;
	}

	public void setBasePotionData(PotionData data) {
		this.basePotionData = data;
	}
}
