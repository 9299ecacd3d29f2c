/*
 * Checks the sender's permission, then reloads the settings through ConfigSettings with the plugin
 * instance given at construction, and replies with the configured message.
 */
package com.velvonor.BefriendCuredPiglins.Commands;

import com.velvonor.BefriendCuredPiglins.BCP;
import com.velvonor.BefriendCuredPiglins.Config.ConfigSettings;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

/**
 * The bcp command: reloads config.yml for senders holding curedpiglins.reload.
 */
public class ReloadConfigCommand implements CommandExecutor {

	private BCP main;

	public ReloadConfigCommand(BCP main) {
		this.main = main;
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if (!sender.hasPermission("curedpiglins.reload")) {
			sender.sendMessage(ConfigSettings.getNoPermission());
			// Returning true in both branches tells Bukkit the command was handled, so the
			// plugin.yml usage text is never shown.
			return true;
		}
		ConfigSettings.reloadConfig(main);
		// The reply is read after the reload, so it already uses the newly loaded message text.
		sender.sendMessage(ConfigSettings.getReloadConfig());
		return true;
	}

}
