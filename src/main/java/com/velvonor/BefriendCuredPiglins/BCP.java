/*
 * Plugin entry point that builds the two managers, loads settings, registers listeners and the
 * command, and keeps piglins across restarts through the save file. Order matters in onEnable: the
 * piglin manager must exist before the first config reload, because the reload calls into it.
 * Saved piglins are loaded only after the listeners are registered. On shutdown every online
 * player's inventory is closed and then all piglins are saved. Listeners and the command get this
 * instance and reach the managers through the getters.
 */
package com.velvonor.BefriendCuredPiglins;

import com.velvonor.BefriendCuredPiglins.Commands.ReloadConfigCommand;
import com.velvonor.BefriendCuredPiglins.Config.ConfigSettings;
import com.velvonor.BefriendCuredPiglins.File.SaveFilePiglin;
import com.velvonor.BefriendCuredPiglins.Listeners.CancelEntityPickup;
import com.velvonor.BefriendCuredPiglins.Listeners.ClickApplePiglin;
import com.velvonor.BefriendCuredPiglins.Listeners.EntitiesLoadListener;
import com.velvonor.BefriendCuredPiglins.Listeners.EntitiesUnloadListener;
import com.velvonor.BefriendCuredPiglins.Listeners.EntityDamageByEntityLis;
import com.velvonor.BefriendCuredPiglins.Listeners.EntityDamageListener;
import com.velvonor.BefriendCuredPiglins.Listeners.EntityTargetListener;
import com.velvonor.BefriendCuredPiglins.Listeners.InventoryClickListener;
import com.velvonor.BefriendCuredPiglins.Listeners.InventoryCloseListener;
import com.velvonor.BefriendCuredPiglins.Listeners.PiglinDeathListener;
import com.velvonor.BefriendCuredPiglins.Listeners.PlayerJoinListener;
import com.velvonor.BefriendCuredPiglins.Managers.CureTimeManager;
import com.velvonor.BefriendCuredPiglins.Managers.PiglinManager;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class BCP extends JavaPlugin {

   /**
    * Set once in onEnable; the getters return null if called before that.
    */
   private CureTimeManager cureTimeManager;
   private PiglinManager piglinManager;
   private SaveFilePiglin saveFilePiglin;

   @Override
   public void onEnable() {

      // The piglin manager must be built before ConfigSettings.reloadConfig runs, since the reload
      // calls getPiglinManager().changeZombificationImmunity and schedules changeInventoryRows on
      // it.
      cureTimeManager = new CureTimeManager(this);
      piglinManager = new PiglinManager(this);
      // Delay 0 and period 20 ticks: the cure-time task starts at once and then repeats every 20
      // ticks, which is one second at the normal 20 ticks per second.
      Bukkit.getScheduler().runTaskTimerAsynchronously(this, cureTimeManager, 0, 20);
      this.saveFilePiglin = new SaveFilePiglin(this);

      // This first reload sets the static settings, including the filler and marker keys and the
      // parsed server version, before the listeners and the piglin load run.
      ConfigSettings.reloadConfig(this);

      registerLisCmds();

      saveFilePiglin.loadAllPiglins();

      // Second reload reapplies changeZombificationImmunity and changeInventoryRows, now with the
      // piglins from the save file present.
      ConfigSettings.reloadConfig(this);

      // The version is the minor number taken from the Bukkit version string. For example,
      // "1.16.5-R0.1-SNAPSHOT" gives 16, so the plugin stays enabled.
      if (ConfigSettings.getVersion() < 14) {
         System.out.println("Cure Piglin plugin only works for version 1.14 and up. Current server version: "+ ConfigSettings.getVersion() +" ... Disabling...");
         Bukkit.getPluginManager().disablePlugin(this);
      }

   }

   @Override
   public void onDisable() {
      // Inventories are closed before saveAllPiglins, matching what reloadConfig does before it
      // resizes piglin inventories.
      for (Player player : Bukkit.getServer().getOnlinePlayers()) {
         player.closeInventory();
      }
      saveFilePiglin.saveAllPiglins();
   }

   /**
    * Registers eleven listeners. All but InventoryClickListener get this plugin instance. The bcp
    * command is routed to ReloadConfigCommand.
    */
   private void registerLisCmds() {
      PluginManager pm = Bukkit.getServer().getPluginManager();
      pm.registerEvents(new ClickApplePiglin(this), this);
      pm.registerEvents(new EntityTargetListener(this), this);
      pm.registerEvents(new PiglinDeathListener(this), this);
      pm.registerEvents(new EntityDamageByEntityLis(this), this);
      pm.registerEvents(new EntitiesLoadListener(this), this);
      pm.registerEvents(new EntitiesUnloadListener(this), this);
      pm.registerEvents(new InventoryClickListener(), this);
      pm.registerEvents(new InventoryCloseListener(this), this);
      pm.registerEvents(new CancelEntityPickup(this), this);
      pm.registerEvents(new EntityDamageListener(this), this);
      pm.registerEvents(new PlayerJoinListener(this), this);

      getCommand("bcp").setExecutor(new ReloadConfigCommand(this));
   }

   public CureTimeManager getCureTimeManager() {
      return cureTimeManager;
   }

   public PiglinManager getPiglinManager() { return piglinManager; }

}
