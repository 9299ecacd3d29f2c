/*
 * Keeps a cured piglin's stored inventory in step with its live entity, and handles feeding it.
 * Armour is copied into slots 0 to 3 and the main-hand item into slot 5. Slots 4, 6 and 7 are
 * filled with items marked with the piglin's UUID, and slots from 9 on are storage whose usable
 * size depends on the configured rows. `savePiglinInventory` writes an edited view back to both
 * the store and the entity's equipment. Feeding tries honey first, then the profession manager,
 * then a fixed table of food effects, and uses up one item outside creative mode.
 */
package com.velvonor.BefriendCuredPiglins.Managers;

import com.velvonor.BefriendCuredPiglins.Config.ConfigSettings;
import com.velvonor.BefriendCuredPiglins.Piglin.PiglinChar;
import com.velvonor.BefriendCuredPiglins.Piglin.PiglinObj;
import com.velvonor.BefriendCuredPiglins.Ut;

import java.util.HashSet;
import java.util.Random;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.Ageable;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Piglin;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.inventory.meta.SuspiciousStewMeta;
import org.bukkit.potion.PotionData;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.potion.PotionType;

public class PiglinItemManager {

	private PiglinManager manager;
	private PiglinProfessionManager professionManager;

	public PiglinItemManager(PiglinManager manager, PiglinProfessionManager professionManager) {
		this.manager = manager;
		this.professionManager = professionManager;
	}

	/**
	 * Armour goes into slots 0 upward in the order `getArmorContents` returns it, which
	 * `savePiglinInventory` reads back as boots, leggings, chestplate and helmet.
	 */
	public void saveArmourItems(EntityEquipment eq, PiglinObj piglin) {
		Inventory piglinInv = piglin.getPiglinChar().getInv();
		int i = 0;
		for (ItemStack item : eq.getArmorContents()) {
			piglinInv.setItem(i++, item);
		}
		piglinInv.setItem(5, eq.getItemInMainHand());
	}

	public void dropItems(Location loc, PiglinObj piglin) {
		World w = loc.getWorld();
		for (ItemStack item : piglin.getPiglinChar().getInv().getContents()) {
			// Empty slots and filler items are skipped, so only real items drop.
			if (item == null || Ut.isFillerItem(item)) {
				continue;
			}
			w.dropItemNaturally(loc, item);
		}
	}

	public void changeInventoryRows(ItemStack filler, int rows) {
		// A set merges loaded and unloaded piglins, so a piglin found in both is updated only
		// once.
		HashSet<PiglinObj> piglins = new HashSet<>(manager.getLoadedPiglins().values());
		manager.getUnloadedPiglins().values().forEach(unloaded -> piglins.addAll(unloaded));
		for (PiglinObj piglin : piglins) {
			addFillers(piglin, filler, rows);
		}
	}

	public void addFillers(PiglinObj piglin, ItemStack filler, int rows) {
		// With rows = 2, size is 27, so slots 27 to 53 get filler and any filler in slots 9 to 26
		// is cleared. With rows = 0, every slot from 9 to 53 gets filler. Slots 0 to 8 are never
		// touched.
		int size = (rows * 9) + 9;
		Inventory items = piglin.getPiglinChar().getInv();
		for (int i = 9; i < 54; ++i) {
			if (i >= size) {
				items.setItem(i, filler);
			} else if (Ut.isFillerItem(items.getItem(i))) {
				items.setItem(i, null);
			}
		}
	}

	public Inventory openPiglinInventory(PiglinObj piglin) {
		Inventory inv = piglin.getPiglinChar().getInv();
		UUID uuid = piglin.getPiglingUUIDInGame();
		// Armour is refreshed from the entity only when it is loaded and is a piglin; otherwise
		// the stored contents are shown unchanged.
		Entity ent = uuid != null ? Bukkit.getEntity(uuid) : null;
		if (ent != null && ent instanceof Piglin) {
			saveArmourItems(((Piglin) ent).getEquipment(), piglin);
		}
		// Only slots 4, 6 and 7 pass the check; slot 5 keeps the main-hand item.
		for (int i = 4; i < 8; ++i) {
			if (i != 4 && i != 6 && i != 7) { // Slots 4, 6 and 7 are filler slots, marked with the piglin's UUID.
				continue;
			}
			inv.setItem(i, Ut.markItem(piglin.getPiglingUUID().toString(), ConfigSettings.getFillerItem()));
		}
		return inv;
	}

	public void savePiglinInventory(PiglinObj piglin, Inventory inv) {
		Entity e = piglin.getPiglingUUIDInGame() != null ? Bukkit.getServer().getEntity(piglin.getPiglingUUIDInGame()) : null;
		// When the entity isn't loaded or isn't Ageable, the edited contents are not stored
		// anywhere.
		if (e == null || !(e instanceof Ageable)) {
			return;
		}
		ItemStack[] invContent = inv.getContents();
		Inventory items = piglin.getPiglinChar().getInv();
		// All 54 slots are copied, so the given inventory must have at least 54 slots.
		for (int i = 0; i < 54; ++i) {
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

	/**
	 * Returns true when the piglin consumed the item and false when feeding is off, not allowed
	 * for this player, or the item isn't food.
	 */
	public boolean piglinEatsFood(Piglin ent, ItemStack item, PiglinObj piglin, boolean isCurer, Player player) {
		if (!ConfigSettings.isFeedPiglin()) {
			return false;
		}
		if (!isCurer && !ConfigSettings.isFeedPiglinByAnyone()) {
			return false;
		}
		Material mat = item.getType();
		// Honey is used only from version 15 on. It removes poison alone and hands back a glass
		// bottle, skipping the rest of the method.
		if (ConfigSettings.getVersion() >= 15 && mat == Material.HONEY_BOTTLE) {
			ent.removePotionEffect(PotionEffectType.POISON);
			ent.getWorld().playSound(ent.getLocation(), Sound.ITEM_HONEY_BOTTLE_DRINK, 1.0f, 1.0f);
			if (player.getGameMode() != GameMode.CREATIVE) {
				item.setAmount(item.getAmount() - 1);
				player.getInventory().setItemInMainHand(item);
				player.getInventory().addItem(new ItemStack(Material.GLASS_BOTTLE));
			}
			return true;
		}

		boolean isLiquid = false;
		Random random = new Random();
		ItemStack giveBack = null;
		// The profession manager gets the first try. If it handles the item, the switch is
		// skipped, but the eat sound and item use still happen with nothing given back.
		if (!professionManager.getAreProfessionsEnaled() || !professionManager.feedPiglin(piglin, ent, item, isCurer)) {
			switch (mat) {
			case POTION:
				PotionMeta meta = (PotionMeta) item.getItemMeta();
				PotionData data = meta.getBasePotionData();
				// Durations are in seconds: 180 for a base potion, 500 for extended, 90 for
				// upgraded. They become ticks below, so 180 turns into 3600. Instant heal or
				// damage lasts 1 tick.
				int duration = 180;
				if (data.isExtended()) {
					duration = 500;
				} else if (data.isUpgraded()) {
					duration = 90;
				}
				if (data.getType() == PotionType.INSTANT_HEAL || data.getType() == PotionType.INSTANT_DAMAGE) {
					duration = 1;
				} else {
					duration *= 20;
				}
				// A base potion without an effect, such as water, gives only its custom effects.
				if (data.getType().getEffectType() != null) {
					ent.addPotionEffect(new PotionEffect(data.getType().getEffectType(), duration, data.isUpgraded() ? 1 : 0, false));
				}
				ent.addPotionEffects(meta.getCustomEffects());
				isLiquid = true;
				giveBack = new ItemStack(Material.GLASS_BOTTLE);
				break;
			case SUSPICIOUS_STEW:
				ent.addPotionEffects(((SuspiciousStewMeta) item.getItemMeta()).getCustomEffects());
				isLiquid = true;
				giveBack = new ItemStack(Material.BOWL);
				break;
			case MILK_BUCKET:
				ent.getActivePotionEffects().forEach(effect -> ent.removePotionEffect(effect.getType()));
				isLiquid = true;
				giveBack = new ItemStack(Material.BUCKET);
				break;
			case POISONOUS_POTATO:
				// `nextInt(101)` gives 0 to 100. Values 0 to 60, 61 of 101 outcomes, fall through
				// to poison; higher values still eat the potato with no effect.
				int chance = random.nextInt(101);
				if (chance > 60) {
					break;
				}
				// falls through to the poison effect
			case SPIDER_EYE:
				ent.addPotionEffect(new PotionEffect(PotionEffectType.POISON, 100, 0, false));
				break;
			case PUFFERFISH:
				ent.addPotionEffect(new PotionEffect(PotionEffectType.POISON, 1200, 1, false));
				break;
			case CHORUS_FRUIT:
				ent.teleport(manager.chooseRandomLocation(random, 0, ent.getLocation().clone(), ent.getWorld()));
				break;
			case ENCHANTED_GOLDEN_APPLE:
				ent.addPotionEffect(new PotionEffect(PotionEffectType.REGENERATION, 400, 1, false));
				ent.addPotionEffect(new PotionEffect(PotionEffectType.ABSORPTION, 2400, 3, false));
				ent.addPotionEffect(new PotionEffect(PotionEffectType.DAMAGE_RESISTANCE, 6000, 0, false));
				ent.addPotionEffect(new PotionEffect(PotionEffectType.FIRE_RESISTANCE, 6000, 0, false));
				break;
			case GOLDEN_CARROT:
				// Returning false here leaves the carrot in the player's hand.
				if (!ConfigSettings.isFeedGoldenCarrot()) {
					return false;
				}
				if (ent.isAdult()) {
					ent.setBaby();
				} else {
					ent.setAdult();
				}
				PiglinChar chr = piglin.getPiglinChar();
				// The stored adult flag is flipped to match the entity, and the age is reset to 0.
				chr.setAdult(!chr.isAdult());
				chr.setAge(0);
				break;
			case GOLDEN_APPLE:
				ent.addPotionEffect(new PotionEffect(PotionEffectType.REGENERATION, 100, 1, false));
				ent.addPotionEffect(new PotionEffect(PotionEffectType.ABSORPTION, 2400, 0, false));
				break;
			default:
				return false;
			}
		}

		ent.getWorld().playSound(ent.getLocation(), (isLiquid) ? Sound.ENTITY_GENERIC_DRINK : Sound.ENTITY_GENERIC_EAT, 1.0f, 1.0f);
		// In creative mode the item is not used up and no container is returned.
		if (player.getGameMode() == GameMode.CREATIVE) {
			return true;
		}
		// The item is written back as the main-hand item, so it is expected to have come from
		// there; an amount of 1 becomes 0.
		item.setAmount(item.getAmount() - 1);
		player.getInventory().setItemInMainHand(item);
		if (giveBack != null) {
			player.getInventory().addItem(giveBack);
		}
		return true;
	}
}
