package com.velvonor.BefriendCuredPiglins.Listeners;

import com.velvonor.BefriendCuredPiglins.BCP;
import com.velvonor.BefriendCuredPiglins.Config.ConfigSettings;
import com.velvonor.BefriendCuredPiglins.Piglin.PiglinObj;
import com.velvonor.BefriendCuredPiglins.Ut;

import java.util.UUID;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * When the armour GUI closes, its contents are written back to the tracked piglin.
 */
public class InventoryCloseListener implements Listener{
	
	private BCP main;
	
	public InventoryCloseListener(BCP plugin)
	{
		this.main = plugin;
	}
	
	@EventHandler
	public void onInventoryClose(InventoryCloseEvent ev)
	{
		final Inventory inv = ev.getInventory();
        if(inv == null || ev.getView() == null) return; // General null check

        if(!ev.getView().getTitle().equals(ConfigSettings.getArmourInventoryName())) return; // If the title of the inv is not the Armour Inventory.

        final ItemStack item = inv.getItem(4);
        if(!Ut.isFillerItem(item)) return; // Checking if the Custom item is present. So we can ensure that the inventory is the one containing the piglins equiptment.


        // The piglin UUID comes from the slot 4 filler; without it, or with the piglin not loaded,
        // nothing is saved.
        final UUID piglinUUID = Ut.getPiglinUUID(item);
        if(piglinUUID == null) return;

        final PiglinObj piglin = this.main.getPiglinManager().getLoadedPiglins().get(piglinUUID);
        if(piglin == null) return;
		
        this.main.getPiglinManager().savePiglinInventory(piglin, inv);
	}

}
