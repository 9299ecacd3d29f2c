/*
 * Forwards the chunk of each entities-load event to PiglinManager.onChunkLoad, which fires when a
 * chunk's entities are loaded.
 */
package com.velvonor.BefriendCuredPiglins.Listeners;

import com.velvonor.BefriendCuredPiglins.BCP;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.world.EntitiesLoadEvent;

public class EntitiesLoadListener implements Listener{
	
	private BCP main;
	
	public EntitiesLoadListener(BCP plugin)
	{
		this.main = plugin;
	}
	
	@EventHandler
	public void onEntitiesLoad(EntitiesLoadEvent ev)
	{
		this.main.getPiglinManager().onChunkLoad(ev.getChunk());
	}

}
