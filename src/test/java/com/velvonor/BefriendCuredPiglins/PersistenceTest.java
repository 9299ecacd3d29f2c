/*
 * Checks that piglins the plugin tracks survive three things: chunk unloads, a plugin disable
 * followed by a new enable on the same plugins folder, and conversion of an older data.yml layout.
 * Each test builds TestServers over the shared folder, and a second TestServer reads what the
 * first saved when it was stopped. trackedAt finds a piglin by block column and plugin metadata
 * UUID, so a piglin respawned after an unload or restart is found without its old entity UUID.
 * startCure only begins a cure and leaves the ticks to the caller.
 */
package com.velvonor.BefriendCuredPiglins;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;


import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.UUID;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Ageable;
import org.bukkit.entity.Entity;
import org.bukkit.entity.PigZombie;
import org.bukkit.entity.Piglin;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PersistenceTest {

	/**
	 * Each test gets a fresh folder, and both TestServers in one test share it; that sharing is
	 * how saved data passes between them.
	 */
	@TempDir
	File plugins;

	/** The tracked piglin standing at the place, cured or zombified, or null. */
	private static Ageable trackedAt(TestServer s, Location loc) {
		for (Entity entity : s.world.getEntities()) {
			// Matches on block X and Z only, so any height in the column counts, and the first
			// match in entity-list order wins.
			if (entity instanceof Ageable && Ut.getUUIDFromMetadata(entity) != null
					&& entity.getLocation().getBlockX() == loc.getBlockX() && entity.getLocation().getBlockZ() == loc.getBlockZ()) {
				return (Ageable) entity;
			}
		}
		return null;
	}

	/**
	 * Replaces the curer's main-hand item and clicks without ticking, so the zombie is left
	 * mid-cure.
	 */
	private static PigZombie startCure(TestServer s, Player curer, double x, double z) {
		PigZombie zombie = s.weakZombie(x, z);
		curer.getInventory().setItemInMainHand(new ItemStack(Material.GOLDEN_APPLE));
		s.click(curer, zombie);
		return zombie;
	}

	@Test
	void aTrackedPiglinLeavesWithItsChunkAndComesBackWithItsState() throws Exception {
		TestServer s = new TestServer(plugins);
		Player curer = s.join("Alex", 500, 500);
		PigZombie baby = s.weakZombie(0, 0);
		baby.setCustomName("Porky");
		baby.setBaby();
		baby.setAge(-1200);
		Piglin piglin = s.curedPiglin(curer, baby);
		UUID id = Ut.getUUIDFromMetadata(piglin);
		piglin.getEquipment().setHelmet(new ItemStack(Material.GOLDEN_HELMET));
		piglin.getEquipment().setItemInMainHand(new ItemStack(Material.GOLDEN_SWORD));
		piglin.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 600, 1));
		Location at = piglin.getLocation();
		Chunk chunk = at.getChunk();

		// Succeeds because the curer stands at 500,500, far from the chunk of 0,0; a player inside
		// the chunk would make unload return false.
		assertTrue(chunk.unload());
		assertNull(s.server.getEntity(piglin.getUniqueId()));
		assertNull(s.tracked(id));
		chunk.load();
		// The reload must respawn the piglin under the same plugin id, and the asserts below then
		// check its name, baby age, equipment, Speed amplifier and zombification immunity.
		Piglin back = (Piglin) trackedAt(s, at);
		assertEquals(id, Ut.getUUIDFromMetadata(back));
		assertNotNull(s.tracked(id));
		assertEquals("Porky", back.getCustomName());
		assertFalse(back.isAdult());
		assertEquals(-1200, back.getAge());
		assertEquals(Material.GOLDEN_HELMET, back.getEquipment().getHelmet().getType());
		assertEquals(Material.GOLDEN_SWORD, back.getEquipment().getItemInMainHand().getType());
		assertEquals(1, back.getPotionEffect(PotionEffectType.SPEED).getAmplifier());
		assertTrue(back.isImmuneToZombification());

		// With cureTime 3, the 20 * 5 = 100 ticks below cover the 60-tick cure plus a margin.
		s.set("cureTime", 3);
		PigZombie curing = startCure(s, curer, 40, 40);
		Chunk curingChunk = curing.getLocation().getChunk();
		curingChunk.unload();
		curingChunk.load();
		// A cure interrupted by an unload and reload that has not yet run out comes back as a
		// zombified piglin.
		assertTrue(trackedAt(s, curing.getLocation()) instanceof PigZombie);
		curingChunk.unload();
		// The cure time runs out while the chunk is unloaded, so the next load must give a cured
		// piglin, not the zombie.
		s.tick(20 * 5);
		curingChunk.load();
		Ageable cured = trackedAt(s, curing.getLocation());
		assertTrue(cured instanceof Piglin, String.valueOf(cured));
		assertTrue(((Piglin) cured).isImmuneToZombification());
	}

	@Test
	void aRestartKeepsPiglinsTheirInventoriesTimersAndWaitingDeaths() throws Exception {
		TestServer first = new TestServer(plugins);
		Player alex = first.join("Alex", 500, 500);
		Player bob = first.join("Bob", 500, 500);
		Piglin loaded = first.curedPiglin(alex, first.weakZombie(0, 0));
		alex.getInventory().setItemInMainHand(new ItemStack(Material.STONE));
		// Clicking with stone opens the piglin's inventory; slots 10 and 3 are filled before
		// closing, and the restart must keep both the helmet and the 3 ingots.
		first.click(alex, loaded);
		alex.getOpenInventory().getTopInventory().setItem(10, new ItemStack(Material.GOLD_INGOT, 3));
		alex.getOpenInventory().getTopInventory().setItem(3, new ItemStack(Material.GOLDEN_HELMET));
		alex.closeInventory();
		Piglin unloaded = first.curedPiglin(alex, first.weakZombie(100, 100));
		Piglin dead = first.curedPiglin(bob, first.weakZombie(200, 200));
		first.server.quit(bob);
		// Bob is offline when his piglin dies, so the death notice must survive the restart and
		// reach him when he joins again.
		first.fire(new EntityDeathEvent(dead, new ArrayList<>()));
		// This piglin is saved from its unloaded state, so the second server must not show it
		// until its chunk loads.
		unloaded.getLocation().getChunk().unload();
		first.set("cureTime", 300);
		PigZombie curing = startCure(first, alex, 300, 300);
		// A 300-second cure cannot finish before stop; the extra Speed effect checks that
		// unrelated effects stay on the curing zombie.
		curing.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 6000, 0));
		first.stop();

		TestServer second = new TestServer(plugins) {
			@Override
			void beforeEnable() {
				// Runs between loading and enabling, so Alex is already online while the plugin
				// enables.
				join("Alex", 0, 0);
			}
		};
		Piglin again = (Piglin) trackedAt(second, second.at(0, 64, 0));
		assertEquals(Material.GOLDEN_HELMET, again.getEquipment().getHelmet().getType());
		Player alexAgain = (Player) second.server.getEntity(alex.getUniqueId());
		alexAgain.getInventory().setItemInMainHand(new ItemStack(Material.STONE));
		second.click(alexAgain, again);
		assertEquals(3, alexAgain.getOpenInventory().getTopInventory().getItem(10).getAmount());

		Location there = second.at(100, 64, 100);
		assertNull(trackedAt(second, there));
		there.getChunk().load();
		assertTrue(trackedAt(second, there) instanceof Piglin);

		Location curingThere = second.at(300, 64, 300);
		curingThere.getChunk().load();
		PigZombie stillCuring = (PigZombie) trackedAt(second, curingThere);
		// After the restart the curing zombie must hold both the cure's Strength and the Speed it
		// was given.
		assertTrue(stillCuring.hasPotionEffect(PotionEffectType.INCREASE_DAMAGE));
		assertTrue(stillCuring.hasPotionEffect(PotionEffectType.SPEED));
		// The 302 seconds of ticks pass the 300-second cure time, so the cure has to finish on the
		// new server.
		second.tick(20 * 302);
		assertTrue(trackedAt(second, curingThere) instanceof Piglin);

		Player bobAgain = second.join("Bob", 500, 500);
		assertTrue(String.join("\n", bobAgain.getMessages()).contains("died at world 200.0 64.0 200.0"), bobAgain.getMessages().toString());
	}

	@Test
	void theOldSaveLayoutIsConvertedAtEnable() throws Exception {
		TestServer first = new TestServer(plugins);
		UUID world = first.world.getUID(), id = UUID.randomUUID(), curer = UUID.randomUUID();
		// Stopping first and writing afterwards keeps the disable from overwriting the
		// hand-written file.
		first.stop();
		// The old layout stores location as world UID and coordinates joined by '#', the name with
		// '&' colour codes, and hand item and armour as separate item maps.
		Files.writeString(first.dataFile("data.yml").toPath(), "Piglins:\n  " + id + ":\n    curer: " + curer
				+ "\n    location: " + world + "#8.0#64.0#8.0\n    name: '&6Old'\n"
				+ "    inHand:\n      type: GOLDEN_SWORD\n    armour:\n      helmet:\n        type: GOLDEN_HELMET\n");

		TestServer second = new TestServer(plugins);
		second.at(8, 64, 8).getChunk().load();
		Piglin piglin = (Piglin) trackedAt(second, second.at(8, 64, 8));
		// The '&6' code comes back translated to the section sign.
		assertEquals("\u00A76Old", piglin.getCustomName());
		Inventory inv = second.tracked(id).getPiglinChar().getInv();
		// In the converted inventory the hand item lands in slot 5 and the helmet in slot 0.
		assertEquals(Material.GOLDEN_SWORD, inv.getItem(5).getType());
		assertEquals(Material.GOLDEN_HELMET, inv.getItem(0).getType());

		// Stopping saves in the new layout, which drops inHand, stores the inventory as the
		// piglinInv string and keeps the curer.
		second.stop();
		YamlConfiguration data = YamlConfiguration.loadConfiguration(second.dataFile("data.yml"));
		assertNull(data.get("Piglins." + id + ".inHand"));
		assertNotNull(data.getString("Piglins." + id + ".piglinInv"));
		assertEquals(curer.toString(), data.getString("Piglins." + id + ".curer"));
	}
}
