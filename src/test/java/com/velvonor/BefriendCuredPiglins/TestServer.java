package com.velvonor.BefriendCuredPiglins;

import com.velvonor.BefriendCuredPiglins.Config.ConfigSettings;
import com.velvonor.BefriendCuredPiglins.Piglin.PiglinObj;

import java.io.File;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.PigZombie;
import org.bukkit.entity.Piglin;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Plays the server's part in the tests: a new stand-in server with the world "world", the plugin
 * loaded and enabled through the stand-in's own loading code, players joining and ticks passing.
 */
class TestServer {

	final Server server;
	final World world;
	final BCP plugin;

	TestServer(File pluginsFolder) throws Exception {
		this(pluginsFolder, "1.17.1-R0.1-SNAPSHOT");
	}

	TestServer(File pluginsFolder, String bukkitVersion) throws Exception {
		server = new Server();
		server.setBukkitVersion(bukkitVersion);
		world = server.createWorld("world");
		plugin = (BCP) server.getPluginManager().loadPlugin(pluginsFolder);
		beforeEnable();
		server.getPluginManager().enablePlugin(plugin);
	}

	/** What happens on the new server before the plugin is enabled. */
	void beforeEnable() {
	}

	File dataFile(String name) {
		return new File(plugin.getDataFolder(), name);
	}

	Location at(double x, double y, double z) {
		return new Location(world, x, y, z);
	}

	Player join(String name, double x, double z) {
		Player player = new Player(name, at(x, 64, z));
		server.join(player);
		return player;
	}

	<T extends Event> T fire(T event) {
		server.getPluginManager().callEvent(event);
		return event;
	}

	void tick(int ticks) {
		for (int i = 0; i < ticks; i++) {
			server.tick();
		}
	}

	/** Writes a key to config.yml and reloads the config, as an edit of the file and bcp do. */
	void set(String key, Object value) {
		plugin.getConfig().set(key, value);
		plugin.saveConfig();
		ConfigSettings.reloadConfig(plugin);
	}

	PlayerInteractEntityEvent click(Player player, Entity clicked) {
		return fire(new PlayerInteractEntityEvent(player, clicked, EquipmentSlot.HAND));
	}

	/** A zombified piglin under Weakness at the place, as a player finds one. */
	PigZombie weakZombie(double x, double z) {
		PigZombie zombie = (PigZombie) world.spawnEntity(at(x, 64, z), EntityType.ZOMBIFIED_PIGLIN);
		zombie.addPotionEffect(new PotionEffect(PotionEffectType.WEAKNESS, 600, 0));
		return zombie;
	}

	/** The curer cures the zombified piglin with a golden apple and the cure time passes. */
	Piglin curedPiglin(Player curer, PigZombie zombie) {
		curer.getInventory().setItemInMainHand(new ItemStack(Material.GOLDEN_APPLE));
		click(curer, zombie);
		tick(20 * (ConfigSettings.getCureTime() + 2));
		return (Piglin) server.getEntity(tracked(Ut.getUUIDFromMetadata(zombie)).getPiglingUUIDInGame());
	}

	PiglinObj tracked(UUID piglinUUID) {
		return plugin.getPiglinManager().getLoadedPiglins().get(piglinUUID);
	}

	void stop() {
		server.getPluginManager().disablePlugin(plugin);
	}
}
