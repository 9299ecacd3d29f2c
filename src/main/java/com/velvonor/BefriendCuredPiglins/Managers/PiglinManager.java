/*
 * Tracks befriended piglins from the moment a zombified piglin starts curing until they die, and
 * moves each record between the loaded map (keyed by the plugin's own UUID) and the unloaded map
 * (keyed by world and chunk) as chunks unload and load. Each live entity carries "pfpu" metadata
 * holding the plugin UUID, which links it back to its PiglinObj; the in-game UUID changes whenever
 * the entity is replaced or respawned. Curing hands the record to the cure time manager;
 * spawnCuredPiglin later swaps the zombified entity for a real piglin. A 54-slot per-piglin
 * inventory mirrors equipment (slots 0 to 3 armour, slot 5 main hand) and is padded with filler
 * items past the configured row count.
 */
package com.velvonor.BefriendCuredPiglins.Managers;

import com.velvonor.BefriendCuredPiglins.BCP;
import com.velvonor.BefriendCuredPiglins.Config.ConfigSettings;
import com.velvonor.BefriendCuredPiglins.Piglin.PiglinChar;
import com.velvonor.BefriendCuredPiglins.Piglin.PiglinObj;
import com.velvonor.BefriendCuredPiglins.Piglin.PotionEffectSer;
import com.velvonor.BefriendCuredPiglins.Piglin.SavedPiglinChunk;
import com.velvonor.BefriendCuredPiglins.Ut;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Ageable;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.PigZombie;
import org.bukkit.entity.Piglin;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.inventory.meta.SuspiciousStewMeta;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.potion.PotionData;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.potion.PotionType;

/**
 * Keeps one PiglinObj per befriended piglin, and entity state is written back into it before the
 * entity is removed, so the record outlives the entity.
 */
public class PiglinManager {
	
	/**
	 * Used as the owning plugin for metadata values and to reach the cure time manager.
	 */
	private BCP main;
	/* All loaded piglins (cured ones and ones still being cured), keyed by their plugin UUID */
	private HashMap<UUID, PiglinObj> loadedPiglins;
	/* This is only for unloaded */
	private HashMap<SavedPiglinChunk, List<PiglinObj>> unloadedPiglins;
	/**
	 * Deaths whose curer was not told at once, either because they were offline or because death
	 * messages are turned off; they are sent and dropped when that curer next joins.
	 */
	private HashSet<PiglinObj> deadPiglins;

	public PiglinManager(BCP main) {
		this.main = main;
		loadedPiglins = new HashMap<>();
		unloadedPiglins = new HashMap<>();
		deadPiglins = new HashSet<>();
	}

	public HashMap<UUID, PiglinObj> getLoadedPiglins() {
		return loadedPiglins;
	}

	public HashMap<SavedPiglinChunk, List<PiglinObj>> getUnloadedPiglins() {
		return unloadedPiglins;
	}

	public HashSet<PiglinObj> getDeadPiglins() {
		return deadPiglins;
	}

	/**
	 * Creates the chunk's list on first use; onChunkLoad later builds a fresh key from the same
	 * world id and coordinates to find it.
	 */
	public void addUnloadedPiglin(World world, Chunk c, PiglinObj obj) {
		SavedPiglinChunk ch = new SavedPiglinChunk(world.getUID(), c.getX(), c.getZ());
		if (!unloadedPiglins.containsKey(ch)) {
			this.unloadedPiglins.put(ch, new ArrayList<>());
		}
		unloadedPiglins.get(ch).add(obj);
	}

	public void addUnloadedPiglin(UUID uid, int x, int z, PiglinObj obj) {
		SavedPiglinChunk ch = new SavedPiglinChunk(uid, x, z);
		if (!unloadedPiglins.containsKey(ch)) {
			this.unloadedPiglins.put(ch, new ArrayList<>());
		}
		unloadedPiglins.get(ch).add(obj);
	}

	public void removeTimer(PiglinObj piglin) {
		main.getCureTimeManager().removeCureTime(piglin);
	}

	/**
	 * Reaches only loaded piglins whose entity is found and is a Piglin; piglins respawned from
	 * the unloaded map are always made immune, whatever this flag was.
	 */
	public void changeZombificationImmunity(boolean immune) {
		for (PiglinObj obj : loadedPiglins.values()) {
			Entity ent = Bukkit.getServer().getEntity(obj.getPiglingUUIDInGame());
			if (ent != null && ent instanceof Piglin) {
				((Piglin) ent).setImmuneToZombification(immune);
			}
		}
	}

	/**
	 * A "{potions}" line in the configured message is replaced by one formatted line per active
	 * effect; every other line is sent as is.
	 */
	public void printPiglinInfo(Player player, Ageable ent, PiglinObj piglin) {
		player.sendMessage(" ");
		for (String msg : ConfigSettings.getPiglinInfoMessage(ent.getCustomName(),
				Bukkit.getOfflinePlayer(piglin.getCurer()).getName(), ent.getHealth(),
				Ut.itemsInInventory(piglin.getPiglinChar()))) {
			if (msg.equals("{potions}")) {
				ent.getActivePotionEffects().forEach(effect -> player.sendMessage(ConfigSettings.getPiglinInfoMessagePotionsFormat(effect)));
			} else {
				player.sendMessage(msg);
			}
		}
	}

	/**
	 * Matching piglins go into a separate list first, because removing from deadPiglins while
	 * iterating it would throw. Each is removed from the set, so its message is sent only once.
	 */
	public void onPlayerJoin(Player player) {
		if (deadPiglins.isEmpty()) {
			return;
		}
		String uuid = player.getUniqueId().toString();
		List<PiglinObj> toRemove = new LinkedList<>();
		for (PiglinObj piglin : deadPiglins) {
			if (piglin.getCurer().toString().equals(uuid)) {
				toRemove.add(piglin);
			}
		}
		deadPiglins.removeAll(toRemove);
		toRemove.forEach(piglin -> sendPiglinDeathMessage(player, piglin));
		toRemove.clear();
	}

	public void sendPiglinDeathMessage(Player player, PiglinObj piglin) {
		Object[] info = piglin.deathInfo();
		PiglinChar chr = piglin.getPiglinChar();
		player.sendMessage(" ");
		// deathInfo indexes: 5 is the location, 1 the killer's UUID or null, 4 the damage cause or
		// null. 0, 2 and 3 are Longs. A null killer prints "NONE" and a null cause prints
		// "UNKNOWN".
		// A death read back from data.yml has no type, which prints "Null".
		for (String msg : ConfigSettings.getDeathPiglinMessage(chr.getName(), piglin.getType() != null ? piglin.getType().toString() : null,
				(Location) info[5], (Long) info[3],
				info[4] != null ? info[4].toString() : "UNKNOWN",
				(Long) info[2], (Long) info[0],
				info[1] == null ? "NONE" : Bukkit.getOfflinePlayer((UUID) info[1]).getName())) {
			player.sendMessage(msg);
		}
	}

	/**
	 * The strength effect runs for the whole cure in ticks: a cure time of 300 seconds gives 300 *
	 * 20 = 6000 ticks at amplifier 1. Disabling despawn keeps the entity alive through the cure,
	 * and the metadata lets entUnload find this record again.
	 */
	public void startCurePiglin(UUID curer, PigZombie zombiePiglin) {
		PiglinObj piglin = new PiglinObj(false, null, curer, ConfigSettings.getCureTime(),
				EntityType.ZOMBIFIED_PIGLIN);
		piglin.setPiglinChar(new PiglinChar(zombiePiglin.getAge(), zombiePiglin.isAdult(), null, null, null));
		piglin.setPiglingUUIDInGame(zombiePiglin.getUniqueId());
		zombiePiglin.setRemoveWhenFarAway(false);
		zombiePiglin.getWorld().playSound(zombiePiglin.getLocation(), Sound.ENTITY_ZOMBIE_VILLAGER_CURE, 1, 1);
		zombiePiglin.removePotionEffect(PotionEffectType.WEAKNESS);
		zombiePiglin.addPotionEffect(
				new PotionEffect(PotionEffectType.INCREASE_DAMAGE, piglin.getCureTime() * 20, 1, false));
		zombiePiglin.setMetadata("pfpu", new FixedMetadataValue(main, piglin.getPiglingUUID().toString()));
		loadedPiglins.put(piglin.getPiglingUUID(), piglin);
		main.getCureTimeManager().addCureTime(piglin);
	}

	/**
	 * Acts only when the entity is loaded (no last known location) and still exists. The zombified
	 * entity is removed and a new Piglin spawned in its place, so the new in-game UUID and the
	 * metadata have to be set again. Equipment is read from the freshly spawned piglin's own gear,
	 * not carried over.
	 */
	public void spawnCuredPiglin(PiglinObj piglin) {
		Entity e = Bukkit.getServer().getEntity(piglin.getPiglingUUIDInGame());
		if (piglin.getLastKnownLocation() == null && e != null) {
			Ageable ent = (Ageable) e;
			Location loc = ent.getLocation();
			String name = ent.getCustomName();
			PiglinChar ch = new PiglinChar(ent.getAge(), ent.isAdult(), name, null, null);
			ent.getWorld().playSound(loc, Sound.ENTITY_ZOMBIE_VILLAGER_CONVERTED, 1, 1);
			ent.remove();
			ent = (Ageable) loc.getWorld().spawnEntity(loc, EntityType.PIGLIN);
			ent.setRemoveWhenFarAway(false);
			((Piglin) ent).setImmuneToZombification(true);
			ent.setAge(ch.getAge());
			if (ch.isAdult()) {
				ent.setAdult();
			} else {
				ent.setBaby();
			}
			EntityEquipment eq = ent.getEquipment();
			ch.setItemInHand(eq.getItemInMainHand());
			ch.setArmour(eq.getArmorContents());
			if (name != null) {
				ch.setName(name);
				ent.setCustomName(name);
			}
			piglin.setPiglinChar(ch);
			piglin.setPiglingUUIDInGame(ent.getUniqueId());
			piglin.setType(EntityType.PIGLIN);
			addFillers(piglin, ConfigSettings.getFillerItem(), ConfigSettings.getArmourInventoryBonusRows());
			ent.setMetadata("pfpu", new FixedMetadataValue(main, piglin.getPiglingUUID().toString()));
		}
	}

	/**
	 * An explicit location wins, otherwise the stored last known location is used; with neither,
	 * nothing spawns.
	 */
	public void respawnFromPiglinObj(PiglinObj piglin, Location loc) {
		loc = loc != null ? loc : piglin.getLastKnownLocation();
		if (loc == null) {
			return;
		}
		Ageable ent = (Ageable) loc.getWorld().spawnEntity(loc, piglin.getType());
		ent.setRemoveWhenFarAway(false);
		PiglinChar ch = piglin.getPiglinChar();
		ent.setAge(ch.getAge());
		if (ch.isAdult()) {
			ent.setAdult();
		} else {
			ent.setBaby();
		}
		ent.setCustomName(ch.getName());
		// A still-curing zombified piglin gets strength for the full configured cure time again,
		// not just the time left.
		if (ent.getType() == EntityType.ZOMBIFIED_PIGLIN) {
			ent.addPotionEffect(
					new PotionEffect(PotionEffectType.INCREASE_DAMAGE, ConfigSettings.getCureTime() * 20, 1, false));
		} else {
			EntityEquipment eq = ent.getEquipment();
			eq.setItemInMainHand(ch.getItemInHand());
			eq.setArmorContents(ch.getArmour());
			((Piglin) ent).setImmuneToZombification(true);
		}
		// The saved effects are cleared after being applied, so the next respawn does not apply
		// them twice.
		ch.getActiveEffectsOnDeload().forEach(effect -> ent.addPotionEffect(Ut.createPotionEffect(effect)));
		ch.getActiveEffectsOnDeload().clear();
		piglin.setPiglingUUIDInGame(ent.getUniqueId());
		ent.setMetadata("pfpu", new FixedMetadataValue(main, piglin.getPiglingUUID().toString()));
	}

	/**
	 * The curer is told at once only when online and informing is enabled; otherwise the death is
	 * queued for their next join.
	 */
	public void piglinDeath(Location loc, PiglinObj piglin) {
		UUID curer = piglin.getCurer();
		Player player = curer != null ? Bukkit.getPlayer(curer) : null;
		if (player != null && ConfigSettings.isInformCurerAboutPiglinDeath()) {
			this.sendPiglinDeathMessage(player, piglin);
		} else {
			deadPiglins.add(piglin);
		}
		// An uncured piglin still has a running timer, which must be stopped. A cured one drops
		// its inventory only if it is a real piglin, a death location is known and the config
		// allows it.
		if (!piglin.isCured()) {
			removeTimer(piglin);
		} else {
			if (loc != null) {
				if (piglin.getType() == EntityType.PIGLIN && ConfigSettings.isDropItemsFromInventoryOnDeath()) {
					dropItems(loc, piglin);
				}
			}
		}
		loadedPiglins.remove(piglin.getPiglingUUID());
	}

	public void onChunkLoad(Chunk c) {
		this.onChunkLoad(c.getWorld().getUID(), c.getX(), c.getZ());
	}

	public void onChunkUnload(List<Entity> ents, Chunk c) {
		this.onChunkUnload(ents, c.getWorld().getUID(), c.getX(), c.getZ());
	}

	/**
	 * The whole chunk entry is removed once every record in it has been respawned.
	 */
	private void onChunkLoad(UUID worldId, int x, int z) {
		SavedPiglinChunk sc = new SavedPiglinChunk(worldId, x, z);
		List<PiglinObj> piglins = unloadedPiglins.get(sc);
		if (piglins == null) {
			return;
		}
		for (PiglinObj obj : piglins) {
			this.entLoad(worldId, x, z, obj);
		}
		unloadedPiglins.remove(sc);
	}

	/**
	 * Records without a last known location are skipped, since respawnFromPiglinObj could not
	 * place them.
	 */
	public void entLoad(UUID worldId, int x, int z, PiglinObj obj) {
		if (obj == null) {
			return;
		}
		if (obj.getLastKnownLocation() == null) {
			return;
		}
		// Following is reset, and the record goes back into the loaded map before any entity is
		// spawned.
		obj.setFollowingCurer(false);
		loadedPiglins.put(obj.getPiglingUUID(), obj);
		if (obj.isCured()) {
			if (obj.getType() == EntityType.ZOMBIFIED_PIGLIN) {
				// The cure completed while unloaded: the zombified piglin comes back, then turns.
				respawnFromPiglinObj(obj, null);
				obj.setLastKnownLocation(null);
				spawnCuredPiglin(obj);
			} else {
				respawnFromPiglinObj(obj, null);
			}
		} else {
			respawnFromPiglinObj(obj, null);
		}
		// Clearing the location marks the record as loaded again; spawnCuredPiglin relies on it
		// being null.
		obj.setLastKnownLocation(null);
	}

	private void onChunkUnload(List<Entity> ents, UUID uid, int x, int z) {
		for (Entity e : ents) {
			this.entUnload(e, uid, x, z);
		}
	}

	/**
	 * Only piglins and zombified piglins that carry "pfpu" metadata and have a loaded record are
	 * saved; anything else is left alone.
	 */
	public void entUnload(Entity e, UUID uid, int x, int z) {
		if (e == null) {
			return;
		}
		if (!(e instanceof Piglin) && !(e instanceof PigZombie)) {
			return;
		}
		Ageable ent = (Ageable) e;
		UUID specificUUID = Ut.getUUIDFromMetadata(e);
		if (specificUUID == null) {
			return;
		}

		PiglinObj obj = loadedPiglins.get(specificUUID);
		if (obj == null) {
			return;
		}
		obj.setLastKnownLocation(ent.getLocation());
		obj.setFollowingCurer(false);

		PiglinChar pc = obj.getPiglinChar();
		pc.setAdult(ent.isAdult());
		pc.setAge(ent.getAge());
		pc.setName(ent.getCustomName());

		// Only cured piglins have their worn gear copied into the inventory; a zombified piglin's
		// equipment is not kept.
		if (obj.isCured()) {
			saveArmourItems(ent.getEquipment(), obj);
		}

		// Save active potion effects
		ent.getActivePotionEffects().forEach(effect -> pc.getActiveEffectsOnDeload().add(new PotionEffectSer(effect)));

		// The record is moved to the chunk's list before the entity is removed, so the record is
		// then the only copy of this piglin's state.
		addUnloadedPiglin(uid, x, z, obj);
		loadedPiglins.remove(specificUUID);
		ent.remove();
	}

	/**
	 * Bukkit returns armour as boots, leggings, chestplate, helmet, so those land in slots 0 to 3;
	 * the main hand goes to slot 5, which is the layout savePiglinInventory reads back.
	 */
	public void saveArmourItems(EntityEquipment eq, PiglinObj piglin) {
		Inventory piglinInv = piglin.getPiglinChar().getInv();
		int i = 0;
		for (ItemStack item : eq.getArmorContents()) {
			piglinInv.setItem(i++, item);
		}
		piglinInv.setItem(5, eq.getItemInMainHand());
	}

	/**
	 * Empty slots and filler items are skipped, so only real items, armour slots included, fall at
	 * the death spot.
	 */
	private void dropItems(Location loc, PiglinObj piglin) {
		World w = loc.getWorld();
		for (ItemStack item : piglin.getPiglinChar().getInv().getContents()) {
			if (item == null) {
				continue;
			}
			if (Ut.isFillerItem(item)) {
				continue;
			}
			w.dropItemNaturally(loc, item);
		}
	}

	/**
	 * Loaded and unloaded records are merged into one set so that each is padded once.
	 */
	public void changeInventoryRows(ItemStack filler, int rows) {
		HashSet<PiglinObj> piglins = new HashSet<>(loadedPiglins.values());
		for (List<PiglinObj> unloaded : unloadedPiglins.values()) {
			piglins.addAll(unloaded);
		}
		for (PiglinObj piglin : piglins) {
			this.addFillers(piglin, filler, rows);
		}
	}

	/**
	 * Worked case: rows = 2 gives size 27, so slots 27 to 53 get the filler (replacing whatever
	 * was there) and fillers in slots 9 to 26 are cleared while real items stay. Rows of 5 or more
	 * leave no filler slots.
	 */
	private void addFillers(PiglinObj piglin, ItemStack filler, int rows) {
		int size = (rows * 9) + 9; // The + 9 is because the armour and other equipment is in the first row
		Inventory items = piglin.getPiglinChar().getInv();
		for (int i = 9; i < 54; i++) { // Again the + 9 is because the armour and other equipment is in the first row
			if (i >= size) {
				items.setItem(i, filler);
			} else if (Ut.isFillerItem(items.getItem(i))) {
				items.setItem(i, null);
			}
		}
	}

	/**
	 * Open the piglin inventory
	 */
	public Inventory openPiglinInventory(PiglinObj piglin) {
		Inventory inv = piglin.getPiglinChar().getInv();

		// A live piglin's worn gear is copied in first, so the shown inventory matches what it is
		// wearing.
		UUID uuid = piglin.getPiglingUUIDInGame();
		Entity ent = uuid != null ? Bukkit.getEntity(uuid) : null;
		if (ent != null) {
			if (ent instanceof Piglin) {
				saveArmourItems(((Piglin) ent).getEquipment(), piglin);
			}
		}

		for (int i = 4; i < 8; i++) {
			// Slot 5 holds the main hand item, slots 4, 6 and 7 are blocked with marked filler items
			if (i == 4 || i == 6 || i == 7) {
				inv.setItem(i, Ut.markItem(piglin.getPiglingUUID().toString(), ConfigSettings.getFillerItem()));
			}
		}
		return inv;
	}

	/**
	 * Does nothing when the entity is not loaded. The inventory passed in must have at least 54
	 * slots; all 54 are copied back, then slots 0 to 3 and 5 are put on the entity's armour and
	 * main hand.
	 */
	public void savePiglinInventory(PiglinObj piglin, Inventory inv) {
		Entity e = piglin.getPiglingUUIDInGame() != null
				? Bukkit.getServer().getEntity(piglin.getPiglingUUIDInGame())
				: null;
		if (e != null) {
			if (e instanceof Ageable) {
				ItemStack[] invContent = inv.getContents();
				Inventory items = piglin.getPiglinChar().getInv();
				for (int i = 0; i < 54; i++) {
					items.setItem(i, invContent[i]);
				}
				Ageable ent = (Ageable) e;
				EntityEquipment eq = ent.getEquipment();
				eq.setBoots(invContent[0]);
				eq.setLeggings(invContent[1]);
				eq.setChestplate(invContent[2]);
				eq.setHelmet(invContent[3]);
				eq.setItemInMainHand(invContent[5]);
			}
		}
	}

	/**
	 * Returns true when the item was consumed or used on the piglin, false when feeding is off,
	 * the feeder is not allowed, golden carrots are off or the item has no effect here. In
	 * survival the held stack shrinks by one and the empty container (bowl, bottle, bucket) is
	 * handed back.
	 */
	public boolean piglinEatsFood(Piglin ent, ItemStack item, PiglinChar chr, boolean isCurer, Player player) {
		if (!ConfigSettings.isFeedPiglin()) {
			return false;
		}
		if (!isCurer) {
			if (!ConfigSettings.isFeedPiglinByAnyone()) {
				return false;
			}
		}

		Material mat = item.getType();

		/* Honey bottles only exist from version 15 on, so they are handled apart */
		if (ConfigSettings.getVersion() >= 15) {
			if (mat == Material.HONEY_BOTTLE) {
				ent.removePotionEffect(PotionEffectType.POISON);
				ent.getWorld().playSound(ent.getLocation(), Sound.ITEM_HONEY_BOTTLE_DRINK, 1, 1);
				if (player.getGameMode() == GameMode.CREATIVE) {
					return true;
				}
				item.setAmount(item.getAmount() - 1);
				player.getInventory().setItemInMainHand(item);
				player.getInventory().addItem(new ItemStack(Material.GLASS_BOTTLE));
				return true;
			}
		}

		boolean isLiquid = false;
		Random random = new Random();
		ItemStack giveBack = null;

		switch (mat) {

		case GOLDEN_CARROT:
			if (!ConfigSettings.isFeedGoldenCarrot()) {
				return false;
			}
			// Golden carrots toggle baby and adult, and the stored age is reset to 0 so the saved
			// state agrees with the entity.
			if (ent.isAdult()) {
				ent.setBaby();
			} else {
				ent.setAdult();
			}
			chr.setAdult(!chr.isAdult());
			chr.setAge(0);
			break;
		case SUSPICIOUS_STEW:
			ent.addPotionEffects(((SuspiciousStewMeta) item.getItemMeta()).getCustomEffects());
			isLiquid = true;
			giveBack = new ItemStack(Material.BOWL);
			break;
		case GOLDEN_APPLE:
			ent.addPotionEffect(new PotionEffect(PotionEffectType.REGENERATION, 100, 1, false));
			ent.addPotionEffect(new PotionEffect(PotionEffectType.ABSORPTION, 2400, 0, false));
			break;
		case SPIDER_EYE:
			ent.addPotionEffect(new PotionEffect(PotionEffectType.POISON, 100, 0, false));
			break;
		case POISONOUS_POTATO:
			// nextInt(101) gives 0 to 100, so values 0 to 60 (61 of 101) poison, about a 60%
			// chance.
			int chance = random.nextInt(101);
			if (chance <= 60) {
				ent.addPotionEffect(new PotionEffect(PotionEffectType.POISON, 100, 0, false));
			}
			break;
		case POTION:
			PotionMeta meta = (PotionMeta) item.getItemMeta();
			PotionData data = meta.getBasePotionData();
			// Durations are in seconds before conversion: normal 180 becomes 3600 ticks, extended
			// 500 becomes 10000, and upgraded 90 becomes 1800 at amplifier 1.
			int duration = 180;
			if (data.isExtended()) {
				duration = 500;
			} else if (data.isUpgraded()) {
				duration = 90;
			}
			if (data.getType() != PotionType.INSTANT_HEAL && data.getType() != PotionType.INSTANT_DAMAGE) {
				duration *= 20;
			} else {
				// Instant health and instant damage only last a single tick
				duration = 1;
			}
			// A base potion without an effect, such as water, gives only its custom effects.
			if (data.getType().getEffectType() != null) {
				ent.addPotionEffect(
						new PotionEffect(data.getType().getEffectType(), duration, data.isUpgraded() ? 1 : 0, false));
			}
			ent.addPotionEffects(meta.getCustomEffects());
			isLiquid = true;
			giveBack = new ItemStack(Material.GLASS_BOTTLE);
			break;
		case PUFFERFISH:
			ent.addPotionEffect(new PotionEffect(PotionEffectType.POISON, 1200, 1, false));
			break;
		case MILK_BUCKET:
			// Milk removes every active effect, one type at a time.
			ent.getActivePotionEffects().forEach(effect -> ent.removePotionEffect(effect.getType()));
			isLiquid = true;
			giveBack = new ItemStack(Material.BUCKET);
			break;
		case ENCHANTED_GOLDEN_APPLE:
			ent.addPotionEffect(new PotionEffect(PotionEffectType.REGENERATION, 400, 1, false));
			ent.addPotionEffect(new PotionEffect(PotionEffectType.ABSORPTION, 2400, 3, false));
			ent.addPotionEffect(new PotionEffect(PotionEffectType.DAMAGE_RESISTANCE, 6000, 0, false));
			ent.addPotionEffect(new PotionEffect(PotionEffectType.FIRE_RESISTANCE, 6000, 0, false));
			break;
		case CHORUS_FRUIT:
			// Starts the attempt count at 0 and teleports to whatever location is chosen, which
			// may be the piglin's own spot.
			ent.teleport(chooseRandomLocation(random, 0, ent.getLocation().clone(), ent.getWorld()));
			break;
		default:
			return false;
		}
		ent.getWorld().playSound(ent.getLocation(), isLiquid ? Sound.ENTITY_GENERIC_DRINK : Sound.ENTITY_GENERIC_EAT, 1,
				1);

		// In creative nothing is taken from the player, but the effect has already been applied.
		if (player.getGameMode() == GameMode.CREATIVE) {
			return true;
		}
		item.setAmount(item.getAmount() - 1);
		player.getInventory().setItemInMainHand(item);
		if (giveBack != null) {
			player.getInventory().addItem(giveBack);
		}
		return true;
	}

	/**
	 * Tries random offsets of -8 to 7 blocks on x and z, retrying on water, lava or powder snow.
	 * After 17 failed attempts (tries 0 to 16) it plays a break sound and returns the original
	 * location unchanged.
	 */
	public Location chooseRandomLocation(Random random, int tries, Location l, World w) {
		if (tries > 16) {
			w.playSound(l, Sound.ENTITY_ITEM_BREAK, 1, 1);
			return l;
		}
		int x = random.nextInt(16) - 8;
		int z = random.nextInt(16) - 8;
		Block block = w.getBlockAt(l.getBlockX() + x, l.getBlockY(), l.getBlockZ() + z);
		Material type = block.getType();
		if (type == Material.WATER || type == Material.LAVA || type == Material.POWDER_SNOW) {
			tries += 1;
			return chooseRandomLocation(random, tries, l, w);
		}
		// A solid block at the piglin's height is swapped for the top block of that column, which
		// is then checked for fluids again.
		if (!type.isAir()) {
			block = w.getHighestBlockAt(block.getLocation());
			type = block.getType();
		}
		if (type == Material.WATER || type == Material.LAVA || type == Material.POWDER_SNOW) {
			tries += 1;
			return chooseRandomLocation(random, tries, l, w);
		}
		w.playSound(l, Sound.ENTITY_FOX_TELEPORT, 1, 1);
		l = block.getLocation();
		w.playSound(l, Sound.ITEM_CHORUS_FRUIT_TELEPORT, 1, 1);
		return l;
	}

}
