/*
 * Stand-in for the server API: a player, with a game mode, sneaking, an inventory and the
 * inventory view it has open. Closing the view fires InventoryCloseEvent, as the server does.
 */
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;

public class Player extends LivingEntity {

	private final PlayerInventory inventory = new PlayerInventory();
	private GameMode gameMode = GameMode.SURVIVAL;
	private boolean sneaking;
	private InventoryView openInventory;

	public Player(String name, Location location) {
		super(name, EntityType.PLAYER, location);
	}

	public GameMode getGameMode() {
		return gameMode;
	}

	public void setGameMode(GameMode gameMode) {
		this.gameMode = gameMode;
	}

	public boolean isSneaking() {
		return sneaking;
	}

	public void setSneaking(boolean sneaking) {
		this.sneaking = sneaking;
	}

	public PlayerInventory getInventory() {
		return inventory;
	}

	/** Null while no inventory is open. */
	public InventoryView getOpenInventory() {
		return openInventory;
	}

	public InventoryView openInventory(Inventory inventory) {
		closeInventory();
		openInventory = new InventoryView(inventory);
		return openInventory;
	}

	public void closeInventory() {
		if (openInventory != null) {
			InventoryView view = openInventory;
			openInventory = null;
			Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(view));
		}
	}
}
