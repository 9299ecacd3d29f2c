/*
 * Exercises curing and combat through events fired at a TestServer. A main-hand golden apple on a
 * weakened zombified piglin starts a tracked cure. Milk from the curer cancels it, and a finished
 * cure puts a tracked piglin in the zombie's place. Target and damage events are cancelled or let
 * through depending on the curer, the follow state and the settings. Each test starts with a fresh
 * server, cureTime 2 and two joined players; the helpers turn clicks and hits into fired events
 * and return the cancelled flag.
 */
package com.velvonor.BefriendCuredPiglins;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velvonor.BefriendCuredPiglins.Config.ConfigSettings;
import com.velvonor.BefriendCuredPiglins.Piglin.PiglinObj;

import java.io.File;
import java.util.List;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.PigZombie;
import org.bukkit.entity.Piglin;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityTargetEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CureAndCombatTest {

	@TempDir
	File plugins;

	/**
	 * Recreated before each test by start, so no state carries from one test to the next.
	 */
	TestServer s;
	Player alex, ben;

	@BeforeEach
	void start() throws Exception {
		s = new TestServer(plugins);
		// A 2-second cureTime keeps every cure in these tests short.
		s.set("cureTime", 2);
		alex = s.join("Alex", 0, 0);
		ben = s.join("Ben", 5, 5);
	}

	@Test
	void aGoldenAppleOnAWeakenedZombifiedPiglinStartsItsCure() {
		PigZombie z = s.weakZombie(3, 3);
		// Two apples let the test see exactly one consumed by a survival player.
		click(alex, z, new ItemStack(Material.GOLDEN_APPLE, 2), EquipmentSlot.HAND);

		PiglinObj obj = obj(z);
		assertEquals(alex.getUniqueId(), obj.getCurer());
		assertEquals(z.getUniqueId(), obj.getPiglingUUIDInGame());
		assertFalse(z.hasPotionEffect(PotionEffectType.WEAKNESS));
		// Strength lasts cureTime seconds in ticks at 20 per second: 2 seconds gives 40.
		assertEquals(ConfigSettings.getCureTime() * 20, z.getPotionEffect(PotionEffectType.INCREASE_DAMAGE).getDuration());
		assertEquals(1, alex.getInventory().getItemInMainHand().getAmount());

		// A creative player starts a cure too but keeps both apples.
		ben.setGameMode(GameMode.CREATIVE);
		PigZombie byCreative = s.weakZombie(3, 3);
		click(ben, byCreative, new ItemStack(Material.GOLDEN_APPLE, 2), EquipmentSlot.HAND);
		assertNotNull(obj(byCreative));
		assertEquals(2, ben.getInventory().getItemInMainHand().getAmount());

		// Spawned directly, so it has no Weakness and the apple does nothing.
		PigZombie healthy = (PigZombie) s.world.spawnEntity(s.at(3, 64, 3), EntityType.ZOMBIFIED_PIGLIN);
		click(alex, healthy, new ItemStack(Material.GOLDEN_APPLE, 2), EquipmentSlot.HAND);
		PigZombie offHand = s.weakZombie(3, 3);
		click(alex, offHand, new ItemStack(Material.GOLDEN_APPLE, 2), EquipmentSlot.OFF_HAND);
		assertEquals(2, alex.getInventory().getItemInMainHand().getAmount());
		PigZombie gold = s.weakZombie(3, 3);
		click(alex, gold, new ItemStack(Material.GOLD_INGOT, 2), EquipmentSlot.HAND);
		// None of these three gets the pfpu metadata that a started cure carries.
		for (PigZombie untouched : List.of(healthy, offHand, gold)) {
			assertTrue(untouched.getMetadata("pfpu").isEmpty());
		}
		assertTrue(offHand.hasPotionEffect(PotionEffectType.WEAKNESS) && gold.hasPotionEffect(PotionEffectType.WEAKNESS));
		// Only the zombies cured by Alex and by creative Ben are tracked.
		assertEquals(2, s.plugin.getPiglinManager().getLoadedPiglins().size());
	}

	@Test
	void theCompletedCureLeavesATrackedPiglinInThePlaceOfTheZombifiedOne() {
		PigZombie z = s.weakZombie(3, 3);
		z.setCustomName("Bob");
		// The name, age and location are set so the test can check that they carry over to the
		// cured piglin.
		z.setAge(7);
		String place = Ut.locationToString(z.getLocation());

		Piglin p = s.curedPiglin(alex, z);

		// The zombie entity is gone; the record now points at the new entity while the metadata
		// UUID carries over.
		assertNull(s.server.getEntity(z.getUniqueId()));
		assertEquals(place, Ut.locationToString(p.getLocation()));
		assertEquals("Bob", p.getCustomName());
		assertEquals(7, p.getAge());
		assertTrue(p.isImmuneToZombification());
		assertEquals(Ut.getUUIDFromMetadata(z), Ut.getUUIDFromMetadata(p));
		PiglinObj obj = obj(p);
		assertTrue(obj.isCured());
		assertEquals(p.getUniqueId(), obj.getPiglingUUIDInGame());
		// armourInventoryBonusRows is 1: the equipment row and one storage row are free
		Inventory inv = obj.getPiglinChar().getInv();
		// Slot 17 is the last of the 18 free slots, and every slot from 18 to 53 holds a black
		// pane filler.
		assertNull(inv.getItem(17));
		assertEquals(Material.BLACK_STAINED_GLASS_PANE, inv.getItem(18).getType());
		assertEquals(Material.BLACK_STAINED_GLASS_PANE, inv.getItem(53).getType());
	}

	@Test
	void milkFromTheCurerCancelsTheCure() {
		PigZombie z = s.weakZombie(3, 3);
		click(alex, z, new ItemStack(Material.GOLDEN_APPLE), EquipmentSlot.HAND);
		PiglinObj obj = obj(z);

		// Ben is not the curer, so his milk leaves the cure running and is not used up.
		click(ben, z, new ItemStack(Material.MILK_BUCKET), EquipmentSlot.HAND);
		assertSame(obj, obj(z));
		assertTrue(z.hasPotionEffect(PotionEffectType.INCREASE_DAMAGE));
		assertEquals(Material.MILK_BUCKET, ben.getInventory().getItemInMainHand().getType());

		// The curer's milk removes the record, every effect and the pfpu metadata, and leaves a
		// bucket in hand.
		click(alex, z, new ItemStack(Material.MILK_BUCKET), EquipmentSlot.HAND);
		assertFalse(s.plugin.getPiglinManager().getLoadedPiglins().containsValue(obj));
		assertTrue(z.getActivePotionEffects().isEmpty());
		assertTrue(z.getMetadata("pfpu").isEmpty());
		assertEquals(Material.BUCKET, alex.getInventory().getItemInMainHand().getType());
		// 61 ticks outlast the 40-tick cure, yet the zombie is still there because the cure was
		// cancelled.
		s.tick(61);
		assertSame(z, s.server.getEntity(z.getUniqueId()));

		// In creative the cure is still cancelled, but the milk stays in hand.
		alex.setGameMode(GameMode.CREATIVE);
		PigZombie again = s.weakZombie(3, 3);
		click(alex, again, new ItemStack(Material.GOLDEN_APPLE), EquipmentSlot.HAND);
		click(alex, again, new ItemStack(Material.MILK_BUCKET), EquipmentSlot.HAND);
		assertTrue(again.getMetadata("pfpu").isEmpty());
		assertEquals(Material.MILK_BUCKET, alex.getInventory().getItemInMainHand().getType());
	}

	@Test
	void aCuredPiglinTargetsNeitherItsCurerNorWithNeutralToAllAnyoneUnlessProvoked() {
		Piglin p = s.curedPiglin(alex, s.weakZombie(3, 3));
		// By default only the curer is spared as a target.
		assertFalse(targets(p, alex));
		assertTrue(targets(p, ben));

		// neutralToAll spares other players as well.
		s.set("neutralToAll", true);
		assertFalse(targets(p, ben));
		// the hit turns it aggressive, and its new target on the attacker is the one let through
		hit(ben, p);
		assertSame(ben, p.getTarget());
		assertFalse(targets(p, ben));

		// Once the piglin follows Alex, a target event on Alex is let through.
		follow(p);
		assertTrue(targets(p, alex));
	}

	@Test
	void hitsAreRecordedAndProvokeTheCuredPiglinAsConfigured() {
		Piglin p = s.curedPiglin(alex, s.weakZombie(3, 3));
		PiglinObj obj = obj(p);
		follow(p);
		// A following piglin's hit on its curer is cancelled.
		assertTrue(hit(p, alex));

		// With turnAggresiveWhenHit off, Ben's hit still lands and is recorded as the last player
		// hit, but the piglin takes no target.
		s.set("turnAggresiveWhenHit", false);
		assertFalse(hit(ben, p));
		assertEquals(ben.getUniqueId(), obj.deathInfo()[1]);
		assertNull(p.getTarget());
		s.set("turnAggresiveWhenHit", true);
		// Turning on Ben also stops it following Alex.
		hit(ben, p);
		assertSame(ben, p.getTarget());
		assertFalse(obj.isFollowingCurer());

		// No longer following, its hit on Alex lands, and afterwards it has no target.
		assertFalse(hit(p, alex));
		assertNull(p.getTarget());

		Player carl = s.join("Carl", 9, 9);
		carl.setGameMode(GameMode.CREATIVE);
		// Neither a creative player nor the curer provokes it while turnAggresiveWhenHitByCurer is
		// off.
		hit(carl, p);
		hit(alex, p);
		assertNull(p.getTarget());
		s.set("turnAggresiveWhenHitByCurer", true);
		hit(alex, p);
		assertSame(alex, p.getTarget());
		// With turnAggresiveWhenHit off again, Ben's hit leaves Alex as the target.
		s.set("turnAggresiveWhenHit", false);
		hit(ben, p);
		assertSame(alex, p.getTarget());
		s.set("turnAggresiveWhenHit", true);

		// For a projectile, the shooter rather than the arrow is recorded and targeted.
		Projectile arrow = new Projectile(s.at(0, 64, 5));
		arrow.setShooter(ben);
		s.fire(new EntityDamageByEntityEvent(arrow, p, DamageCause.PROJECTILE));
		assertSame(ben, p.getTarget());
		assertEquals(ben.getUniqueId(), obj.deathInfo()[1]);
		assertEquals(DamageCause.PROJECTILE, obj.deathInfo()[4]);
	}

	@Test
	void aSneakingHitShowsTheInfoToThoseAllowed() {
		PigZombie z = s.weakZombie(3, 3);
		z.setCustomName("Bob");
		Piglin p = s.curedPiglin(alex, z);
		// One stack and two effects make the item-count and effect lines checkable: 200 ticks show
		// as 10s and 100 as 5s.
		p.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 200, 1));
		p.addPotionEffect(new PotionEffect(PotionEffectType.REGENERATION, 100, 0));
		obj(p).getPiglinChar().getInv().setItem(9, new ItemStack(Material.GOLD_INGOT, 3));
		Player carl = s.join("Carl", 9, 9);
		for (Player player : List.of(alex, ben, carl)) {
			player.setSneaking(true);
		}

		// The curer's sneaking hit is cancelled and sends the info lines.
		assertTrue(hit(alex, p));
		List<String> info = List.of(" ", "Name: Bob", "Curer: Alex", "Health: 20.0", "Items: 1", "SPEED 1 (10s)",
				"REGENERATION 0 (5s)");
		assertEquals(info, plain(alex));

		// Ben without curedpiglins.piglininfo gets nothing, and his hit lands.
		assertFalse(hit(ben, p));
		assertTrue(ben.getMessages().isEmpty());
		ben.addPermission("curedpiglins.piglininfo");
		assertTrue(hit(ben, p));
		assertEquals(info, plain(ben));

		// getInfoByAnyone lets Carl see the info without the permission.
		s.set("getInfoByAnyone", true);
		assertTrue(hit(carl, p));
		assertEquals(info, plain(carl));

		// With getInfo off, not even the curer gets the info.
		s.set("getInfo", false);
		alex.getMessages().clear();
		assertFalse(hit(alex, p));
		assertTrue(alex.getMessages().isEmpty());
	}

	/**
	 * The item always goes in the main hand, even for an off-hand click, so the hand argument
	 * alone decides whether the plugin reacts.
	 */
	void click(Player player, Entity clicked, ItemStack inMainHand, EquipmentSlot hand) {
		player.getInventory().setItemInMainHand(inMainHand);
		s.fire(new PlayerInteractEntityEvent(player, clicked, hand));
	}

	/** Alex's sneaking right click makes the piglin follow him. */
	void follow(Piglin p) {
		alex.setSneaking(true);
		click(alex, p, new ItemStack(Material.GOLD_INGOT), EquipmentSlot.HAND);
		// Sneaking is reset so that Alex's later hits are not taken as sneaking hits, which would
		// ask for info.
		alex.setSneaking(false);
		assertTrue(obj(p).isFollowingCurer());
	}

	/**
	 * Looks the record up by the entity's metadata UUID, which survives the zombie-to-piglin swap;
	 * gives null for an untracked entity.
	 */
	PiglinObj obj(Entity e) {
		return s.plugin.getPiglinManager().getLoadedPiglins().get(Ut.getUUIDFromMetadata(e));
	}

	/**
	 * True when the plugin cancelled the hit.
	 */
	boolean hit(Entity damager, Entity damagee) {
		return s.fire(new EntityDamageByEntityEvent(damager, damagee, DamageCause.ENTITY_ATTACK)).isCancelled();
	}

	/**
	 * True when the target event was let through.
	 */
	boolean targets(Piglin p, Entity target) {
		return !s.fire(new EntityTargetEvent(p, target)).isCancelled();
	}

	static List<String> plain(Player player) {
		// Removes each section sign and the character after it, so messages compare as plain text.
		return player.getMessages().stream().map(m -> m.replaceAll("\u00a7.", "")).toList();
	}
}
