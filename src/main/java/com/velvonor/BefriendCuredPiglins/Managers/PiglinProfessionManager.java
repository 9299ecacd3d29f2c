/*
 * Reads professions.yml into profession definitions, a weighted selection table and a map of items
 * that change a profession, then uses them to give piglins a profession and, when LibsDisguise is
 * present, a player skin. loadProfessions rebuilds all of that state from the file and runs from
 * the constructor, so every other method reads what the last load produced. assignProfession picks
 * a profession by weight and feedPiglin switches it when a configured item is fed; both end in
 * applyDisguise, which equips the profession's items and sets the skin.
 */
package com.velvonor.BefriendCuredPiglins.Managers;

import com.comphenix.protocol.wrappers.WrappedGameProfile;
import com.velvonor.BefriendCuredPiglins.BCP;
import com.velvonor.BefriendCuredPiglins.Piglin.ChangeItem;
import com.velvonor.BefriendCuredPiglins.Piglin.PiglinObj;
import com.velvonor.BefriendCuredPiglins.Piglin.PiglinProfession;
import com.velvonor.BefriendCuredPiglins.Piglin.ProfessionItem;
import com.velvonor.BefriendCuredPiglins.Piglin.RandomAmount;
import com.velvonor.BefriendCuredPiglins.Utils.ItemUt;
import com.mojang.authlib.GameProfile;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import me.libraryaddict.disguise.DisguiseAPI;
import me.libraryaddict.disguise.disguisetypes.PlayerDisguise;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Piglin;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;

public class PiglinProfessionManager {

	// configurations

	private TreeMap<Integer, String> professionTable = new TreeMap<>();

	/**
	 * Keyed by lower-cased profession id; after loadProfessions it always holds a "default" entry.
	 */
	private HashMap<String, PiglinProfession> professions = new HashMap<>();

	/**
	 * One entry per material; a later config line for the same material replaces an earlier one.
	 */
	private HashMap<Material, ChangeItem> changeItems = new HashMap<>();

	private boolean areProfessionsEnaled;

	private boolean allowProfessionChange;

	private boolean allowProfessionChangeAfter;

	private boolean professionCanBeChangedByNonOwner;

	private boolean canPreciousItemsBeUsed;

	private int professionsTotal;

	// other fields

	private FileConfiguration config;

	private File data;
	
	public PiglinProfessionManager(BCP main) {
		data = new File(main.getDataFolder(), "professions.yml");
		// The config is parsed before the default file is copied, so it may be empty here;
		// loadProfessions reloads from disk and so picks up the copied resource.
		config = YamlConfiguration.loadConfiguration(data);
		if (!data.exists())
			main.saveResource("professions.yml", false);
		loadProfessions();
	}
	
	public boolean getAreProfessionsEnaled() {
		return areProfessionsEnaled;
	}
	
	/**
	 * Returns null while professions are disabled; an id not found among the lower-cased keys is
	 * overwritten on the piglin with "default".
	 */
	public PiglinProfession getProfession (PiglinObj piglin) {
		if (!areProfessionsEnaled)
			return null;
		String prof = piglin.getPiglinProfession();
		PiglinProfession profession = professions.get(prof);
		if (profession != null)
			return profession;
		profession = professions.get("default");
		piglin.setPiglinProfession("default");
		return profession;
	}
	
	/**
	 * The id is lower-cased only for the lookup; an unknown id is rewritten to "default", a known
	 * one stays as stored.
	 */
	public void checkPiglinProfession (PiglinObj obj) {
		String id = obj.getPiglinProfession();
		if (id == null)
			obj.setPiglinProfession(id = "default");
		else
			id = id.toLowerCase();
		PiglinProfession profession = professions.get(id);
		if (profession != null)
			return;
		profession = professions.get("default");
		obj.setPiglinProfession("default");
	}
	
	public void applyDisguise (PiglinObj piglin, Entity ent) {
		// Removes any earlier disguise first, when LibsDisguise is installed, so a profession change
		// does not leave the old skin behind.
		if (BCP.isLibsDisguise())
			DisguiseAPI.undisguiseToAll(ent);
		// getProfession returns null while professions are disabled, so this call expects them
		// enabled.
		PiglinProfession profession = this.getProfession(piglin);
		profession.applyItems((Piglin)ent);
		if (!BCP.isLibsDisguise() || profession.getProperty() == null)
			return;
		GameProfile profile = new GameProfile(UUID.randomUUID(), ent.getCustomName() != null ? ent.getCustomName() : "");
		profile.getProperties().put("textures", profession.getProperty());
		DisguiseAPI.disguiseToAll(ent, new PlayerDisguise(WrappedGameProfile.fromHandle(profile)));
	}
	
	public void assignProfession (PiglinObj piglin, Entity ent) {
		// Example: selectionChance ["farmer:30", "smith:70"] gives {30=farmer, 100=smith} with
		// total 100; a roll of 30 picks farmer and 45 picks smith. An empty table gives a null key
		// and falls back to "default".
		Integer profId = professionTable.ceilingKey(ItemUt.getRandom(0, professionsTotal));
		String prof = profId != null ? professionTable.get(profId) : null;
		if (prof == null)
			prof = "default";
		PiglinProfession profession = professions.get(prof);
		if (profession == null)
			profession = professions.get("default");
		if (profession == null)
			return;
		piglin.setPiglinProfession(prof);
		this.applyDisguise(piglin, ent); 
	}
	
	/**
	 * Returns true once a usable change item is fed, even if the chance roll fails, and false when
	 * no change is allowed or the piglin already has the target profession.
	 */
	public boolean feedPiglin (PiglinObj piglin, Entity ent, ItemStack item, boolean curer) {
		String piglinProf = piglin.getPiglinProfession();
		if (piglinProf == null)
			piglin.setPiglinProfession(piglinProf = "default");
		// Needs the feeder to be the curer or non-owners to be allowed, changes enabled, and
		// either later changes allowed or the piglin still at "default".
		if ((professionCanBeChangedByNonOwner || curer) && allowProfessionChange && (allowProfessionChangeAfter || piglinProf.equalsIgnoreCase("default"))) {
			ChangeItem change = changeItems.get(item.getType());
			if (change != null && this.canUseItem(item)) {
				String id = change.getProfessionId();
				if (id.equalsIgnoreCase(piglinProf))
					return false;
				// Chance is out of 10000: with 2500, only rolls from 1 to 2500 go on to change the
				// profession.
				int random = ItemUt.getRandom(1, 10000);
				if (random > change.getChance())
					return true;
				PiglinProfession profession = professions.get(change.getProfessionId());
				if (profession == null)
					profession = this.professions.get(id = "default");
				if (profession == null)
					return true;
				piglin.setPiglinProfession(id);
				this.applyDisguise(piglin, ent); 
				return true;
			}
		}
		return false;
	}
	
	public boolean canUseItem (ItemStack item) {
		// Any item carrying item meta, such as a renamed one, is rejected unless precious items
		// are allowed.
		if (!this.canPreciousItemsBeUsed && item.hasItemMeta())
			return false;		
		return true;
	}

	/**
	 * Clears all derived state first so it can run again on reload; missing booleans read as false
	 * and missing integers as 0.
	 */
	public void loadProfessions() {
		this.reloadFile();
		professions.clear();
		professionTable.clear();
		changeItems.clear();
		professionsTotal = 0;
		
		areProfessionsEnaled = config.getBoolean("areProfessionsEnaled");
		allowProfessionChange = config.getBoolean("allowProfessionChange");
		allowProfessionChangeAfter = config.getBoolean("allowProfessionChangeAfter");
		professionCanBeChangedByNonOwner = config.getBoolean("professionCanBeChangedByNonOwner");
		canPreciousItemsBeUsed = config.getBoolean("canPreciousItemsBeUsed");

		Set<String> keys = getKeys("professions");
		for (String prof : keys) {

			if (prof == null)
				continue;

			int min = config.getInt("howManyItemsCanAprofessionPickAtOnce." + prof + ".minValue");
			int max = config.getInt("howManyItemsCanAprofessionPickAtOnce." + prof + ".maxValue");

			PiglinProfession profession = new PiglinProfession(min, max);
			
			this.addGameProfile(profession, prof);

			Set<String> profKeys = getKeys("professions." + prof);
			for (String trade : profKeys) {

				if (trade == null)
					continue;

				loadTrade(profession, "professions." + prof + "." + trade);

				// Runs once per trade entry, using the profession key as written in the config.
				this.addAcceptedTradeMaterial(profession, prof);
			}

			professions.put(prof.toLowerCase(), profession);
		}

		// Guarantees the "default" profession that the fallbacks in this class look up.
		if (!professions.containsKey("default"))
			professions.put("default", new PiglinProfession(1, 1));

		// Entries are "id:weight"; ids not defined under professions are skipped and 1 is passed
		// as the weight fallback.
		List<String> select = config.getStringList("selectionChance");
		for (String chance : select) {
			String[] split = chance.split(":");
			if (split == null || split.length < 2 || split[0] == null)
				continue;
			String id = split[0].toLowerCase();
			if (!professions.containsKey(id))
				continue;
			int amount = ItemUt.getInteger(split[1], 1);
			professionTable.put(professionsTotal += amount, id);
		}

		// Entries are "id-MATERIAL:chance", e.g. "smith-IRON_INGOT:2500"; unknown ids and
		// unresolved material names are skipped.
		List<String> mats = config.getStringList("changeProfessionUsingItemChance");
		for (String mat : mats) {
			String[] split = mat.split("-");
			if (split == null || split.length < 2)
				continue;
			String id = split[0];
			if (id == null)
				continue;
			id = id.toLowerCase();
			if (!professions.containsKey(id))
				continue;
			String[] matSplit = split[1].split(":");
			if (matSplit == null || matSplit.length < 2)
				continue;
			Material type = Material.getMaterial(matSplit[0] != null ? matSplit[0] : "idk");
			int chance = ItemUt.getInteger(matSplit[1], 1);
			if (type == null)
				continue;
			changeItems.put(type, new ChangeItem(chance, id));
		}
	}

	/**
	 * Stores the skin texture only when LibsDisguise is present; the values are looked up under
	 * the key as written in the config.
	 */
	private void addGameProfile(PiglinProfession profession, String id) {
		if (!BCP.isLibsDisguise())
			return;
		String textureValue = config.getString("skins." + id + ".textureValue");
		String textureSignature = config.getString("skins." + id + ".textureSignature");
		profession.setProperty(textureValue, textureSignature);
	}
	
	/**
	 * Builds one weighted trade from a config section; enchant and effect lines that parse to null
	 * or a null part are skipped, and a single amount value makes min equal max.
	 */
	private void loadTrade (PiglinProfession profession, String path) {
		String name = config.getString(path + ".name");
		String mat = config.getString(path + ".type");
		List<String> lore = config.getStringList(path + ".lore");
		List<String> enchants = config.getStringList(path + ".enchants");
		List<String> potions = config.getStringList(path + ".potionEffects");
		ItemStack item = ItemUt.createItem(name, lore, mat);
		HashMap<Enchantment, RandomAmount> randomEnchants = new HashMap<>();
		HashMap<PotionEffectType, RandomAmount> randomEffects = new HashMap<>();
		for (String line : enchants) {
			Object[] obj = ItemUt.parseEnchantment(line);
			if (obj == null || obj[0] == null || obj[1] == null)
				continue;
			randomEnchants.put((Enchantment) obj[0], (RandomAmount) obj[1]);
		}
		for (String line : potions) {
			Object[] obj = ItemUt.parsePotionEffect(line);
			if (obj == null || obj[0] == null || obj[1] == null)
				continue;
			randomEffects.put((PotionEffectType) obj[0], (RandomAmount) obj[1]);
		}
		int chance = config.getInt(path + ".chance");
		int[] minMax = ItemUt.getValue(config.getString(path + ".amount"), 0, true);
		profession.addEntry(chance,
				new ProfessionItem(minMax[0], minMax.length >= 2 ? minMax[1] : minMax[0], item, randomEnchants, randomEffects));
	}
	
	/**
	 * Without interest-item changes a trade accepts gold ingots only; otherwise each configured
	 * name is upper-cased and resolved with Material.getMaterial.
	 */
	private void addAcceptedTradeMaterial (PiglinProfession profession, String id) {
		if (!BCP.getCanChangeInterestItem()) {
			profession.addTradeMaterial(Material.GOLD_INGOT);
			return;
		}
		List<String> materials = config.getStringList("acceptedTradeMaterial." + id);
		materials.forEach(mat -> profession.addTradeMaterial(Material.getMaterial(mat != null ? mat.toUpperCase() : "idk")));
	}

	/**
	 * Only direct child keys; an empty set when the section is missing, so callers loop without a
	 * null check.
	 */
	private Set<String> getKeys(String path) {
		Set<String> keys = new HashSet<>();
		ConfigurationSection sec = config.getConfigurationSection(path);
		if (sec == null)
			return keys;
		return sec.getKeys(false);
	}

	/**
	 * Load errors are printed and not rethrown, so loading continues with whatever the config then
	 * holds.
	 */
	public void reloadFile() {
		try {
			config.load(data);
		} catch (IOException | InvalidConfigurationException e) {
			e.printStackTrace();
		}
	}
}
