/*
 * Checks plugin start-up and shutdown. Enabling writes config.yml and data.yml, registers the
 * listeners and the bcp executor, and starts a once-per-second cure countdown. Stopping closes
 * open armour views, applies their contents and removes tracked piglins from the world. It saves
 * those piglins and undelivered deaths to data.yml. An old server version leaves the plugin
 * disabled.
 */
package com.velvonor.BefriendCuredPiglins;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velvonor.BefriendCuredPiglins.Commands.ReloadConfigCommand;
import com.velvonor.BefriendCuredPiglins.Piglin.PiglinObj;

import java.io.File;
import java.util.ArrayList;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Piglin;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EnableTest {

	@TempDir
	File plugins;

	@Test
	void enableWritesFilesRegistersListenersAndRunsTheCureTimerEverySecond() throws Exception {
		TestServer s = new TestServer(plugins);

		assertTrue(s.plugin.isEnabled());
		assertTrue(s.dataFile("config.yml").isFile());
		assertTrue(s.dataFile("data.yml").isFile());
		// The expected count is eleven listeners, so adding or removing a listener needs this
		// number changed.
		assertEquals(11, s.server.getPluginManager().getListeners(s.plugin).size());
		assertInstanceOf(ReloadConfigCommand.class, s.plugin.getCommand("bcp").getExecutor());

		// An untracked record with 5 seconds left, handed straight to the timer.
		PiglinObj curing = new PiglinObj(false, null, null, 5, EntityType.ZOMBIFIED_PIGLIN);
		s.plugin.getCureTimeManager().addCureTime(curing);
		// The first run comes on the first tick, then every 20 ticks: 5 to 4 after 1 tick, still
		// 4after 19 more, then 3 at tick 21.
		s.tick(1);
		assertEquals(4, curing.getCureTime());
		s.tick(19);
		assertEquals(4, curing.getCureTime());
		s.tick(1);
		assertEquals(3, curing.getCureTime());
	}

	@Test
	void disableClosesTheArmourGuiAndWritesTrackedPiglinsAndWaitingDeaths() throws Exception {
		TestServer s = new TestServer(plugins);
		Player alex = s.join("Alex", 0, 0);
		Player bob = s.join("Bob", 0, 0);
		Piglin piglin = s.curedPiglin(alex, s.weakZombie(0, 0));
		Piglin dead = s.curedPiglin(bob, s.weakZombie(50, 50));
		// Bob is offline when his piglin dies, so the death waits under DeadPiglins.
		s.server.quit(bob);
		s.fire(new EntityDeathEvent(dead, new ArrayList<>()));
		alex.getInventory().setItemInMainHand(new ItemStack(Material.STONE));
		s.click(alex, piglin);
		// A helmet placed in the open armour view must reach the piglin when stop closes the view.
		alex.getOpenInventory().getTopInventory().setItem(3, new ItemStack(Material.GOLDEN_HELMET));

		s.stop();
		assertNull(alex.getOpenInventory());
		assertEquals(Material.GOLDEN_HELMET, piglin.getEquipment().getHelmet().getType());
		assertFalse(s.world.getEntities().contains(piglin));
		YamlConfiguration data = YamlConfiguration.loadConfiguration(s.dataFile("data.yml"));
		assertEquals(Set.of(Ut.getUUIDFromMetadata(piglin).toString()), data.getConfigurationSection("Piglins").getKeys(false));
		assertEquals(Set.of(Ut.getUUIDFromMetadata(dead).toString()), data.getConfigurationSection("DeadPiglins").getKeys(false));
	}

	@Test
	void aServerOlderThan114DisablesThePlugin() throws Exception {
		// The 1.13.2 version string is below the 1.14 minimum.
		TestServer s = new TestServer(plugins, "1.13.2-R0.1-SNAPSHOT");

		assertFalse(s.plugin.isEnabled());
		assertTrue(s.server.getPluginManager().getListeners(s.plugin).isEmpty());
	}
}
