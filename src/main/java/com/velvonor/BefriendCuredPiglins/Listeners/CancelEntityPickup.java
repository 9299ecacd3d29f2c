/*
 * Keeps tracked piglins from picking up any item but gold ingots: a pickup is cancelled only when
 * the picker is a piglin whose metadata UUID maps to a loaded PiglinObj in the plugin's
 * PiglinManager.
 */
package com.velvonor.BefriendCuredPiglins.Listeners;

import com.velvonor.BefriendCuredPiglins.BCP;
import com.velvonor.BefriendCuredPiglins.Piglin.PiglinObj;
import com.velvonor.BefriendCuredPiglins.Ut;

import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityPickupItemEvent;

public class CancelEntityPickup implements Listener{
	
	private BCP main;
	
	public CancelEntityPickup(BCP plugin)
	{
		this.main = plugin;
	}
	
	@EventHandler
	public void onCancelPickup(EntityPickupItemEvent ev)
	{
		if(ev.getItem().getItemStack().getType() == Material.GOLD_INGOT) return; // Checking if a gold ingot was picked up.

        final Entity e =ev.getEntity();
        if(e == null || ev.getEntityType() != EntityType.PIGLIN) return;

        final UUID specificUUID = Ut.getUUIDFromMetadata(e);
        if(specificUUID == null) return;

        // The lookup uses getLoadedPiglins, so a piglin that carries a UUID but has no loaded
        // record here (obj null) still picks up items as normal.
        PiglinObj obj = this.main.getPiglinManager().getLoadedPiglins().get(specificUUID);
        if(obj == null) return;
        
	    ev.setCancelled(true);
	}



}
