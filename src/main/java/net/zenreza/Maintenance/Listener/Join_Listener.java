/*
 * Disconnects players who finish logging in while maintenance is on, unless they hold the ignore
 * permission, sending the inmaintenance text that Main loaded from config.
 */
package net.zenreza.Maintenance.Listener;

import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.PostLoginEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;
import net.zenreza.Maintenance.Main;

public class Join_Listener implements Listener {
	
	private final Main plugin;
	
	public Join_Listener(Main main) {
		this.plugin = main;
	}

	@EventHandler
	public void onConnect(PostLoginEvent e) {
		
		ProxiedPlayer p = e.getPlayer();
		
		if(plugin.maintenance) {
			if(!p.hasPermission("maintenance.ignore")) {
				p.disconnect(plugin.inmaintenance);
			}
		}
		
	}
	
}
