/*
 * Decides whether a tracked piglin may take a new target. Targeting the curer is allowed while
 * following. Otherwise the aggressive flag lets one targeting through and is then reset; without
 * the flag, the target is cancelled for everyone when neutral-to-all is on, or only for the curer.
 */
package com.velvonor.BefriendCuredPiglins.Listeners;

import com.velvonor.BefriendCuredPiglins.BCP;
import com.velvonor.BefriendCuredPiglins.Config.ConfigSettings;
import com.velvonor.BefriendCuredPiglins.Piglin.PiglinObj;
import com.velvonor.BefriendCuredPiglins.Ut;

import java.util.UUID;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityTargetEvent;

public class EntityTargetListener implements Listener{
	
	private BCP main;
	
	public EntityTargetListener(BCP plugin)
	{
		this.main = plugin;
	}
	
	@EventHandler
	public void onEntityTargetListener(EntityTargetEvent ev)
	{
		if(ev.getEntity() == null || ev.getEntityType() != EntityType.PIGLIN) return;
        final Entity target = ev.getTarget();
        if(target == null) return;

        final UUID specificUUID = Ut.getUUIDFromMetadata(ev.getEntity());
        if(specificUUID == null) return;

        final PiglinObj obj = this.main.getPiglinManager().getLoadedPiglins().get(specificUUID);
        if(obj == null) return;
        
        final boolean isCurer = target.getUniqueId().toString().equals(obj.getCurer().toString());
        if(obj.isFollowingCurer() && isCurer) return; // Targeting the curer is left alone while following

        // The aggressive flag set by EntityDamageByEntityLis is spent on one target event: that
        // event goes ahead and the flag clears, so the next retarget falls to the cancel rules
        // below.
        if(obj.isAggressive())
        {
            obj.setAggressive(false);
            return;
        }
        if(ConfigSettings.getNeutralToAll()) ev.setCancelled(true);
        else if(target.getType() == EntityType.PLAYER && isCurer) ev.setCancelled(true);
	}

}
