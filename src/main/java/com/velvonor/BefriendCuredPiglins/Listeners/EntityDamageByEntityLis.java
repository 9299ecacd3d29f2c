/*
 * Handles hits on tracked piglins in both directions. When a tracked piglin hits its own curer,
 * the hit is cancelled if the piglin is following; otherwise the piglin drops its target. A hit on
 * a tracked piglin or zombified piglin is traced back to a living shooter when a projectile lands
 * it, and is logged through setDate when a player is behind it. A sneaking player may see piglin
 * info instead of dealing damage, and config decides whether the hit makes a piglin aggressive
 * towards the attacker.
 */
package com.velvonor.BefriendCuredPiglins.Listeners;

import com.velvonor.BefriendCuredPiglins.BCP;
import com.velvonor.BefriendCuredPiglins.Config.ConfigSettings;
import com.velvonor.BefriendCuredPiglins.Piglin.PiglinObj;
import com.velvonor.BefriendCuredPiglins.Ut;

import java.util.UUID;

import org.bukkit.GameMode;
import org.bukkit.entity.Ageable;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Piglin;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.projectiles.ProjectileSource;

public class EntityDamageByEntityLis implements Listener{
	
	private BCP main;
	
	public EntityDamageByEntityLis(BCP plugin)
	{
		this.main = plugin;
	}
	
	@EventHandler
	public void onEntityDamageByEntityLis(EntityDamageByEntityEvent ev)
	{
        Entity damager = ev.getDamager();
        // The return at the end of this branch means a piglin damager never falls through to the
        // victim handling below.
        if(damager instanceof Piglin){ // Cancel Piglin damage to curer.
            if(ev.getEntityType() != EntityType.PLAYER) return;

            final UUID specificUUID = Ut.getUUIDFromMetadata(damager);
            if(specificUUID == null) return;

            final PiglinObj obj = this.main.getPiglinManager().getLoadedPiglins().get(specificUUID);
            if(obj == null) return;

            if(!obj.getCurer().equals(ev.getEntity().getUniqueId())) return;

            // While the piglin is following, the hit is cancelled outright; otherwise the hit
            // lands but the piglin's target is cleared.
            if(obj.isFollowingCurer()) ev.setCancelled(true);
            else ((Piglin)damager).setTarget(null);
            return;
        }


        final EntityType type = ev.getEntityType();
        if(ev.getEntityType() != EntityType.PIGLIN && ev.getEntityType() != EntityType.ZOMBIFIED_PIGLIN) return;

        final UUID specificUUID = Ut.getUUIDFromMetadata(ev.getEntity());
        if(specificUUID == null) return;

        final PiglinObj obj = this.main.getPiglinManager().getLoadedPiglins().get(specificUUID);
        if(obj == null) return;
        if(damager == null) return;

        // A projectile is replaced by its shooter, so the curer check and retargeting see whoever
        // fired it. Shooters that aren't living entities, such as dispensers, end the handling.
        if(damager instanceof Projectile){
            final ProjectileSource shooter = ((Projectile)damager).getShooter();
            if(shooter == null || !(shooter instanceof LivingEntity)) return;
            
            damager = (Entity) shooter;
        }
        
        // Only player attackers are recorded here, with a CUSTOM cause, the current time and the
        // player's UUID.
        if(damager instanceof Player) obj.setDate(System.currentTimeMillis(), EntityDamageEvent.DamageCause.CUSTOM, true, damager.getUniqueId(), false, null);
        
        final Ageable piglin = (Ageable)ev.getEntity();
        if(piglin == null) return;

        
        final boolean isCurer = obj.getCurer().toString().equals(damager.getUniqueId().toString());        
		final boolean canGetInfo = isCurer || damager.hasPermission("curedpiglins.piglininfo") || ConfigSettings.isGetInfoByAnyone();
        
        // A sneaking player who may get info cancels the damage and is shown printPiglinInfo
        // instead. For example, the curer sneak-hitting with isGetInfo on takes no health from the
        // piglin.
        if(ConfigSettings.isGetInfo() && damager instanceof Player && ((Player)damager).isSneaking() && canGetInfo){
            ev.setCancelled(true);
            this.main.getPiglinManager().printPiglinInfo((Player)damager, piglin, obj);
            return;
        }
        
        if(type != EntityType.PIGLIN) return; // Zombie Piglins cant get angry
        if(damager.getType() == EntityType.PLAYER && ((Player)damager).getGameMode() == GameMode.CREATIVE) return;

        // Others' hits provoke only with turnAggresiveWhenHit; with the curer flag off, the curer's
        // hits never provoke.
        if(!ConfigSettings.getTurnAggresiveWhenHit() && !isCurer) return;
        if(!ConfigSettings.getTurnAggresiveWhenHitByCurer() && isCurer) return;

        // Becoming aggressive also ends any follow, and then the piglin targets the attacker.
        if(!obj.isAggressive()) obj.setAggressive(true);
        if(obj.isFollowingCurer()) obj.setFollowingCurer(false);
        if(damager instanceof LivingEntity) piglin.setTarget((LivingEntity) damager); // Non-living damagers (e.g. TNT) can't be targeted
	}

}
