/*
 * Toggles the shared maintenance flag on the Main plugin from a proxy command. Players need the
 * use permission, while the console and other non-player senders toggle without any check.
 * Switching on disconnects each online player lacking the ignore permission. The flag is mirrored
 * into the loaded config but reaches disk only when Main saves it.
 */
package net.zenreza.Maintenance.Commands;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;
import net.zenreza.Maintenance.Main;

public class COMMAND_maintenance extends Command {

	private final Main plugin;
	
	public COMMAND_maintenance(String name, Main main) {
		super(name);
		this.plugin = main;
	}

	public void execute(CommandSender sender, String[] args) {
	
		//if CommandSender is a Player
		if(sender instanceof ProxiedPlayer) {
			ProxiedPlayer p = (ProxiedPlayer) sender;
			if(p.hasPermission("maintenance.use")) {
				if(plugin.maintenance) {
					plugin.maintenance = false;
					// This changes only the in-memory Configuration, which Main writes to
					// config.yml in onDisable, so a stop that skips onDisable keeps the old value.
					plugin.config.set("maintenance", false);
					p.sendMessage(plugin.prefix + "§cMaintenance mode is now deactivated!");
				}else {
					p.sendMessage(plugin.prefix + "§cThe server is switching to maintenance mode... All players get kicked soon!");
					// The flag is set before the kick loop, so a kicked player who reconnects is
					// already refused by the join listener.
					plugin.maintenance = true;
					plugin.config.set("maintenance", true);
					for(ProxiedPlayer all : ProxyServer.getInstance().getPlayers()) {
						if(!all.hasPermission("maintenance.ignore")) {
							all.disconnect(plugin.kickmessage);
						}
					}
					p.sendMessage(plugin.prefix + "§cThe maintenance mode is now activated.");
				}
			}else {
				p.sendMessage(plugin.prefix + "§cYou don't have permission!");
			}
		//if Commandsender isn't Player
		}else {
			// Non-player senders run the same toggle as permitted players, with no permission
			// check.
			if(plugin.maintenance) {
				plugin.maintenance = false;
				plugin.config.set("maintenance", false);
				sender.sendMessage(plugin.prefix + "§cMaintenance mode is now deactivated!");
			}else {
				sender.sendMessage(plugin.prefix + "§cThe server is switching to maintenance mode... All players get kicked soon!");
				plugin.maintenance = true;
				plugin.config.set("maintenance", true);
				for(ProxiedPlayer all : ProxyServer.getInstance().getPlayers()) {
					if(!all.hasPermission("maintenance.ignore")) {
						all.disconnect(plugin.kickmessage);
					}
				}
				sender.sendMessage(plugin.prefix + "§cThe maintenance mode is now activated.");
			}
		}
		
	}

}
