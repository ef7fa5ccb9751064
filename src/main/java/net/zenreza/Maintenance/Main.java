/*
 * Loads or creates config.yml, fills in any missing keys with defaults, copies the values into
 * public fields, then registers the command and both listeners, which read those fields. The
 * maintenance field is the live state: the command changes it together with its copy in config,
 * and onDisable saves config so the state carries over to the next start. The prefix and the two
 * kick texts are read only here, so edits to the file apply only at the next enable.
 */
package net.zenreza.Maintenance;

import java.io.File;
import java.io.IOException;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;
import net.zenreza.Maintenance.Commands.COMMAND_maintenance;
import net.zenreza.Maintenance.Listener.Join_Listener;
import net.zenreza.Maintenance.Listener.MOTD_Listener;

public class Main extends Plugin {

	public void onEnable() {
		
		//Create Config File
		if(!getDataFolder().exists()) {
			getDataFolder().mkdir();
		}
		file = new File(getDataFolder().getPath(), "config.yml");
		
		try {
			if(!file.exists()) {
				file.createNewFile();
			}
			config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(file);
		}catch(IOException e) {
			e.printStackTrace();
		}
		
		// Defaults are written only for absent keys, so values already in the file are kept.
		if(!config.getKeys().contains("maintenance")) {
			config.set("maintenance", false);
		}
		
		if(!config.getKeys().contains("prefix")) {
			config.set("prefix", "§7[§4Maintenance§7] ");
		}
		
		if(!config.getKeys().contains("kickmessage")) {
			config.set("kickmessage", "§cYou got kicked because the server switched to maintenance mode");
		}
		
		if(!config.getKeys().contains("inmaintenance")) {
			config.set("inmaintenance", "§cYou can't join now!");
		}
		
		try {
			// Saving right away writes any added default keys to a new or partly filled file.
			ConfigurationProvider.getProvider(YamlConfiguration.class).save(config, file);
		}catch(IOException e) {
			e.printStackTrace();
		}
		
		//get Values
		maintenance = config.getBoolean("maintenance");
		prefix = config.getString("prefix");
		kickmessage = config.getString("kickmessage");
		inmaintenance = config.getString("inmaintenance");
		
		// Registration comes after the fields are filled, so the command and listeners never read
		// unset values.
		ProxyServer.getInstance().getPluginManager().registerCommand(this, new COMMAND_maintenance("maintenance", this));
		ProxyServer.getInstance().getPluginManager().registerListener(this, new Join_Listener(this));
		ProxyServer.getInstance().getPluginManager().registerListener(this, new MOTD_Listener(this));
	}
	
	public void onDisable() {
		
		// Saves the toggled maintenance state for the next start.
		try {
			ConfigurationProvider.getProvider(YamlConfiguration.class).save(config, file);
		}catch(IOException e) {
			e.printStackTrace();
		}
	}

	public File file;
	public Configuration config;
	public boolean maintenance;
	public String prefix;
	public String kickmessage;
	public String inmaintenance;

}
