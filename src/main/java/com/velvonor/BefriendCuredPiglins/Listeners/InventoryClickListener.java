package com.velvonor.BefriendCuredPiglins.Listeners;

import com.velvonor.BefriendCuredPiglins.Config.ConfigSettings;
import com.velvonor.BefriendCuredPiglins.Ut;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Keeps filler items in the piglin armour inventory from being taken or moved.
 */
public class InventoryClickListener implements Listener{
	
	public InventoryClickListener()
	{
		
	}
	
	@EventHandler
	public void onInventoryClick(InventoryClickEvent ev)
	{
		if(ev.getInventory() == null || ev.getView() == null) return; // General null check

        if(!ev.getView().getTitle().equals(ConfigSettings.getArmourInventoryName())) return; // If the title of the inv is not the Armour Inventory.

        // The title alone could match another inventory; the filler in slot 4 marks this as the
        // armour GUI.
        if(!Ut.isFillerItem(ev.getInventory().getItem(4))) return; // Checking if the Custom item is present.
        
        final ItemStack item = ev.getCurrentItem();
        if(Ut.isFillerItem(item)) ev.setCancelled(true); // Cancel if its a filler item.
	}

}
