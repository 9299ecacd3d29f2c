/*
 * Passes the list of entities being unloaded, together with their chunk, to
 * PiglinManager.onChunkUnload on each entities-unload event.
 */
package com.velvonor.BefriendCuredPiglins.Listeners;

import com.velvonor.BefriendCuredPiglins.BCP;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.world.EntitiesUnloadEvent;

public class EntitiesUnloadListener implements Listener{
	
	private BCP main;
	
	public EntitiesUnloadListener(BCP plugin)
	{
		this.main = plugin;
	}
	
	@EventHandler
	public void onEntitiesUnload(EntitiesUnloadEvent ev)
	{
		this.main.getPiglinManager().onChunkUnload(ev.getEntities(), ev.getChunk());
	}

}
