/*
 * Carries tracked piglins across chunk unloads and cures: on unload it stores a tracked entity's
 * state in its PiglinObj, moves it from the manager's loaded map to that chunk's unloaded list and
 * removes the entity; on load it respawns each stored piglin from that state. Entities are linked
 * to their PiglinObj through the "pfpu" metadata set at spawn, which entUnload reads back. A
 * zombified piglin marked cured is replaced by a new piglin in spawnCuredPiglin, which then gets a
 * profession.
 */
package com.velvonor.BefriendCuredPiglins.Managers;

import com.velvonor.BefriendCuredPiglins.BCP;
import com.velvonor.BefriendCuredPiglins.Config.ConfigSettings;
import com.velvonor.BefriendCuredPiglins.Piglin.PiglinChar;
import com.velvonor.BefriendCuredPiglins.Piglin.PiglinDataHolder;
import com.velvonor.BefriendCuredPiglins.Piglin.PiglinObj;
import com.velvonor.BefriendCuredPiglins.Piglin.PotionEffectSer;
import com.velvonor.BefriendCuredPiglins.Piglin.SavedPiglinChunk;
import com.velvonor.BefriendCuredPiglins.Ut;

import java.util.HashSet;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.entity.Ageable;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.PigZombie;
import org.bukkit.entity.Piglin;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class PiglinSpawnManager {

	// references to the plugin and other managers

	private BCP main;

	private PiglinManager manager;

	private PiglinItemManager itemManager;

	private PiglinProfessionManager professionManager;

	public PiglinSpawnManager(BCP main, PiglinManager manager, PiglinItemManager itemManager, PiglinProfessionManager professionManager) {
		this.main = main;
		this.manager = manager;
		this.itemManager = itemManager;
		this.professionManager = professionManager;
	}

	public void onChunkLoad(Chunk c) {
		this.onChunkLoad(c.getWorld().getUID(), c.getX(), c.getZ());
	}

	public void onChunkUnload(List<Entity> ents, Chunk c) {
		this.onChunkUnload(ents, c.getWorld().getUID(), c.getX(), c.getZ());
	}
	
	/**
	 * Returns before reloading when professions are disabled, so the flag from the last load
	 * decides whether this does anything.
	 */
	public void onReload() {
		if (!professionManager.getAreProfessionsEnaled())
			return;
		professionManager.loadProfessions();
		// The set merges loaded and unloaded piglins; all have their profession checked, but only
		// those with a live entity get items and skin again.
		HashSet<PiglinObj> piglins = new HashSet<>(manager.getLoadedPiglins().values());
		manager.getUnloadedPiglins().values().forEach(list -> piglins.addAll(list));
		for (PiglinObj piglin : piglins) {
			professionManager.checkPiglinProfession(piglin);
			UUID ent = piglin.getPiglingUUIDInGame();
			if (ent == null)
				continue;
			Entity entity = Bukkit.getEntity(ent);
			if (entity == null || entity.isDead())
				continue;
			professionManager.applyDisguise(piglin, entity);
		}
	}

	/**
	 * Respawns every piglin stored for this chunk, then drops the chunk's list.
	 */
	private void onChunkLoad(UUID worldId, int x, int z) {
		SavedPiglinChunk sc = new SavedPiglinChunk(worldId, x, z);
		List<PiglinObj> piglins = manager.getUnloadedPiglins().get(sc);
		if (piglins == null)
			return;
		for (PiglinObj obj : piglins)
			this.entLoad(worldId, x, z, obj);
		manager.getUnloadedPiglins().remove(sc);
	}

	/**
	 * Registers the piglin as loaded before respawning; clearing the last known location
	 * afterwards makes a repeated call for the same object return early.
	 */
	public void entLoad(UUID worldId, int x, int z, PiglinObj obj) {
		if (obj == null || obj.getLastKnownLocation() == null)
			return;
		obj.setFollowingCurer(false);
		manager.getLoadedPiglins().put(obj.getPiglingUUID(), obj);
		this.respawnFromPiglinObj(obj, null);
		obj.setLastKnownLocation(null);
	}

	private void onChunkUnload(List<Entity> ents, UUID uid, int x, int z) {
		for (Entity e : ents) {
			this.entUnload(e, uid, x, z);
		}
	}

	/**
	 * Only piglins and zombified piglins whose metadata UUID matches a loaded PiglinObj are
	 * handled.
	 */
	public void entUnload(Entity e, UUID uid, int x, int z) {
		if (e == null || !(e instanceof Piglin || e instanceof PigZombie))
			return;
		Ageable ent = (Ageable) e;
		UUID specificUUID = Ut.getUUIDFromMetadata(e);
		if (specificUUID == null)
			return;
		PiglinObj obj = manager.getLoadedPiglins().get(specificUUID);
		if (obj == null)
			return;
		obj.setPiglingUUIDInGame(null);
		obj.setDataHolder(new PiglinDataHolder(ent, ent.getPassengers()));
		obj.setLastKnownLocation(ent.getLocation());
		obj.setFollowingCurer(false);
		PiglinDataHolder.removeFromTeams(ent);

		PiglinChar pc = obj.getPiglinChar();

		pc.setAdult(ent.isAdult());
		pc.setAge(ent.getAge());
		pc.setName(ent.getCustomName());
		if (obj.isCured())
			itemManager.saveArmourItems(ent.getEquipment(), obj);
		ent.getActivePotionEffects()
				.forEach(effect -> pc.getActiveEffectsOnDeload().add(new PotionEffectSer(effect)));

		// The entity is removed after its state is stored, since entLoad spawns a new one when the
		// chunk loads again.
		manager.addUnloadedPiglin(uid, x, z, obj);
		manager.getLoadedPiglins().remove(specificUUID);
		ent.remove();
	}
	
	/**
	 * Replaces the old entity with a new Piglin at the same spot, keeping age, adult state and
	 * name; with isEntitySpawned false the data holder already on the piglin is used.
	 */
	public void spawnCuredPiglin(PiglinObj piglin, boolean isEntitySpawned) {
		UUID before = piglin.getPiglingUUIDInGame();
		if (before == null)
			return;
		Entity e = Bukkit.getServer().getEntity(before);
		if (e == null)
			return;
		Ageable oldEnt = (Ageable) e;
		Location loc = oldEnt.getLocation();
		String name = oldEnt.getCustomName();
		PiglinChar ch = new PiglinChar(oldEnt.getAge(), oldEnt.isAdult(), name, null, null);
		oldEnt.getWorld().playSound(loc, Sound.ENTITY_ZOMBIE_VILLAGER_CONVERTED, 1F, 1F);
		if (isEntitySpawned)
			piglin.setDataHolder(new PiglinDataHolder(oldEnt, oldEnt.getPassengers()));
		oldEnt.remove();
		Piglin ent = loc.getWorld().spawn(loc, Piglin.class, p -> p.setRemoveWhenFarAway(false));
		EntityEquipment equip = ent.getEquipment();
		PiglinDataHolder.applyData(ent, piglin.getDataHolder(), true);
		ent.setCanPickupItems(true);
		ent.setRemoveWhenFarAway(false);
		ent.setImmuneToZombification(ConfigSettings.getNotTurnInOverworld());
		ent.setAge(ch.getAge());
		if (ch.isAdult())
			ent.setAdult();
		else
			ent.setBaby();
		// Read after applyData, so the stored hand item and armour are the new piglin's.
		ch.setItemInHand(equip.getItemInMainHand());
		ch.setArmour(equip.getArmorContents());
		if (name != null) {
			ch.setName(name);
			ent.setCustomName(name);
		}
		piglin.setPiglinChar(ch);
		piglin.setPiglingUUIDInGame(ent.getUniqueId());
		piglin.setType(EntityType.PIGLIN);
		itemManager.addFillers(piglin, ConfigSettings.getFillerItem(), ConfigSettings.getArmourInventoryBonusRows());
		// Tags the entity with the piglin's own UUID, which entUnload reads to find it.
		ent.setMetadata("pfpu", new FixedMetadataValue(main, piglin.getPiglingUUID().toString()));
		if (professionManager.getAreProfessionsEnaled())
			professionManager.assignProfession(piglin, ent);
	}

	/**
	 * Spawns at loc, or at the last known location when loc is null; with neither it does nothing.
	 */
	public void respawnFromPiglinObj(PiglinObj piglin, Location loc) {
		loc = loc != null ? loc : piglin.getLastKnownLocation();
		if (loc == null)
			return;
		Ageable ent = (Ageable) loc.getWorld().spawnEntity(loc, piglin.getType());
		ent.setRemoveWhenFarAway(false);
		PiglinChar ch = piglin.getPiglinChar();
		ent.setAge(ch.getAge());
		if (ch.isAdult())
			ent.setAdult();
		else
			ent.setBaby();
		piglin.setPiglingUUIDInGame(ent.getUniqueId());
		// With no data holder yet, one is built from the stored keys and the new entity's
		// equipment, and the keys are then emptied.
		if (piglin.getDataHolder() == null) {
			piglin.setDataHolder(new PiglinDataHolder(piglin.getKeys(), ent.getEquipment()));
			piglin.getKeys().clear();
		}
		ent.setCustomName(ch.getName());
		ent.setRemoveWhenFarAway(false);
		boolean isSpawnCure = false;
		// An uncured zombified piglin gets Strength II (amplifier 1) for the cure time times 20
		// ticks, e.g. 60 gives 1200 ticks.
		if (ent.getType() == EntityType.ZOMBIFIED_PIGLIN) {
			if (piglin.isCured()) {
				// spawnCuredPiglin removes ent and points the in-game UUID at the new piglin.
				this.spawnCuredPiglin(piglin, false);
				isSpawnCure = true;
			} else
				ent.addPotionEffect(
						new PotionEffect(PotionEffectType.INCREASE_DAMAGE, ConfigSettings.getCureTime() * 20, 1, false));
		} else {
			EntityEquipment eq = ent.getEquipment();
			eq.setItemInMainHand(ch.getItemInHand());
			eq.setArmorContents(ch.getArmour());
			((Piglin) ent).setImmuneToZombification(ConfigSettings.getNotTurnInOverworld());
			if (professionManager.getAreProfessionsEnaled())
				professionManager.assignProfession(piglin, ent);
		}
		// The effects go to the live entity: after a cure, the piglin that replaced ent.
		Ageable live = (Ageable) Bukkit.getEntity(piglin.getPiglingUUIDInGame());
		ch.getActiveEffectsOnDeload().forEach(effect -> {
			live.addPotionEffect(Ut.createPotionEffect(effect));
		});
		ch.getActiveEffectsOnDeload().clear();
		// After a cure, data and metadata were already applied to the new piglin, and ent no
		// longer exists.
		if (isSpawnCure)
			return;
		PiglinDataHolder.applyData(ent, piglin.getDataHolder(), false);
		ent.setMetadata("pfpu", new FixedMetadataValue(main, piglin.getPiglingUUID().toString()));
	}
}
