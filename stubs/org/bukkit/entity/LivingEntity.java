/* Stand-in for the server API: an entity with health, potion effects and equipment. */
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.projectiles.ProjectileSource;

public class LivingEntity extends Entity implements ProjectileSource {

	private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
	private final EntityEquipment equipment = new EntityEquipment();
	private double health = 20;

	protected LivingEntity(String name, EntityType type, Location location) {
		super(name, type, location);
	}

	public double getHealth() {
		return health;
	}

	public EntityEquipment getEquipment() {
		return equipment;
	}

	/** The stand-in despawns no mob, far away or not, so there is nothing to change. */
	public void setRemoveWhenFarAway(boolean remove) {
	}

	/** An effect replaces the one of its type. */
	public boolean addPotionEffect(PotionEffect effect) {
		effects.put(effect.getType(), effect);
		return true;
	}

	public boolean addPotionEffects(Collection<PotionEffect> effects) {
		effects.forEach(this::addPotionEffect);
		return true;
	}

	public void removePotionEffect(PotionEffectType type) {
		effects.remove(type);
	}

	public boolean hasPotionEffect(PotionEffectType type) {
		return effects.containsKey(type);
	}

	public PotionEffect getPotionEffect(PotionEffectType type) {
		return effects.get(type);
	}

	public Collection<PotionEffect> getActivePotionEffects() {
		return new ArrayList<>(effects.values());
	}
}
