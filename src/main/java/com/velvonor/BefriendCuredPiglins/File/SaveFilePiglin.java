/*
 * Persists the plugin's tracked piglins to data.yml in the plugin folder and rebuilds them from
 * it. saveAllPiglins clears the Piglins and DeadPiglins sections, then writes each dead piglin and
 * each loaded or unloaded piglin. Composite values (character data, inventory, potions, damage
 * info) are written as Base64 text of a Bukkit object stream. loadAllPiglins reverses this: it
 * first migrates entries in the legacy inHand/armour layout, then rebuilds the rest, respawning
 * piglins in chunks that stay loaded and parking the others in the manager's unloaded lists.
 */
package com.velvonor.BefriendCuredPiglins.File;

import com.velvonor.BefriendCuredPiglins.BCP;
import com.velvonor.BefriendCuredPiglins.Config.ConfigSettings;
import com.velvonor.BefriendCuredPiglins.Managers.CureTimeManager;
import com.velvonor.BefriendCuredPiglins.Managers.PiglinManager;
import com.velvonor.BefriendCuredPiglins.Piglin.PiglinChar;
import com.velvonor.BefriendCuredPiglins.Piglin.PiglinObj;
import com.velvonor.BefriendCuredPiglins.Piglin.PotionEffectSer;
import com.velvonor.BefriendCuredPiglins.Ut;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Ageable;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.PigZombie;
import org.bukkit.entity.Piglin;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.io.BukkitObjectInputStream;
import org.bukkit.util.io.BukkitObjectOutputStream;
import org.yaml.snakeyaml.external.biz.base64Coder.Base64Coder;

public class SaveFilePiglin {

	private BCP main;
	private File dataFile;
	/**
	 * Holds the parsed YAML of dataFile; every read and write goes through it, and only saveFile
	 * writes it to disk.
	 */
	private FileConfiguration dataConfig;
	public FileConfiguration getDataConfig() {
		return dataConfig;
	}
	public File getDataFile() {
		return dataFile;
	}

	/**
	 * Loads data.yml into dataConfig; if the file is not on disk yet, the bundled data.yml
	 * resource is copied out without overwriting.
	 */
	public SaveFilePiglin(BCP main) {
		this.main = main;
		dataFile = new File(this.main.getDataFolder(), "data.yml");
		dataConfig = YamlConfiguration.loadConfiguration(dataFile);
		if (!dataFile.exists()) {
			this.main.saveResource("data.yml", false);
		}
	}

	/**
	 * Wipes both sections and writes the file first, so entries for piglins no longer tracked do
	 * not survive. The sections are then rebuilt from the PiglinManager and saved again at the
	 * end.
	 */
	public void saveAllPiglins() {
		dataConfig.set("Piglins", null);
		dataConfig.set("DeadPiglins", null);
		saveFile();
		PiglinManager mn = main.getPiglinManager();
		for (PiglinObj deadPiglin : mn.getDeadPiglins()) {
			String id = deadPiglin.getPiglingUUID().toString();
			dataConfig.set("DeadPiglins." + id + ".curer", deadPiglin.getCurer().toString());
			dataConfig.set("DeadPiglins." + id + ".piglinChar", objectToString(null, deadPiglin.getPiglinChar(), null, null));
			dataConfig.set("DeadPiglins." + id + ".damageInfo", objectToString(null, null, null, deadPiglin.deathInfo()));
		}
		// Loaded and unloaded piglins are merged into one set, so each PiglinObj is written once
		// even if it appears in both collections.
		HashSet<PiglinObj> piglins = new HashSet<PiglinObj>(mn.getLoadedPiglins().values());
		for (List<PiglinObj> unloaded : mn.getUnloadedPiglins().values()) {
			piglins.addAll(unloaded);
		}
		for (PiglinObj piglin : piglins) {
			Entity e = piglin.getPiglingUUIDInGame() != null ? Bukkit.getServer().getEntity(piglin.getPiglingUUIDInGame()) : null;
			// A piglin is written only if it can be placed: either its live entity is found or it
			// has a last known location. A found entity must be a Piglin or PigZombie; an entity
			// of any other type causes the piglin to be skipped.
			if ((e != null || piglin.getLastKnownLocation() != null) && (e == null || e instanceof Piglin || e instanceof PigZombie)) {
				Ageable ent = (e != null) ? (Ageable) e : null;
				Location loc = (ent != null) ? ent.getLocation() : piglin.getLastKnownLocation();
				if (loc == null) {
					continue;
				}
				String id = piglin.getPiglingUUID().toString();
				PiglinChar chr = piglin.getPiglinChar();
				// For a live entity, age, adult flag, custom name and current potion effects are
				// copied into the PiglinChar, so the saved state matches the world rather than the
				// last snapshot.
				if (ent != null) {
					chr.setAge(ent.getAge());
					chr.setAdult(ent.isAdult());
					chr.setName(ent.getCustomName());
					chr.getActiveEffectsOnDeload().clear();
					ent.getActivePotionEffects().forEach(effect ->
						chr.getActiveEffectsOnDeload().add(new PotionEffectSer(effect))
					);
				}
				Inventory items = chr.getInv();
				// Slots 0 to 53 are checked, and any item for which Ut.isFillerItem is true is
				// cleared, so filler items never reach the saved inventory.
				for (int i = 0; i < 54; i++) { // Remove filler items
					if (Ut.isFillerItem(items.getItem(i))) {
						items.setItem(i, null);
					}
				}
				dataConfig.set("Piglins." + id + ".curer", piglin.getCurer().toString());
				dataConfig.set("Piglins." + id + ".location", Ut.locationToString(loc));
				dataConfig.set("Piglins." + id + ".cureTime", piglin.getCureTime());
				dataConfig.set("Piglins." + id + ".type", piglin.getType().toString());
				dataConfig.set("Piglins." + id + ".piglinGeneralInfo", objectToString(null, chr, null, null));
				dataConfig.set("Piglins." + id + ".potions", objectToString(null, null, chr.getActiveEffectsOnDeload(), null));
				// The inventory is stored only for a cured piglin of type PIGLIN. Others get no
				// piglinInv key, and on load inventoryFromString then returns an empty 54-slot
				// inventory.
				if (piglin.isCured() && piglin.getType() == EntityType.PIGLIN) { // Piglin Cured
					dataConfig.set("Piglins." + id + ".piglinInv", objectToString(items, null, null, null));
				}
				dataConfig.set("Piglins." + id + ".damageInfo", objectToString(null, null, null, piglin.deathInfo()));
				// The live entity is removed only after its data has been written into dataConfig.
				// This keeps the piglin out of the world, since loadAllPiglins respawns it.
				if (ent != null) {
					ent.remove();
				}
			}
		}
		saveFile();
	}

	/**
	 * Dead piglins are restored first. Then any legacy entries are migrated, and then every
	 * current-format entry under Piglins is rebuilt. An entry with an unparsable UUID or curer is
	 * skipped silently.
	 */
	public void loadAllPiglins() {
		CureTimeManager ctm = main.getCureTimeManager();
		PiglinManager pm = main.getPiglinManager();
		ConfigurationSection deadSec = dataConfig.getConfigurationSection("DeadPiglins");
		ConfigurationSection sec = dataConfig.getConfigurationSection("Piglins");
		if (deadSec != null && !deadSec.getKeys(false).isEmpty()) {
			for (String id : deadSec.getKeys(false)) {
				String ident = "DeadPiglins." + id;
				UUID uuid = Ut.uuidFromString(id);
				UUID curer = Ut.uuidFromString(dataConfig.getString(ident + ".curer"));
				if (uuid != null && curer != null) {
					Object[] info = generalInfoFromString(dataConfig.getString(ident + ".piglinChar"));
					Object[] damageInfo = damageInfoFromString(dataConfig.getString(ident + ".damageInfo"));
					// Dead piglins get only age, adult flag and name back; the inventory and
					// potions are null.
					pm.getDeadPiglins().add(new PiglinObj(uuid, new PiglinChar((int) info[0], (boolean) info[1], (String) info[2], null, null), curer, damageInfo));
				}
			}
		}
		if (sec != null && !sec.getKeys(false).isEmpty()) {
			loadOldPiglinFile(pm, sec);
			for (String id : sec.getKeys(false)) {
				String ident = "Piglins." + id;
				UUID uuid = Ut.uuidFromString(id);
				UUID curer = Ut.uuidFromString(dataConfig.getString(ident + ".curer"));
				int cureTime = dataConfig.getInt(ident + ".cureTime");
				String t = dataConfig.getString(ident + ".type");
				EntityType type;
				try {
					type = EntityType.valueOf(t.toUpperCase());
				} catch (IllegalArgumentException | NullPointerException e) {
					// If the type is missing or unknown, it is inferred from cureTime. For
					// example, cureTime 0 gives PIGLIN, and cureTime 120 gives ZOMBIFIED_PIGLIN.
					type = cureTime <= 0 ? EntityType.PIGLIN : EntityType.ZOMBIFIED_PIGLIN;
				}
				if (uuid != null && curer != null) {
					Location loc = Ut.locationFromString(dataConfig.getString(ident + ".location"));
					if (loc == null) {
						continue;
					}
					// A piglin counts as cured exactly when its stored cureTime is zero or less.
					// Uncured ones are handed to the CureTimeManager below.
					PiglinObj piglin = new PiglinObj(cureTime <= 0, uuid, curer, cureTime, type);
					Object[] info = generalInfoFromString(dataConfig.getString(ident + ".piglinGeneralInfo"));
					Inventory inv = inventoryFromString(dataConfig.getString(ident + ".piglinInv"));
					HashSet<PotionEffectSer> potions = potionsFromString(dataConfig.getString(ident + ".potions"));
					// The stored name is passed through ConfigSettings.color before being set.
					PiglinChar ch = new PiglinChar((int) info[0], (Boolean) info[1], ConfigSettings.color((String) info[2]), inv, potions);
					Object[] damageInfo = damageInfoFromString(dataConfig.getString(ident + ".damageInfo"));
					piglin.setPiglinChar(ch);
					piglin.setDamageInfo(damageInfo);
					if (!piglin.isCured()) {
						ctm.addCureTime(piglin);
					}
					// If the chunk is not loaded, or it can be unloaded, the piglin is not
					// spawned. Instead it is recorded against its world and chunk with its
					// location. Otherwise it is respawned now and registered as loaded by its
					// UUID.
					if (!loc.getChunk().isLoaded() || loc.getChunk().unload()) {
						piglin.setLastKnownLocation(loc);
						pm.addUnloadedPiglin(loc.getWorld(), loc.getChunk(), piglin);
						continue;
					}
					pm.respawnFromPiglinObj(piglin, loc);
					pm.getLoadedPiglins().put(piglin.getPiglingUUID(), piglin);
				}
			}
		}
	}

	// Converts entries stored in the legacy format (inHand/armour/name)
	private void loadOldPiglinFile(PiglinManager pm, ConfigurationSection sec) {
		// Only entries that have both an inHand item and a non-empty armour section are treated as
		// legacy. Each converted entry is a cured adult PIGLIN aged 0 with no potions. It is
		// placed the same way as in loadAllPiglins and then deleted from dataConfig; the file is
		// saved once after the loop.
		for (String id : sec.getKeys(false)) {
			String ident = "Piglins." + id;
			ItemStack item = dataConfig.getItemStack(ident + ".inHand");
			ConfigurationSection armour = dataConfig.getConfigurationSection(ident + ".armour");
			if (item != null && armour != null && !armour.getKeys(false).isEmpty()) {
				UUID uuid = Ut.uuidFromString(id);
				UUID curer = Ut.uuidFromString(dataConfig.getString(ident + ".curer"));
				if (uuid != null && curer != null) {
					Location loc = Ut.locationFromString(dataConfig.getString(ident + ".location"));
					if (loc == null) {
						continue;
					}
					PiglinObj piglin = new PiglinObj(true, uuid, curer, 0, EntityType.PIGLIN);
					String name = ConfigSettings.color(dataConfig.getString(ident + ".name"));
					PiglinChar chr = new PiglinChar(0, true, name, fromConfigurationSection(ident, item, armour), new HashSet<PotionEffectSer>());
					piglin.setPiglinChar(chr);
					if (!loc.getChunk().isLoaded() || loc.getChunk().unload()) {
						piglin.setLastKnownLocation(loc);
						pm.addUnloadedPiglin(loc.getWorld(), loc.getChunk(), piglin);
					} else {
						pm.respawnFromPiglinObj(piglin, loc);
						pm.getLoadedPiglins().put(piglin.getPiglingUUID(), piglin);
					}
					dataConfig.set(ident, null);
				}
			}
		}
		saveFile();
	}

	/**
	 * Serialises exactly one of the four arguments, checked in the order inv, chr, potions,
	 * damageInfo, and ignores the rest. Write order must match the matching *FromString reader.
	 * Any exception is printed, and the empty string is returned.
	 */
	private String objectToString(Inventory inv, PiglinChar chr, HashSet<PotionEffectSer> potions, Object[] damageInfo) {
		try {
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			BukkitObjectOutputStream dataOutput = new BukkitObjectOutputStream(outputStream);
			if (inv != null) {
				int size = inv.getSize();
				dataOutput.writeInt(size);
				for (int i = 0; i < size; i++) {
					dataOutput.writeObject(inv.getItem(i));
				}
			} else if (chr != null) {
				dataOutput.writeInt(chr.getAge());
				dataOutput.writeBoolean(chr.isAdult());
				// A null name is replaced by a fixed placeholder string, so the stream always
				// contains a name object.
				dataOutput.writeObject(chr.getName() != null ? chr.getName() : "NameNotFound404DontNameThisToAnyPiglin");
			} else if (potions != null) {
				dataOutput.writeObject(potions);
			} else if (damageInfo != null) {
				// damageInfo layout: long, object, long, long, object, object. Elements 0, 2 and 3
				// must be boxed Longs, or the cast throws and the empty string is returned.
				dataOutput.writeLong((long) damageInfo[0]);
				dataOutput.writeObject(damageInfo[1]);
				dataOutput.writeLong((long) damageInfo[2]);
				dataOutput.writeLong((long) damageInfo[3]);
				dataOutput.writeObject(damageInfo[4]);
				dataOutput.writeObject(damageInfo[5]);
			}
			dataOutput.close();
			final String s = Base64Coder.encodeLines(outputStream.toByteArray());
			outputStream.close();
			return s;
		} catch (Exception e) {
			System.out.println("Unable to save inventory/general info or potions");
		}
		return "";
	}

	/**
	 * The slot count is read from the stream, and exactly that many ItemStacks are then read. A
	 * null string or any read failure yields an empty 54-slot inventory with the armour inventory
	 * title.
	 */
	private Inventory inventoryFromString(String s) {
		try {
			if (s == null) {
				return Bukkit.createInventory(null, 54, ConfigSettings.getArmourInventoryName());
			}
			ByteArrayInputStream inputStream = new ByteArrayInputStream(Base64Coder.decodeLines(s));
			BukkitObjectInputStream dataInput = new BukkitObjectInputStream(inputStream);
			Inventory inventory = Bukkit.getServer().createInventory(null, dataInput.readInt(), ConfigSettings.getArmourInventoryName());
			for (int i = 0; i < inventory.getSize(); i++) {
				inventory.setItem(i, (ItemStack) dataInput.readObject());
			}
			dataInput.close();
			inputStream.close();
			return inventory;
		} catch (Exception e) {
			System.out.println("Unable to retrieve piglin inventory");
		}
		return Bukkit.createInventory(null, 54, ConfigSettings.getArmourInventoryName());
	}

	/**
	 * Reads int age, boolean adult and name, mirroring objectToString's chr branch. The default
	 * {0, true, null} is used for a null string or failed read.
	 */
	private Object[] generalInfoFromString(String s) {
		final Object[] defaultInfo = new Object[] {0, true, null};
		try {
			if (s == null) {
				return defaultInfo;
			}
			Object[] info = new Object[3];
			ByteArrayInputStream inputStream = new ByteArrayInputStream(Base64Coder.decodeLines(s));
			BukkitObjectInputStream dataInput = new BukkitObjectInputStream(inputStream);
			info[0] = dataInput.readInt();
			info[1] = dataInput.readBoolean();
			info[2] = dataInput.readObject();
			dataInput.close();
			inputStream.close();
			return info;
		} catch (Exception e) {
			System.out.println("Unable to retrieve piglin general info");
		}
		return defaultInfo;
	}

	/**
	 * Mirrors the damageInfo branch of objectToString. The default {0L, null, 0L, 0L, null, null}
	 * is used when the string is null or decoding fails.
	 */
	private Object[] damageInfoFromString(String s) {
		Object[] defaultInfo = new Object[] {0L, null, 0L, 0L, null, null};
		try {
			if (s == null) {
				return defaultInfo;
			}
			Object[] info = new Object[6];
			ByteArrayInputStream inputStream = new ByteArrayInputStream(Base64Coder.decodeLines(s));
			BukkitObjectInputStream dataInput = new BukkitObjectInputStream(inputStream);
			info[0] = dataInput.readLong();
			info[1] = dataInput.readObject();
			info[2] = dataInput.readLong();
			info[3] = dataInput.readLong();
			info[4] = dataInput.readObject();
			info[5] = dataInput.readObject();
			dataInput.close();
			inputStream.close();
			return info;
		} catch (Exception e) {
			System.out.println("Unable to retrieve piglin damage info");
		}
		return defaultInfo;
	}

	/**
	 * Returns the deserialised set as-is, with an unchecked cast. A missing string or failure
	 * gives a new empty set.
	 */
	private HashSet<PotionEffectSer> potionsFromString(String s) {
		try {
			if (s == null) {
				return new HashSet<>();
			}
			ByteArrayInputStream inputStream = new ByteArrayInputStream(Base64Coder.decodeLines(s));
			BukkitObjectInputStream dataInput = new BukkitObjectInputStream(inputStream);
			HashSet<PotionEffectSer> potions = (HashSet<PotionEffectSer>) dataInput.readObject();
			dataInput.close();
			inputStream.close();
			return potions;
		} catch (Exception e) {
			System.out.println("Unable to retrieve piglin potions");
		}
		return new HashSet<>();
	}

	/**
	 * Rebuilds a legacy 54-slot inventory. The held item goes in slot 5, and the armour items fill
	 * slots from 0 in the section's key order.
	 */
	private Inventory fromConfigurationSection(String ident, ItemStack item, ConfigurationSection armour) {
		Inventory inv = Bukkit.createInventory(null, 54, ConfigSettings.getArmourInventoryName());
		inv.setItem(5, item);
		int i = 0;
		for (String arm : armour.getKeys(false)) {
			inv.setItem(i++, dataConfig.getItemStack(ident + ".armour." + arm));
		}
		return inv;
	}

	/**
	 * An IOException is only printed, so callers carry on even when data.yml could not be written.
	 */
	private void saveFile() {
		try {
			dataConfig.save(dataFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
