/*
 * Checks death tracking for cured piglins. Damage events record the cause and time, and a player's
 * hit also records that player and its time. A death empties the normal drops and drops the stored
 * inventory without fillers. It tells the curer where and how the piglin died and removes the
 * record. An offline curer gets the message once on joining.
 */
package com.velvonor.BefriendCuredPiglins;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velvonor.BefriendCuredPiglins.Piglin.PiglinObj;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.PigZombie;
import org.bukkit.entity.Piglin;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DeathTest {

	@TempDir
	File plugins;

	/**
	 * Set by namedCuredPiglin, which each test calls first.
	 */
	private TestServer s;
	private Player curer;

	/**
	 * Builds a fresh server and a piglin named Porky, cured by Alex standing 100 blocks away.
	 */
	private Piglin namedCuredPiglin() throws Exception {
		s = new TestServer(plugins);
		curer = s.join("Alex", 100, 100);
		PigZombie zombie = s.weakZombie(0, 0);
		zombie.setCustomName("Porky");
		return s.curedPiglin(curer, zombie);
	}

	private EntityDeathEvent die(Piglin piglin) {
		// A mutable list, since the death handling empties the drops.
		List<ItemStack> drops = new ArrayList<>(List.of(new ItemStack(Material.GOLD_INGOT)));
		return s.fire(new EntityDeathEvent(piglin, drops));
	}

	/**
	 * Collects the types of the item entities in the world, that is, what the plugin dropped.
	 */
	private List<Material> droppedItems() {
		List<Material> dropped = new ArrayList<>();
		for (Entity entity : s.world.getEntities()) {
			if (entity instanceof Item) {
				dropped.add(((Item) entity).getItemStack().getType());
			}
		}
		return dropped;
	}

	@Test
	void damageToATrackedPiglinIsRecordedWithItsCauseAndTheHittingPlayer() throws Exception {
		Piglin piglin = namedCuredPiglin();
		PiglinObj obj = s.tracked(Ut.getUUIDFromMetadata(piglin));
		Player steve = s.join("Steve", 100, 100);

		// deathInfo slots as used here: 0 is the time of the last player hit, 1 that player's
		// UUID, 2 the time of the last damage and 4 its cause.
		long before = System.currentTimeMillis();
		s.fire(new EntityDamageEvent(piglin, DamageCause.FALL));
		assertEquals(DamageCause.FALL, obj.deathInfo()[4]);
		assertTrue((Long) obj.deathInfo()[2] >= before);
		// A fall records no player.
		assertNull(obj.deathInfo()[1]);

		s.fire(new EntityDamageByEntityEvent(steve, piglin, DamageCause.ENTITY_ATTACK));
		assertEquals(steve.getUniqueId(), obj.deathInfo()[1]);
		assertTrue((Long) obj.deathInfo()[0] >= before);
		assertEquals(DamageCause.ENTITY_ATTACK, obj.deathInfo()[4]);
	}

	@Test
	void deathTellsTheCurerAndDropsTheInventoryWithoutFillers() throws Exception {
		Piglin piglin = namedCuredPiglin();
		s.tracked(Ut.getUUIDFromMetadata(piglin)).getPiglinChar().getInv().setItem(10, new ItemStack(Material.GOLDEN_SWORD));
		s.fire(new EntityDamageByEntityEvent(s.join("Steve", 100, 100), piglin, DamageCause.ENTITY_ATTACK));
		s.fire(new EntityDamageEvent(piglin, DamageCause.FALL));

		EntityDeathEvent death = die(piglin);
		// The normal gold ingot drop is removed; only the stored sword lands as an item entity,
		// and the filler panes do not.
		assertTrue(death.getDrops().isEmpty());
		String message = String.join("\n", curer.getMessages());
		assertTrue(message.contains("Porky (PIGLIN) died at world 0.0 64.0 0.0"), message);
		assertTrue(message.contains("Last damage: FALL at 20"), message);
		assertTrue(message.contains("Last hit by a player: Steve at 20"), message);
		assertTrue(message.contains("(UTC)"), message);
		assertEquals(List.of(Material.GOLDEN_SWORD), droppedItems());
		assertTrue(s.plugin.getPiglinManager().getLoadedPiglins().isEmpty());

		Piglin other = s.curedPiglin(curer, s.weakZombie(30, 30));
		// With dropItemsFromInventoryOnDeath off, the stored stone never reaches the world.
		s.set("dropItemsFromInventoryOnDeath", false);
		s.tracked(Ut.getUUIDFromMetadata(other)).getPiglinChar().getInv().setItem(10, new ItemStack(Material.STONE));
		die(other);
		assertEquals(List.of(Material.GOLDEN_SWORD), droppedItems());

		// An untracked zombie keeps its drop and its death sends the curer nothing.
		PigZombie untracked = (PigZombie) s.world.spawnEntity(s.at(50, 64, 50), EntityType.ZOMBIFIED_PIGLIN);
		int sent = curer.getMessages().size();
		assertEquals(1, s.fire(new EntityDeathEvent(untracked, new ArrayList<>(List.of(new ItemStack(Material.GOLD_INGOT))))).getDrops().size());
		assertEquals(sent, curer.getMessages().size());
	}

	@Test
	void anOfflineCurerIsToldOnceOnJoining() throws Exception {
		Piglin piglin = namedCuredPiglin();
		// The curer is offline at the death, so the message has to wait.
		s.server.quit(curer);
		die(piglin);
		assertTrue(curer.getMessages().isEmpty());

		Player other = s.join("Steve", 100, 100);
		assertTrue(other.getMessages().isEmpty());
		s.server.join(curer);
		String message = String.join("\n", curer.getMessages());
		assertTrue(message.contains("Porky (PIGLIN) died at world 0.0 64.0 0.0"), message);
		int sent = curer.getMessages().size();
		assertNotEquals(0, sent);
		// Rejoining again sends nothing more, so the waiting message is removed once delivered.
		s.server.quit(curer);
		s.server.join(curer);
		assertEquals(sent, curer.getMessages().size());
	}
}
