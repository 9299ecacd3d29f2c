/*
 * Hands each joining player to PiglinManager.onPlayerJoin. It is registered at HIGHEST priority,
 * so it runs after lower-priority handlers for the same join event.
 */
package com.velvonor.BefriendCuredPiglins.Listeners;

import com.velvonor.BefriendCuredPiglins.BCP;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class PlayerJoinListener implements Listener{
	
	private BCP main;
	
	public PlayerJoinListener(BCP plugin)
	{
		this.main = plugin;
	}
	
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onPlayerJoin(PlayerJoinEvent ev)
	{
		this.main.getPiglinManager().onPlayerJoin(ev.getPlayer());
	}

}
