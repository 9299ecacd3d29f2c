/*
 * Holds every plugin setting as a static field that reloadConfig fills from config.yml, and
 * exposes the settings through getters and message builders that fill in {placeholder} text. On
 * reload, an outdated file has its top-level values copied, is replaced by the bundled default,
 * gets those values written back and is merged with ConfigUpdater. Each setting is then read and
 * range-checked, with '&' colour codes translated. The filler item and item keys are rebuilt, and
 * the piglin manager is told the new immunity and inventory row settings. Ut and the listeners
 * read these values, so reloadConfig must run before any getter is used.
 */
package com.velvonor.BefriendCuredPiglins.Config;

import com.velvonor.BefriendCuredPiglins.BCP;
import com.velvonor.BefriendCuredPiglins.Ut;
import com.tchristofferson.configupdater.ConfigUpdater;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.potion.PotionEffect;

public class ConfigSettings {

	private static String reloadConfig;
	private static String noPermission;

	private static String serverTimeZone;
	
	private static boolean neutralToAll;
	private static boolean turnAggresiveWhenHit, turnAggresiveWhenHitByCurer;
	
	private static boolean followCurer;
	private static String cannotFollow, piglinFollowing, piglinStopFollow;
	
	private static int cureTime;
	
	private static boolean notTurnInOverworld;
	
	private static boolean cancelTransformationWithMilk, cancelTransformationWithMilkByAnyone;

	private static boolean feedPiglin, feedPiglinByAnyone;
	private static boolean feedGoldenCarrot;

	private static boolean getInfo, getInfoByAnyone;
	private static List<String> piglinInfoMessage;
	private static String piglinInfoMessagePotionsFormat;

	private static boolean informCurerAboutPiglinDeath;
	private static List<String> deathPiglinMessage;
	private static String deathLocationMessage;
	private static String dateFormat;

	private static boolean armourInventoryModify;
	private static String armourInventoryName;
	private static int armourInventoryBonusRows;             // number between 0 and 5 inclusive
	private static boolean armourInventoryCanBeOpenedByAnyone;
	private static boolean dropItemsFromInventoryOnDeath;

	/**
	 * Template for the slots that pad piglin inventories. getFillerItem hands out a clone, so
	 * callers cannot alter this shared stack.
	 */
	private static ItemStack fillerItem;
	/**
	 * Both keys are created in createFillerItem. The filler key tags padding items, which
	 * Ut.isFillerItem detects. The marker key stores a piglin UUID string inside items, through
	 * Ut.markItem and Ut.getPiglinUUID.
	 */
	private static NamespacedKey fillerItemKey, markerItemKey;
	
	/**
	 * Minor server version, for example 16 for 1.16.x. It is 0 when the version string cannot be
	 * parsed.
	 */
	private static int version;
	
	public static String getReloadConfig() {
		return reloadConfig;
	}
	
	public static String getNoPermission() {
		return noPermission;
	}

	public static String getServerTimeZone() { return serverTimeZone; }

	public static boolean getNeutralToAll() { return neutralToAll; }

	public static boolean getTurnAggresiveWhenHit() {
		return turnAggresiveWhenHit;
	}

	public static boolean getTurnAggresiveWhenHitByCurer() {
		return turnAggresiveWhenHitByCurer;
	}

	public static boolean getFollowCurer() {
		return followCurer;
	}

	public static String getCannotFollow() {
		return cannotFollow;
	}

	public static String getPiglinFollowing() {
		return piglinFollowing;
	}

	public static String getPiglinStopFollow() {
		return piglinStopFollow;
	}

	public static int getCureTime() { return cureTime; }

	public static boolean getNotTurnInOverworld() { return notTurnInOverworld; }

	public static boolean isCancelTransformationWithMilk() {
		return cancelTransformationWithMilk;
	}

	public static boolean isCancelTransformationWithMilkByAnyone() {
		return cancelTransformationWithMilkByAnyone;
	}

	public static boolean isFeedPiglin() { return feedPiglin; }

	public static boolean isFeedPiglinByAnyone() {
		return feedPiglinByAnyone;
	}

	public static boolean isFeedGoldenCarrot() { return feedGoldenCarrot; }

	public static boolean isGetInfo() {
		return getInfo;
	}

	public static boolean isGetInfoByAnyone() {
		return getInfoByAnyone;
	}

	/**
	 * Fills {name}, {curer}, {health} and {itemsCount} in every configured line. A null name shows
	 * as "None", and a null curer becomes "Null" through replaceList.
	 */
	public static List<String> getPiglinInfoMessage(String name, String curer, double health, int itemsCount) {
		return replaceList(piglinInfoMessage, "name", (name != null) ? name : "None", "curer", curer,
				"health", asString(health), "itemsCount", asString(itemsCount));
	}

	/**
	 * The effect's duration is in ticks and is divided by 20 with integer division. For example,
	 * 130 ticks shows as "6", and the amplifier is shown raw, 0 for level one.
	 */
	public static String getPiglinInfoMessagePotionsFormat(PotionEffect effect) {
		return piglinInfoMessagePotionsFormat.replace("{type}", effect.getType().getName())
				.replace("{duration}", asString(effect.getDuration() / 20))
				.replace("{amplifier}", asString(effect.getAmplifier()));
	}

	public static boolean isInformCurerAboutPiglinDeath() {
		return informCurerAboutPiglinDeath;
	}

	/**
	 * Dates are epoch milliseconds formatted by Ut.convertDate with the configured dateFormat and
	 * serverTimeZone. {deathLocation} is built from deathLocationMessage. Null strings become
	 * "Null", except name, which becomes "None".
	 */
	public static List<String> getDeathPiglinMessage(String name, String type, Location deathLocation, long deathDate,
																	 String damageCause, long lastDamageDate, long lastDamagePlayerDate, String lastDamagePlayerName) {
		return replaceList(deathPiglinMessage, "timeZone", serverTimeZone, "name", (name != null) ? name : "None", "type", type,
				"deathLocation", formatLocation(deathLocation), "deathDate", Ut.convertDate(deathDate),
				"damageCause", damageCause, "lastDamageDate", Ut.convertDate(lastDamageDate),
				"lastDamagePlayerDate", Ut.convertDate(lastDamagePlayerDate), "lastDamagePlayerName", lastDamagePlayerName);
	}

	/**
	 * A null location gives world "Null" and coordinates 0.0, so the message still fills every
	 * placeholder.
	 */
	private static String formatLocation(final Location loc) {
		double x = 0, y = 0, z = 0;
		String name;
		if (loc == null) {
			name = "Null";
		} else {
			name = loc.getWorld().getName();
			x = loc.getX();
			y = loc.getY();
			z = loc.getZ();
		}
		return deathLocationMessage.replace("{worldName}", name).replace("{x}", asString(x))
				.replace("{y}", asString(y)).replace("{z}", asString(z));
	}

	public static String getDateFormat() {
		return dateFormat;
	}

	public static boolean isArmourInventoryModify() { return armourInventoryModify; }

	public static String getArmourInventoryName() { return armourInventoryName; }

	public static int getArmourInventoryBonusRows() { return armourInventoryBonusRows; }

	public static boolean isArmourInventoryCanBeOpenedByAnyone() { return armourInventoryCanBeOpenedByAnyone; }

	public static boolean isDropItemsFromInventoryOnDeath() { return dropItemsFromInventoryOnDeath; }

	public static ItemStack getFillerItem() { return fillerItem.clone(); }

	public static NamespacedKey getFillerItemKey() {
		return fillerItemKey;
	}

	public static NamespacedKey getMarkerItemKey() {
		return markerItemKey;
	}

	public static int getVersion() {
		return version;
	}

	/**
	 * Reads the config in a fixed order: detect and migrate an old file, read every value, clamp
	 * ranges, build the filler item, then push immunity and inventory rows to the piglin manager.
	 * It runs twice at startup and again from the command.
	 */
	public static void reloadConfig(BCP main) {
		HashMap<String, Object> keysValues = new HashMap<>();
		boolean old = checkIfOld(main, keysValues);
		FileConfiguration config = updateConfig(old, main, keysValues);

		reloadConfig = ConfigSettings.color(config.getString("reloadConfig"));
		noPermission = ConfigSettings.color(config.getString("noPermission"));
		serverTimeZone = config.getString("serverTimeZone");
		cureTime = config.getInt("cureTime");
		// Values below 2 become 2, including a missing key, which getInt reads as 0.
		cureTime = (cureTime > 1) ? cureTime : 2;
		neutralToAll = config.getBoolean("neutralToAll");
		notTurnInOverworld = config.getBoolean("notTurnInOverworld");
		turnAggresiveWhenHit = config.getBoolean("turnAggresiveWhenHit");
		turnAggresiveWhenHitByCurer = config.getBoolean("turnAggresiveWhenHitByCurer");
		cancelTransformationWithMilk = config.getBoolean("cancelTransformationWithMilk");
		cancelTransformationWithMilkByAnyone = config.getBoolean("cancelTransformationWithMilkByAnyone");
		
		followCurer = config.getBoolean("followCurer");
		cannotFollow = ConfigSettings.color(config.getString("cannotFollow"));
		piglinFollowing = ConfigSettings.color(config.getString("piglinFollowing"));
		piglinStopFollow = ConfigSettings.color(config.getString("piglinStopFollow"));
		
		feedPiglin = config.getBoolean("feedPiglin");
		feedPiglinByAnyone = config.getBoolean("feedPiglinByAnyone");
		feedGoldenCarrot = config.getBoolean("feedGoldenCarrot");

		getInfo = config.getBoolean("getInfo");
		getInfoByAnyone = config.getBoolean("getInfoByAnyone");
		piglinInfoMessage = ConfigSettings.color(config.getStringList("piglinInfoMessage"));
		piglinInfoMessagePotionsFormat = ConfigSettings.color(config.getString("piglinInfoMessagePotionsFormat"));

		informCurerAboutPiglinDeath = config.getBoolean("informCurerAboutPiglinDeath");
		deathPiglinMessage = ConfigSettings.color(config.getStringList("deathPiglinMessage"));
		deathLocationMessage = ConfigSettings.color(config.getString("deathLocationMessage"));
		dateFormat = config.getString("dateFormat");

		armourInventoryModify = config.getBoolean("armourInventoryModify");
		armourInventoryName = ConfigSettings.color(config.getString("armourInventoryName"));
		armourInventoryBonusRows = config.getInt("armourInventoryBonusRows");
		armourInventoryCanBeOpenedByAnyone = config.getBoolean("armourInventoryCanBeOpenedByAnyone");
		dropItemsFromInventoryOnDeath = config.getBoolean("dropItemsFromInventoryOnDeath");
		// Out-of-range values are reset to 0, not clamped to the nearest bound. For example, 7
		// becomes 0 and -1 becomes 0.
		armourInventoryBonusRows = (armourInventoryBonusRows < 0 || armourInventoryBonusRows > 5) ? 0 : armourInventoryBonusRows;

		// "1.16.5-R0.1-SNAPSHOT" splits on "-" to "1.16.5", then on "." to take "16". Ut.getInt
		// returns 0 for anything non-numeric, which fails the below-14 check in onEnable.
		version = Ut.getInt(Bukkit.getServer().getBukkitVersion().split("-")[0].split("\\.")[1]);

		createFillerItem(main, config);

		main.getPiglinManager().changeZombificationImmunity(notTurnInOverworld);
		// Open inventories are closed before the piglin inventories are resized below.
		for (Player player : Bukkit.getServer().getOnlinePlayers()) {
			player.closeInventory();
		}
		// Runs off the main thread with the shared fillerItem template itself, not a clone,
		// together with the already range-checked row count.
		Bukkit.getScheduler().runTaskAsynchronously(main, () -> main.getPiglinManager().changeInventoryRows(fillerItem, armourInventoryBonusRows));
	}

	/**
	 * Returns false only when configVersion is exactly 2.0. A missing key reads as 0.0 and counts
	 * as old. An old file has every top-level value copied into keysValues, with configVersion
	 * forced to 2.0. The file is then deleted so saveDefaultConfig writes the bundled default in
	 * its place.
	 */
	private static boolean checkIfOld(BCP main, HashMap<String, Object> keysValues) {
		// saveDefaultConfig only writes the bundled default when no config.yml exists yet, so a
		// fresh install also passes through here.
		main.reloadConfig();
		main.saveDefaultConfig();

		FileConfiguration config = main.getConfig();

		double version = config.getDouble("configVersion");
		if (version == 2.0) {
			return false;
		}

		// getKeys(false) returns top-level keys only, so a nested section is copied as a single
		// value.
		for (String key : config.getKeys(false)) {
			keysValues.put(key, key.equals("configVersion") ? 2.0 : config.get(key));
		}

		File file = new File(main.getDataFolder(), "config.yml");
		file.delete();
		// Reloading after the delete makes getConfig reflect the freshly written default file.
		main.reloadConfig();
		main.saveDefaultConfig();

		return true;
	}

	/**
	 * For a current file this returns the loaded config untouched. For an old one, the saved
	 * values overwrite the defaults, skipping null keys and values. The result is saved, and
	 * ConfigUpdater merges it against the bundled config.yml with no ignored sections. An
	 * IOException from the merge is printed and the reload carries on.
	 */
	private static FileConfiguration updateConfig(boolean old, BCP main, HashMap<String, Object> keysValues) {
		FileConfiguration config = main.getConfig();

		if (!old) {
			return config;
		}

		for (Map.Entry<String, Object> entry : keysValues.entrySet()) {
			String key = entry.getKey();
			Object val = entry.getValue();
			if (key != null && val != null) {
				config.set(key, val);
			}
		}

		main.saveConfig();

		try {
			ConfigUpdater.update(main, "config.yml", new File(main.getDataFolder(), "config.yml"), Collections.emptyList());
		} catch (IOException e) {
			e.printStackTrace();
		}

		main.reloadConfig();
		return config;
	}

	/**
	 * Keys are rebuilt on each reload under the same names, so items tagged earlier still match.
	 * The material name is upper-cased, so "red_stained_glass" finds RED_STAINED_GLASS. A missing
	 * or unknown name falls back to BLACK_STAINED_GLASS.
	 */
	@SuppressWarnings("deprecation")
	private static void createFillerItem(BCP main, FileConfiguration config) {
		fillerItemKey = new NamespacedKey(main, "BCPFillerItemSpecial");
		markerItemKey = new NamespacedKey(main, "BCPMarkerItemSpecial");

		String m = config.getString("fillerItemMaterial");
		Material mat = (m != null) ? Material.getMaterial(m.toUpperCase()) : Material.BLACK_STAINED_GLASS;
		if (mat == null)
			mat = Material.BLACK_STAINED_GLASS;

		fillerItem = new ItemStack(mat);
		ItemMeta meta = fillerItem.getItemMeta();
		meta.setDisplayName(ConfigSettings.color(config.getString("fillerItemName")));
		meta.setLore(ConfigSettings.color(config.getStringList("fillerItemLore")));

		// Only the key's presence is checked by Ut.isFillerItem; the stored 1 is never read.
		meta.getPersistentDataContainer().set(fillerItemKey, PersistentDataType.INTEGER, 1);

		fillerItem.setItemMeta(meta);
	}

	/**
	 * Converts '&' colour codes into Minecraft's colour format. A null input gives an empty
	 * string, so missing message keys never yield null.
	 */
	public static String color(String s) {
		if (s == null)
			return "";
		return ChatColor.translateAlternateColorCodes('&', s);
	}

	/**
	 * A null or empty list gives a new empty list.
	 */
	public static List<String> color(List<String> list) {
		if (list == null || list.isEmpty()) {
			return new ArrayList<>();
		}
		return list.stream().map(ConfigSettings::color).collect(Collectors.toList());
	}

	/**
	 * Arguments come in target, replacement pairs. A null list gives a new empty list, and an odd
	 * argument count or an empty list returns the input unchanged. For example, "{name} has
	 * {health} HP" with "None" and "20.0" becomes "None has 20.0 HP". A null replacement is
	 * written as "Null".
	 */
	private static List<String> replaceList(List<String> list, String ... targetsAndReplacements) {
		if (list == null) {
			return new ArrayList<>();
		}
		if (targetsAndReplacements.length % 2 != 0 || list.isEmpty()) {
			return list;
		}

		// work on a copy so the configured template keeps its placeholders
		list = new ArrayList<>(list);
		list.replaceAll(line -> {
			String result = line;
			for (int i = 0; i < targetsAndReplacements.length - 1; i+=2) {
				String s = targetsAndReplacements[i + 1];
				if (s == null)
					s = "Null";
				result = result.replace("{" + targetsAndReplacements[i] + "}", s);
			}
			return result;
		});

		return list;
	}

	private static String asString(int i) {
		return String.valueOf(i);
	}

	private static String asString(double d) {
		return String.valueOf(d);
	}

}
