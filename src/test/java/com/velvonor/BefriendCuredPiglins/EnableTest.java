package com.velvonor.BefriendCuredPiglins;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velvonor.BefriendCuredPiglins.Commands.ReloadConfigCommand;
import com.velvonor.BefriendCuredPiglins.Piglin.PiglinObj;

import java.io.File;

import org.bukkit.entity.EntityType;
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
		assertEquals(11, s.server.getPluginManager().getListeners(s.plugin).size());
		assertInstanceOf(ReloadConfigCommand.class, s.plugin.getCommand("bcp").getExecutor());

		PiglinObj curing = new PiglinObj(false, null, null, 5, EntityType.ZOMBIFIED_PIGLIN);
		s.plugin.getCureTimeManager().addCureTime(curing);
		s.tick(1);
		assertEquals(4, curing.getCureTime());
		s.tick(19);
		assertEquals(4, curing.getCureTime());
		s.tick(1);
		assertEquals(3, curing.getCureTime());
	}

	@Test
	void aServerOlderThan114DisablesThePlugin() throws Exception {
		TestServer s = new TestServer(plugins, "1.13.2-R0.1-SNAPSHOT");

		assertFalse(s.plugin.isEnabled());
		assertTrue(s.server.getPluginManager().getListeners(s.plugin).isEmpty());
	}
}
