/* Stand-in for the server API: the custom effects that potions and stews share. */
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.potion.PotionEffect;

abstract class EffectMeta extends ItemMeta {

	private static final long serialVersionUID = 1L;

	private ArrayList<PotionEffect> customEffects = new ArrayList<>();

	public List<PotionEffect> getCustomEffects() {
		return new ArrayList<>(customEffects);
	}

	/** Without overwrite, an effect of a type already present is refused. */
	public boolean addCustomEffect(PotionEffect effect, boolean overwrite) {
		if (!overwrite && customEffects.stream().anyMatch(e -> e.getType() == effect.getType())) {
			return false;
		}
		customEffects.removeIf(e -> e.getType() == effect.getType());
		customEffects.add(effect);
		return true;
	}

	@Override
	public EffectMeta clone() {
		EffectMeta copy = (EffectMeta) super.clone();
		copy.customEffects = new ArrayList<>(customEffects);
		return copy;
	}
}
