package net.zenreza.Maintenance;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.Mockito.*;

import java.nio.file.*;
import java.util.*;
import java.util.logging.Logger;

import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

import net.md_5.bungee.api.*;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.*;
import net.md_5.bungee.api.plugin.PluginManager;

// Loads the built jar with the API's PluginManager, as the proxy does.
class MaintenanceTest {

	static final String PREFIX = "§7[§4Maintenance§7] ";
	static final String KICK = "§cYou got kicked because the server switched to maintenance mode";
	static final List<ProxiedPlayer> online = new ArrayList<>();
	static PluginManager pm;
	@TempDir
	static Path plugins;
	Path config = plugins.resolve("Maintenance/config.yml");
	CommandSender console = mock(CommandSender.class);

	@BeforeAll
	static void setUpProxy() throws Exception {
		ProxyServer proxy = mock(ProxyServer.class);
		when(proxy.getLogger()).thenReturn(Logger.getLogger("proxy"));
		when(proxy.getPluginsFolder()).thenReturn(plugins.toFile());
		when(proxy.getPlayers()).thenReturn(online);
		when(proxy.getPluginManager()).thenAnswer(i -> pm);
		when(proxy.getConfig()).thenReturn(mock(ProxyConfig.class));
		ProxyServer.setInstance(proxy);
		Files.copy(Paths.get("target/Maintenance.jar"), plugins.resolve("Maintenance.jar"));
	}

	@BeforeEach
	void enable() throws Exception {
		online.clear();
		Files.deleteIfExists(config);
		restart();
	}

	static void restart() {
		pm = new PluginManager(ProxyServer.getInstance());
		pm.detectPlugins(plugins.toFile());
		pm.loadPlugins();
		pm.enablePlugins();
	}

	static ProxiedPlayer login(String... permissions) {
		ProxiedPlayer p = mock(ProxiedPlayer.class);
		when(p.hasPermission(anyString())).thenAnswer(i -> Arrays.asList(permissions).contains(i.getArgument(0)));
		online.add(p);
		pm.callEvent(new PostLoginEvent(p, null, (e, t) -> {}));
		return p;
	}

	@Test
	void enableWritesDefaultsAndKeepsEditedValues() throws Exception {
		assertEquals(Arrays.asList("maintenance: false", "prefix: '" + PREFIX + "'", "kickmessage: " + KICK,
				"inmaintenance: §cYou can't join now!"), Files.readAllLines(config));

		Files.write(config, Arrays.asList("maintenance: true", "inmaintenance: Closed"));
		restart();
		verify(login()).disconnect("Closed");
		assertTrue(Files.readAllLines(config).containsAll(Arrays.asList("inmaintenance: Closed", "kickmessage: " + KICK)));
	}

	@Test
	void playerWithUseTogglesAndOthersAreRefused() {
		ProxiedPlayer admin = login("maintenance.use");
		ProxiedPlayer guest = login();
		ProxiedPlayer staff = login("maintenance.ignore");
		pm.dispatchCommand(staff, "maintenance");
		verify(staff).sendMessage(PREFIX + "§cYou don't have permission!");
		verify(guest, never()).disconnect(anyString());

		pm.dispatchCommand(admin, "maintenance");
		verify(admin).disconnect(KICK);
		verify(guest).disconnect(KICK);
		verify(staff, never()).disconnect(anyString());
		verify(admin).sendMessage(PREFIX + "§cThe maintenance mode is now activated.");

		pm.dispatchCommand(admin, "maintenance");
		verify(admin).sendMessage(PREFIX + "§cMaintenance mode is now deactivated!");
		verify(login(), never()).disconnect(anyString());
	}

	@Test
	void consoleTogglesWithoutPermission() {
		ProxiedPlayer guest = login();
		pm.dispatchCommand(console, "maintenance");
		verify(guest).disconnect(KICK);
		pm.dispatchCommand(console, "maintenance");
		verify(console).sendMessage(PREFIX + "§cMaintenance mode is now deactivated!");
	}

	@Test
	void loginDuringMaintenanceIsRefusedUnlessIgnore() {
		pm.dispatchCommand(console, "maintenance");
		verify(login()).disconnect("§cYou can't join now!");
		verify(login("maintenance.ignore"), never()).disconnect(anyString());
	}

	@Test
	void pingDuringMaintenanceShowsVersionAndHoverLines() {
		assertEquals("1.21", ping().getVersion().getName());
		pm.dispatchCommand(console, "maintenance");
		ServerPing ping = ping();
		assertEquals("§4Maintenance", ping.getVersion().getName());
		assertEquals(2, ping.getVersion().getProtocol());
		assertEquals(5, ping.getPlayers().getSample().length);
		assertEquals("§4Maintenance", ping.getPlayers().getSample()[2].getName());
	}

	static ServerPing ping() {
		ServerPing ping = new ServerPing(new ServerPing.Protocol("1.21", 767), new ServerPing.Players(100, 0, null), "", "");
		return pm.callEvent(new ProxyPingEvent(null, ping, (e, t) -> {})).getResponse();
	}

	@Test
	void stateIsKeptAcrossRestart() throws Exception {
		pm.dispatchCommand(console, "maintenance");
		pm.getPlugin("Maintenance").onDisable();
		assertTrue(Files.readAllLines(config).contains("maintenance: true"));
		restart();
		verify(login()).disconnect(anyString());
	}
}
