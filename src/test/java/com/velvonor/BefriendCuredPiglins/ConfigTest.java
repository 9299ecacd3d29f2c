/*
 * Checks config reloading end to end on a TestServer built in a temporary plugins folder for each
 * test. Without permission, bcp only sends a refusal. With permission, new values take effect on
 * an already cured piglin and its stored inventory. A second test writes a version 1.0 file and
 * checks that reloading rewrites it in the 2.0 layout with commented keys in order. The old values
 * are kept and missing keys get their defaults.
 */
package com.velvonor.BefriendCuredPiglins;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velvonor.BefriendCuredPiglins.Config.ConfigSettings;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.entity.Piglin;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigTest {

	@TempDir
	File plugins;

	/**
	 * Rewrites the file with every occurrence of from replaced by to; if from is absent the file
	 * is rewritten unchanged, and only the later assertions would catch that.
	 */
	private static void edit(File file, String from, String to) throws Exception {
		Files.writeString(file.toPath(), Files.readString(file.toPath()).replace(from, to));
	}

	@Test
	void bcpReloadsOnlyForHoldersOfThePermission() throws Exception {
		TestServer s = new TestServer(plugins);
		Player player = s.join("Alex", 100, 100);
		Piglin piglin = s.curedPiglin(player, s.weakZombie(0, 0));
		// With armourInventoryBonusRows at 1, slot 18 is the first slot past the equipment row and
		// one storage row, so it starts as a filler.
		Inventory stored = s.tracked(Ut.getUUIDFromMetadata(piglin)).getPiglinChar().getInv();
		assertTrue(piglin.isImmuneToZombification());
		assertTrue(Ut.isFillerItem(stored.getItem(18)));

		File config = s.dataFile("config.yml");
		// These edits change nothing by themselves until a permitted bcp reloads the file.
		edit(config, "cureTime: 300", "cureTime: 50");
		edit(config, "notTurnInOverworld: true", "notTurnInOverworld: false");
		edit(config, "armourInventoryBonusRows: 1", "armourInventoryBonusRows: 3");

		// The player lacks curedpiglins.reload, so only the refusal is sent and cureTime stays at
		// 300.
		s.server.dispatchCommand(player, "bcp");
		assertEquals(List.of(ConfigSettings.getNoPermission()), player.getMessages());
		assertEquals("\u00A7cYou do not have permission to do that.", ConfigSettings.getNoPermission());
		assertEquals(300, ConfigSettings.getCureTime());

		player.addPermission("curedpiglins.reload");
		// The stored inventory is opened before the reload so the test can see the reload close
		// it.
		player.openInventory(stored);
		s.server.dispatchCommand(player, "bcp");
		assertEquals("\u00A7aBefriendCuredPiglins config reloaded.", player.getMessages().get(1));
		assertEquals(50, ConfigSettings.getCureTime());
		// With notTurnInOverworld now false, the existing piglin loses its immunity without being
		// cured again.
		assertFalse(piglin.isImmuneToZombification());
		assertNull(player.getOpenInventory());
		// After one tick, three bonus rows free slots 18 to 35 (9 equipment slots plus 3 rows of
		// 9), so the first filler sits at 36.
		s.tick(1);
		assertNull(stored.getItem(18));
		assertTrue(Ut.isFillerItem(stored.getItem(36)));
	}

	@Test
	void anOldConfigIsMigratedKeepingItsValues() throws Exception {
		TestServer s = new TestServer(plugins);
		File config = s.dataFile("config.yml");
		// A short version 1.0 file with only some keys; the & colour code in the message comes
		// back as a section-sign code after loading.
		Files.writeString(config.toPath(), "configVersion: 1.0\ncureTime: 120\nneutralToAll: true\n"
				+ "reloadConfig: '&bReloaded!'\nfeedPiglin: false\n");

		Player op = s.join("Alex", 0, 0);
		op.setOp(true);
		s.server.dispatchCommand(op, "bcp");
		assertEquals(120, ConfigSettings.getCureTime());
		assertTrue(ConfigSettings.getNeutralToAll());
		assertFalse(ConfigSettings.isFeedPiglin());
		assertEquals("\u00A7bReloaded!", ConfigSettings.getReloadConfig());
		// getInfo and armourInventoryName were absent from the old file, so these values are the
		// defaults.
		assertTrue(ConfigSettings.isGetInfo());
		assertEquals("\u00A76Piglin Inventory", ConfigSettings.getArmourInventoryName());

		String migrated = Files.readString(config.toPath());
		// The migrated file starts with the version comment, puts each key under its comment and
		// keeps the new layout's key order.
		assertTrue(migrated.startsWith("# Version of this file's layout"));
		assertTrue(migrated.contains("configVersion: 2.0\n"));
		assertTrue(migrated.contains("# Seconds a zombified piglin takes to be cured (at least 2).\ncureTime: 120\n"));
		assertTrue(migrated.contains("neutralToAll: true\n"));
		assertTrue(migrated.contains("feedPiglinByAnyone: false\n"));
		assertTrue(migrated.indexOf("cureTime: 120") < migrated.indexOf("neutralToAll: true"));
	}
}
