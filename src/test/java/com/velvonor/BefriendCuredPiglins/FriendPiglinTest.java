/*
 * Covers what players do to a cured piglin by clicking it. Sneaking clicks toggle following, which
 * is refused for a baby, a creative curer or a crossbow holder, and stopping respawns the piglin
 * where it stands. Foods give their effects and are used up only when feeding is allowed. A paper
 * click opens the 54-slot armour inventory, whose contents are applied on close, and a tracked
 * piglin's pickup of anything but gold is cancelled. Helpers cure a piglin in 2 seconds, find its
 * live entity and report what is left in hand.
 */
package com.velvonor.BefriendCuredPiglins;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velvonor.BefriendCuredPiglins.Config.ConfigSettings;
import com.velvonor.BefriendCuredPiglins.Piglin.PiglinChar;
import com.velvonor.BefriendCuredPiglins.Piglin.PiglinObj;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Piglin;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.potion.PotionData;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.potion.PotionType;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FriendPiglinTest {

	@TempDir
	File plugins;

	@Test
	void theSneakingCurerTogglesFollowingAndStoppingRespawnsThePiglinWhereItStands() throws Exception {
		TestServer s = new TestServer(plugins);
		Player p = s.join("Curer", 0, 0);
		PiglinObj o = cure(s, p);
		Piglin e = piglin(o);
		p.setSneaking(true);

		// Three refused clicks follow, on a baby, by a creative curer and with a crossbow in the
		// piglin's hand, each answered with the cannot-follow message.
		e.setBaby();
		s.click(p, e);
		e.setAdult();
		p.setGameMode(GameMode.CREATIVE);
		s.click(p, e);
		p.setGameMode(GameMode.SURVIVAL);
		e.getEquipment().setItemInMainHand(new ItemStack(Material.CROSSBOW));
		s.click(p, e);
		e.getEquipment().setItemInMainHand(null);
		assertEquals(Collections.nCopies(3, ConfigSettings.getCannotFollow()), p.getMessages());
		assertFalse(o.isFollowingCurer());
		assertSame(e, piglin(o));

		// Adult, survival and empty-handed, the click now starts following.
		s.click(p, e);
		assertTrue(o.isFollowingCurer());
		assertEquals(ConfigSettings.getPiglinFollowing(), p.getMessages().get(3));

		// Moved to 40.5, -20.5 so the respawn position can be checked.
		e.teleport(s.at(40.5, 64, -20.5));
		s.click(p, e);
		assertFalse(o.isFollowingCurer());
		assertEquals(ConfigSettings.getPiglinStopFollow(), p.getMessages().get(4));
		Piglin fresh = piglin(o);
		// Stopping replaced the entity with a new one at the same spot, still mapped to the same
		// record through its metadata UUID.
		assertNotSame(e, fresh);
		assertFalse(s.world.getEntities().contains(e));
		assertEquals(40.5, fresh.getLocation().getX());
		assertEquals(-20.5, fresh.getLocation().getZ());
		assertSame(o, s.plugin.getPiglinManager().getLoadedPiglins().get(Ut.getUUIDFromMetadata(fresh)));
	}

	@Test
	void aCuredPiglinEatsEachFoodWithItsEffectAndOnlyWhenFeedingIsAllowed() throws Exception {
		TestServer s = new TestServer(plugins);
		Player p = s.join("Curer", 0, 0);
		PiglinObj o = cure(s, p);
		Piglin e = piglin(o);
		PiglinChar chr = o.getPiglinChar();

		// Two apples minus the one eaten leave 1; the apple gives Regeneration amplifier 1 for 100
		// ticks and Absorption for 2400.
		assertEquals(1, feed(s, p, e, new ItemStack(Material.GOLDEN_APPLE, 2)));
		assertEffect(e, PotionEffectType.REGENERATION, 100, 1);
		assertEffect(e, PotionEffectType.ABSORPTION, 2400, 0);

		// Starting from age 5, one golden carrot makes the piglin a baby with age 0 and a second
		// makes it an adult again.
		chr.setAge(5);
		assertEquals(1, feed(s, p, e, new ItemStack(Material.GOLDEN_CARROT, 2)));
		assertFalse(e.isAdult());
		assertFalse(chr.isAdult());
		assertEquals(0, chr.getAge());
		feed(s, p, e, new ItemStack(Material.GOLDEN_CARROT, 2));
		assertTrue(e.isAdult());
		assertTrue(chr.isAdult());

		ItemStack potion = new ItemStack(Material.POTION, 2);
		PotionMeta meta = (PotionMeta) potion.getItemMeta();
		// An upgraded Speed potion gives amplifier 1 for 1800 ticks and leaves one glass bottle.
		meta.setBasePotionData(new PotionData(PotionType.SPEED, false, true));
		potion.setItemMeta(meta);
		assertEquals(1, feed(s, p, e, potion));
		assertEffect(e, PotionEffectType.SPEED, 1800, 1);
		assertEquals(1, count(p, Material.GLASS_BOTTLE));

		e.addPotionEffect(new PotionEffect(PotionEffectType.POISON, 100, 0));
		// Honey removes only Poison, keeping Speed, and leaves a second bottle.
		assertEquals(1, feed(s, p, e, new ItemStack(Material.HONEY_BOTTLE, 2)));
		assertFalse(e.hasPotionEffect(PotionEffectType.POISON));
		assertTrue(e.hasPotionEffect(PotionEffectType.SPEED));
		assertEquals(2, count(p, Material.GLASS_BOTTLE));
		// A single water potion: feed gives 0 because the hand now holds a bottle, the third one.
		meta.setBasePotionData(new PotionData(PotionType.WATER, false, false));
		potion.setItemMeta(meta);
		potion.setAmount(1);
		assertEquals(0, feed(s, p, e, potion));
		assertEquals(3, count(p, Material.GLASS_BOTTLE));

		// Milk clears every effect and leaves a bucket.
		assertEquals(0, feed(s, p, e, new ItemStack(Material.MILK_BUCKET)));
		assertTrue(e.getActivePotionEffects().isEmpty());
		assertEquals(1, count(p, Material.BUCKET));

		// With feedPiglin off, the apple is not eaten and the player is left with an open
		// inventory view.
		s.set("feedPiglin", false);
		assertEquals(1, feed(s, p, e, new ItemStack(Material.GOLDEN_APPLE)));
		assertFalse(e.hasPotionEffect(PotionEffectType.REGENERATION));
		assertNotNull(p.getOpenInventory());
		s.set("feedPiglin", true);
		// A non-curer may feed only once feedPiglinByAnyone is on.
		Player other = s.join("Other", 0, 0);
		assertEquals(1, feed(s, other, e, new ItemStack(Material.GOLDEN_APPLE)));
		assertFalse(e.hasPotionEffect(PotionEffectType.REGENERATION));
		s.set("feedPiglinByAnyone", true);
		assertEquals(0, feed(s, other, e, new ItemStack(Material.GOLDEN_APPLE)));
		assertTrue(e.hasPotionEffect(PotionEffectType.REGENERATION));

		// A creative feeder keeps the carrot, yet it still takes effect.
		p.setGameMode(GameMode.CREATIVE);
		assertEquals(1, feed(s, p, e, new ItemStack(Material.GOLDEN_CARROT)));
		assertFalse(e.isAdult());
		p.setGameMode(GameMode.SURVIVAL);

		// Every other block around is water, lava or powder snow; the piglin lands on air only.
		Material[] bad = { Material.WATER, Material.LAVA, Material.POWDER_SNOW };
		for (int x = -80; x < 80; x++) {
			for (int z = -80; z < 80; z++) {
				// floorMod keeps the index between 0 and 2 for negative x; for example, x = -1
				// picks index 2, powder snow.
				if (((x + z) & 1) == 1) {
					s.world.getBlockAt(x, 64, z).setType(bad[Math.floorMod(x, 3)]);
				}
			}
		}
		// Stacks of 8 down to 1 chorus fruit; each bite teleports the piglin onto air within 8
		// blocks on x and z.
		for (int left = 7; left >= 0; left--) {
			Location from = e.getLocation();
			assertEquals(left, feed(s, p, e, new ItemStack(Material.CHORUS_FRUIT, left + 1)));
			Location to = e.getLocation();
			assertTrue(s.world.getBlockAt(to.getBlockX(), to.getBlockY(), to.getBlockZ()).getType().isAir());
			assertTrue(Math.abs(to.getBlockX() - from.getBlockX()) <= 8 && Math.abs(to.getBlockZ() - from.getBlockZ()) <= 8);
		}
		// The final x differs from the starting 2.5, so the teleports moved the piglin.
		assertNotEquals(2.5, e.getLocation().getX());
	}

	@Test
	void theCurerDressesThePiglinThroughTheArmourInventory() throws Exception {
		TestServer s = new TestServer(plugins);
		Player p = s.join("Curer", 0, 0);
		PiglinObj o = cure(s, p);
		Piglin e = piglin(o);

		// A name tag click opens nothing, while a paper click opens the view and is cancelled.
		p.getInventory().setItemInMainHand(new ItemStack(Material.NAME_TAG));
		s.click(p, e);
		assertNull(p.getOpenInventory());
		p.getInventory().setItemInMainHand(new ItemStack(Material.PAPER));
		assertTrue(s.click(p, e).isCancelled());
		InventoryView view = p.getOpenInventory();
		Inventory inv = view.getTopInventory();
		assertEquals(54, inv.getSize());
		assertEquals(ConfigSettings.getArmourInventoryName(), view.getTitle());
		// Slots 4, 6 and 7 of the equipment row are fillers tagged with the piglin's UUID.
		for (int slot : new int[] { 4, 6, 7 }) {
			assertTrue(Ut.isFillerItem(inv.getItem(slot)));
			assertEquals(o.getPiglingUUID(), Ut.getPiglinUUID(inv.getItem(slot)));
		}
		assertNull(inv.getItem(17));
		assertTrue(Ut.isFillerItem(inv.getItem(18)));
		assertTrue(Ut.isFillerItem(inv.getItem(53)));
		assertEquals("\u00A78Locked", inv.getItem(53).getItemMeta().getDisplayName());
		assertEquals(List.of("\u00A77This slot is not available."), inv.getItem(53).getItemMeta().getLore());
		// Clicking filler slot 6 is cancelled, while helmet slot 3 stays usable.
		assertTrue(s.fire(new InventoryClickEvent(view, 6)).isCancelled());
		assertFalse(s.fire(new InventoryClickEvent(view, 3)).isCancelled());

		inv.setItem(3, new ItemStack(Material.GOLDEN_HELMET));
		inv.setItem(5, new ItemStack(Material.GOLDEN_SWORD));
		p.closeInventory();
		assertEquals(Material.GOLDEN_HELMET, e.getEquipment().getHelmet().getType());
		assertEquals(Material.GOLDEN_SWORD, e.getEquipment().getItemInMainHand().getType());

		// The next view reads the entity's equipment afresh, so changes made outside the view show
		// up.
		e.getEquipment().setHelmet(null);
		e.getEquipment().setItemInMainHand(new ItemStack(Material.CROSSBOW));
		s.click(p, e);
		inv = p.getOpenInventory().getTopInventory();
		assertNull(inv.getItem(3));
		assertEquals(Material.CROSSBOW, inv.getItem(5).getType());

		// Other players need curedpiglins.openarmourinventory or
		// armourInventoryCanBeOpenedByAnyone, and with armourInventoryModify off not even the
		// curer gets the view.
		Player other = s.join("Other", 0, 0);
		other.getInventory().setItemInMainHand(new ItemStack(Material.PAPER));
		s.click(other, e);
		assertNull(other.getOpenInventory());
		other.addPermission("curedpiglins.openarmourinventory");
		s.click(other, e);
		assertNotNull(other.getOpenInventory());
		Player third = s.join("Third", 0, 0);
		third.getInventory().setItemInMainHand(new ItemStack(Material.PAPER));
		s.set("armourInventoryCanBeOpenedByAnyone", true);
		s.click(third, e);
		assertNotNull(third.getOpenInventory());
		s.set("armourInventoryModify", false);
		s.click(p, e);
		assertNull(p.getOpenInventory());
	}

	@Test
	void aTrackedPiglinPicksUpGoldIngotsOnly() throws Exception {
		TestServer s = new TestServer(plugins);
		Piglin e = piglin(cure(s, s.join("Curer", 0, 0)));
		Piglin untracked = (Piglin) s.world.spawnEntity(s.at(9, 64, 9), EntityType.PIGLIN);

		assertTrue(pickUp(s, e, Material.PAPER));
		assertFalse(pickUp(s, e, Material.GOLD_INGOT));
		assertFalse(pickUp(s, untracked, Material.PAPER));
	}

	/** A zombified piglin under Weakness, cured by the player's golden apple in 2 seconds. */
	private static PiglinObj cure(TestServer s, Player curer) {
		s.set("cureTime", 2);
		// The weakened zombie stands at 2.5, 2.5, the start the chorus test measures from.
		return s.tracked(Ut.getUUIDFromMetadata(s.curedPiglin(curer, s.weakZombie(2.5, 2.5))));
	}

	/**
	 * Resolves the live entity from the record's in-game UUID, which changes when stopping
	 * respawns the piglin.
	 */
	private static Piglin piglin(PiglinObj o) {
		return (Piglin) Bukkit.getEntity(o.getPiglingUUIDInGame());
	}

	/** What is left of the food in the feeder's hand after the click. */
	private static int feed(TestServer s, Player p, Piglin e, ItemStack food) {
		p.getInventory().setItemInMainHand(food);
		s.click(p, e);
		ItemStack left = p.getInventory().getItemInMainHand();
		// Only a same-type hand counts, so a returned bottle or bucket does not pass as food left.
		return left.getType() == food.getType() ? left.getAmount() : 0;
	}

	private static long count(Player p, Material type) {
		// Counts stacks, not items.
		return Arrays.stream(p.getInventory().getContents()).filter(i -> i != null && i.getType() == type).count();
	}

	private static void assertEffect(Piglin e, PotionEffectType type, int duration, int amplifier) {
		PotionEffect effect = e.getPotionEffect(type);
		assertEquals(duration, effect.getDuration());
		assertEquals(amplifier, effect.getAmplifier());
	}

	private static boolean pickUp(TestServer s, Piglin e, Material type) {
		// True when the pickup was cancelled.
		return s.fire(new EntityPickupItemEvent(e, s.world.dropItemNaturally(e.getLocation(), new ItemStack(type)))).isCancelled();
	}
}
