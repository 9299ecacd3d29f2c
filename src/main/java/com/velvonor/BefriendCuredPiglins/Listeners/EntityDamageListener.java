/*
 * Records every damage event on a tracked piglin or zombified piglin by calling setDate with the
 * current time and the damage cause, without changing the event.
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
import org.bukkit.event.entity.EntityDamageEvent;

public class EntityDamageListener implements Listener{
	
	private BCP main;
	
	public EntityDamageListener(BCP plugin)
	{
		this.main = plugin;
	}
	
	@EventHandler
	public void onEntityDamage(EntityDamageEvent ev)
	{
		final Entity e =ev.getEntity();
        if(e == null || (ev.getEntityType() != EntityType.PIGLIN && ev.getEntityType() != EntityType.ZOMBIFIED_PIGLIN)) return;

        final UUID specificUUID = Ut.getUUIDFromMetadata(e);
        if(specificUUID == null) return;

        PiglinObj obj = this.main.getPiglinManager().getLoadedPiglins().get(specificUUID);
        if(obj == null) return;
        
        // This runs for any cause. Entity-on-entity hits share this event's handler list as its
        // subtype, so they are recorded here too, besides the CUSTOM entry that
        // EntityDamageByEntityLis writes for players.
        obj.setDate(System.currentTimeMillis(), ev.getCause(), false, null, false, null);
	}
}
