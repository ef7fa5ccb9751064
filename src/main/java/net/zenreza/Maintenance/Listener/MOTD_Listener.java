/*
 * Rewrites the server list ping reply while maintenance is on, replacing the version label and the
 * hover player list. Outside maintenance the response is left unchanged.
 */
package net.zenreza.Maintenance.Listener;

import java.util.UUID;

import net.md_5.bungee.api.ServerPing;
import net.md_5.bungee.api.event.ProxyPingEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;
import net.zenreza.Maintenance.Main;

public class MOTD_Listener implements Listener {
	
	private final Main plugin;
	
	public MOTD_Listener(Main main) {
		this.plugin = main;
	}
	
	@EventHandler
	public void onPing(ProxyPingEvent e) {
		
		ServerPing ping = e.getResponse();
		ServerPing.Players pl = ping.getPlayers();
		ServerPing.Protocol pro = ping.getVersion();
		
		if(plugin.maintenance) {
			// A protocol number that differs from the client's makes the server list show the
			// version name in place of the player count.
			pro.setProtocol(2);
			pro.setName("§4Maintenance");
			// The sample is the text shown when hovering the player count, and each entry needs a
			// UUID, so random ones fill that slot.
			pl.setSample(new ServerPing.PlayerInfo[] {
					new ServerPing.PlayerInfo("§3-§b=§3-§b=§3-§b=§3-§b=§3-§b=§3-§b=§3-§b=§3-§b=§3-§b=§3-§b=§3-", UUID.randomUUID()),
					new ServerPing.PlayerInfo(" ", UUID.randomUUID()),
					new ServerPing.PlayerInfo("§4Maintenance", UUID.randomUUID()),
					new ServerPing.PlayerInfo(" ", UUID.randomUUID()),
					new ServerPing.PlayerInfo("§3-§b=§3-§b=§3-§b=§3-§b=§3-§b=§3-§b=§3-§b=§3-§b=§3-", UUID.randomUUID()),
			});
			// Setting the edited players and version back on the ping ensures they are part of the
			// reply sent.
			ping.setPlayers(pl);
			ping.setVersion(pro);
		}
		
	}

}
