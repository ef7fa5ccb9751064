// Stands in for the BungeeCord proxy program, which no registry serves: loads ./plugins with the
// API's PluginManager and reads the lines README.md lists. Only what is called does anything.
import java.io.*;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.*;
import java.util.logging.Logger;

import net.md_5.bungee.api.*;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.config.*;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.*;
import net.md_5.bungee.api.plugin.*;
import net.md_5.bungee.api.scheduler.TaskScheduler;

public class StandInProxy extends ProxyServer {

	private final Logger logger = Logger.getLogger("Proxy");
	private final PluginManager pluginManager = new PluginManager(this);
	private final Map<String, ProxiedPlayer> players = new LinkedHashMap<>();
	private final CommandSender console = sender(CommandSender.class, "CONSOLE", Collections.emptyList());

	public static void main(String[] args) throws IOException {
		StandInProxy proxy = new StandInProxy();
		ProxyServer.setInstance(proxy);
		PluginManager pm = proxy.pluginManager;
		pm.detectPlugins(proxy.getPluginsFolder());
		pm.loadPlugins();
		pm.enablePlugins();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for(String line; (line = in.readLine()) != null && !line.equals("end");) {
			String[] w = line.split(" ", 3);
			if(w[0].equals("join")) {
				ProxiedPlayer p = proxy.sender(ProxiedPlayer.class, w[1], Arrays.asList(line.split(" ")));
				proxy.players.put(w[1], p);
				pm.callEvent(new PostLoginEvent(p, null, (e, t) -> {}));
				if(proxy.players.get(w[1]) == p) {
					System.out.println("[" + w[1] + "] joined");
				}
			}else if(line.equals("ping")) {
				ServerPing ping = pm.callEvent(new ProxyPingEvent(null, new ServerPing(new ServerPing.Protocol(proxy.getGameVersion(), proxy.getProtocolVersion()),
						new ServerPing.Players(100, proxy.getOnlineCount(), new ServerPing.PlayerInfo[0]), "", ""), (e, t) -> {})).getResponse();
				System.out.println("version: " + ping.getVersion().getName() + " (protocol " + ping.getVersion().getProtocol()
						+ "), players: " + ping.getPlayers().getOnline() + "/" + ping.getPlayers().getMax());
				for(ServerPing.PlayerInfo info : ping.getPlayers().getSample()) {
					System.out.println(info.getName());
				}
			}else {
				// A player's chat command and a console line both go to dispatchCommand.
				boolean as = w[0].equals("as");
				CommandSender sender = as ? proxy.players.get(w[1]) : proxy.console;
				if(sender == null) {
					System.out.println(w[1] + " is not online");
				}else if(!pm.dispatchCommand(sender, as ? w[2] : line)) {
					System.out.println("Command not found");
				}
			}
		}
		for(Plugin plugin : pm.getPlugins()) {
			plugin.onDisable();
		}
	}

	private <T> T sender(Class<T> type, String name, List<String> permissions) {
		return implement(type, (o, m, a) -> {
			if(m.getName().equals("getName")) {
				return name;
			}else if(m.getName().equals("hasPermission")) {
				return permissions.contains(a[0]);
			}else if(m.getName().equals("disconnect")) {
				players.remove(name);
				System.out.println("[" + name + "] disconnected: " + a[0]);
			}else if(m.getName().equals("sendMessage")) {
				System.out.println("[" + name + "] " + a[0]);
			}
			return null;
		});
	}

	private static <T> T implement(Class<T> type, InvocationHandler handler) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, handler));
	}

	public Logger getLogger() { return logger; }
	public Collection<ProxiedPlayer> getPlayers() { return new ArrayList<>(players.values()); }
	public int getOnlineCount() { return players.size(); }
	public PluginManager getPluginManager() { return pluginManager; }
	public CommandSender getConsole() { return console; }
	public File getPluginsFolder() { return new File("plugins"); }
	public Collection<String> getDisabledCommands() { return Collections.emptyList(); }
	public ProxyConfig getConfig() { return implement(ProxyConfig.class, (o, m, a) -> false); }
	public String getGameVersion() { return "1.21"; }
	public int getProtocolVersion() { return 767; }

	public String getName() { return null; }
	public String getVersion() { return null; }
	public String getTranslation(String n, Object... a) { return null; }
	public ProxiedPlayer getPlayer(String n) { return null; }
	public ProxiedPlayer getPlayer(UUID u) { return null; }
	public Map<String, ServerInfo> getServers() { return null; }
	public ServerInfo getServerInfo(String n) { return null; }
	public ConfigurationAdapter getConfigurationAdapter() { return null; }
	public void setConfigurationAdapter(ConfigurationAdapter a) {}
	public ReconnectHandler getReconnectHandler() { return null; }
	public void setReconnectHandler(ReconnectHandler h) {}
	public void stop() {}
	public void stop(String r) {}
	public void registerChannel(String n) {}
	public void unregisterChannel(String n) {}
	public Collection<String> getChannels() { return null; }
	public ServerInfo constructServerInfo(String n, InetSocketAddress a, String m, boolean r) { return null; }
	public ServerInfo constructServerInfo(String n, SocketAddress a, String m, boolean r) { return null; }
	public TaskScheduler getScheduler() { return null; }
	public void broadcast(String m) {}
	public void broadcast(BaseComponent... m) {}
	public void broadcast(BaseComponent m) {}
	public Collection<ProxiedPlayer> matchPlayer(String n) { return null; }
	public Title createTitle() { return null; }
	public ProxyServer.Unsafe unsafe() { return null; }
}
