/*
 * When a tracked piglin or zombified piglin dies, clears its drops, records the death time and
 * location with setDate, and hands the record to PiglinManager.piglinDeath with the death
 * location.
 */
package com.velvonor.BefriendCuredPiglins.Listeners;

import com.velvonor.BefriendCuredPiglins.BCP;
import com.velvonor.BefriendCuredPiglins.Piglin.PiglinObj;
import com.velvonor.BefriendCuredPiglins.Ut;

import java.util.UUID;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;

public class PiglinDeathListener implements Listener{
	
	private BCP main;
	
	public PiglinDeathListener(BCP plugin)
	{
		this.main = plugin;
	}
	
	@EventHandler
	public void onPiglinDeathListener(EntityDeathEvent ev)
    {
        final EntityType t = ev.getEntityType();
        if(t != EntityType.PIGLIN && t != EntityType.ZOMBIFIED_PIGLIN) return;

        final Entity ent = ev.getEntity();
        final UUID specificUUID = Ut.getUUIDFromMetadata(ent);
        if(specificUUID == null) return;

        final PiglinObj obj = this.main.getPiglinManager().getLoadedPiglins().get(specificUUID);
        if(obj == null) return;

        ev.getDrops().clear(); // Clearing drops.
        // setDate runs before piglinDeath, so the death entry is on the record when the manager
        // handles it. The milk branch in ClickApplePiglin calls the same piglinDeath with a null
        // location.
        obj.setDate(System.currentTimeMillis(), null, false, null, true, ent.getLocation());
        this.main.getPiglinManager().piglinDeath(ent.getLocation(), obj); 
    }
}
