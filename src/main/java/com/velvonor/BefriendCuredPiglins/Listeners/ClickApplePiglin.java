/*
 * Handles main-hand right clicks on piglins and zombified piglins. An untracked zombified piglin
 * under Weakness that is given a golden apple starts a cure through PiglinManager. For a tracked
 * piglin, found by its metadata UUID in the manager's loaded map, the click goes through follow
 * toggling, feeding, milk cancelling of a transformation and opening the armour inventory in that
 * order, and the first branch that acts returns.
 */
package com.velvonor.BefriendCuredPiglins.Listeners;

import com.velvonor.BefriendCuredPiglins.BCP;
import com.velvonor.BefriendCuredPiglins.Config.ConfigSettings;
import com.velvonor.BefriendCuredPiglins.Managers.PiglinManager;
import com.velvonor.BefriendCuredPiglins.Piglin.PiglinObj;
import com.velvonor.BefriendCuredPiglins.Ut;

import java.util.UUID;

import org.bukkit.Chunk;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Ageable;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.PigZombie;
import org.bukkit.entity.Piglin;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;

public class ClickApplePiglin implements Listener{
	
	private BCP main;
	
	public ClickApplePiglin(BCP plugin)
	{
		this.main = plugin;
	}
	
	@EventHandler
	public void onClickApplePiglin(PlayerInteractEntityEvent ev)
	{
		// The event fires once per hand, and skipping the off-hand copy keeps one click from
		// acting twice.
		if(ev.getHand() != EquipmentSlot.HAND) return; // Only accepting main hand.
		
        final Entity e = ev.getRightClicked();
        if(e == null) return;

        final EntityType type = e.getType();
        if(type != EntityType.ZOMBIFIED_PIGLIN && type != EntityType.PIGLIN) return;


        // Both accepted types are ageable mobs, so the cast holds after the type check above.
        final Ageable ent = (Ageable)e;         
        final UUID specificUUID = Ut.getUUIDFromMetadata(ent); // Curing or feeding it.
        final Player player = ev.getPlayer();

        final ItemStack item = player.getInventory().getItemInMainHand();
        if(item == null) return;
        
        final PiglinManager manager = this.main.getPiglinManager();
        final Material itemType = item.getType();

        if(specificUUID == null) // If it's not a tracked piglin yet.
        {
            if(type != EntityType.ZOMBIFIED_PIGLIN) return;

            if(!ent.hasPotionEffect(PotionEffectType.WEAKNESS)) return;
            if(itemType != Material.GOLDEN_APPLE) return;

            // The clicking player is passed as the curer. Creative players keep their apple;
            // others lose one from the stack, so 5 apples become 4.
            manager.startCurePiglin(player.getUniqueId(), (PigZombie)ent);
            if(player.getGameMode() == GameMode.CREATIVE) return;
            
            item.setAmount(item.getAmount()-1);
            player.getInventory().setItemInMainHand(item);

            return;
        }

        final PiglinObj obj = manager.getLoadedPiglins().get(specificUUID);
        if(obj == null) return;

        final boolean isCurer = obj.getCurer().toString().equals(player.getUniqueId().toString());
        if(player.isSneaking() && ConfigSettings.getFollowCurer() && isCurer) // Following the player
        {
            if(type == EntityType.PIGLIN)
            {
                final ItemStack hand = ent.getEquipment().getItemInMainHand();
                // Baby piglins, creative players and piglins holding a crossbow are refused with a
                // message, and the follow state is left unchanged.
                if(!ent.isAdult() || player.getGameMode() == GameMode.CREATIVE || (hand != null && hand.getType() == Material.CROSSBOW))
                {
                    player.sendMessage(ConfigSettings.getCannotFollow());
                    return;
                }
                
                obj.setFollowingCurer(!obj.isFollowingCurer());
                if(obj.isFollowingCurer() == false) // If stopping follow
                {
                    // When following stops, the record goes through entUnload and then entLoad
                    // with the world UID and chunk coordinates where the piglin now stands.
                    final Chunk c =ent.getLocation().getChunk();
                    manager.entUnload(ent, c.getWorld().getUID(), c.getX(), c.getZ());
                    manager.entLoad(c.getWorld().getUID(), c.getX(), c.getZ(), obj);
                    player.sendMessage(ConfigSettings.getPiglinStopFollow());
                }
                else player.sendMessage(ConfigSettings.getPiglinFollowing());
                return;
            }
        }
        
        // If piglinEatsFood returns true, the click counts as handled and the milk and inventory
        // branches below are skipped.
        if(type == EntityType.PIGLIN && manager.piglinEatsFood((Piglin)ent, item, obj.getPiglinChar(), isCurer, player)) return;

        if(type == EntityType.ZOMBIFIED_PIGLIN && itemType == Material.MILK_BUCKET){
            if(type != EntityType.ZOMBIFIED_PIGLIN) return;
            if(!ConfigSettings.isCancelTransformationWithMilk()) return;
            // Milk works only when the config allows it, and only the curer may use it unless the
            // by-anyone setting is on.
            if(!ConfigSettings.isCancelTransformationWithMilkByAnyone() && !isCurer) return;
            
            // piglinDeath gets a null location here, effects are then cleared, and creative
            // players keep their milk while others get an empty bucket back.
            manager.piglinDeath(null, obj);
            ent.getWorld().playSound(ent.getLocation(), Sound.ENTITY_WITCH_DRINK, 1.0F, 1.0F);
            ent.getActivePotionEffects().forEach(effect -> ent.removePotionEffect(effect.getType()));
            ent.removeMetadata("pfpu", this.main);
            if(player.getGameMode() == GameMode.CREATIVE) return;
            
            player.getInventory().setItemInMainHand(new ItemStack(Material.BUCKET));
            return;
        }

        // Name tags and leads leave the event uncancelled so the normal interaction runs. Any
        // other item opens the armour inventory when the setting is on and the player is the
        // curer, has the permission, or anyone may open it.
        if(itemType != Material.NAME_TAG && itemType != Material.LEAD) // If it's lead or name tag, wont open the GUI.
		{
			if(!ConfigSettings.isArmourInventoryModify()) return;
            if(!ConfigSettings.isArmourInventoryCanBeOpenedByAnyone() && !isCurer && !player.hasPermission("curedpiglins.openarmourinventory")) return;

            if(type != EntityType.PIGLIN) return;
            
            // Cancelling keeps the normal interaction from running alongside the GUI built by
            // openPiglinInventory.
            ev.setCancelled(true);
            player.openInventory(manager.openPiglinInventory(obj));
            return;
		}
	}
    
    
}
