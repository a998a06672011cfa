/*
 * Stand-in for the Minecraft server, not the real one: in its working directory it loads each
 * plugins/*.jar, runs 20 ticks a second on one main thread and lets its console play the players.
 */
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class StandInServer {
	
	private static final String USAGE = "Usage: join <name> | chat <name> <message> | click <name> <slot> | close <name> | quit <name> | stop";
	
	/** Who has played before, kept as a real server keeps its world data. */
	private final File playedFile = new File("played.txt");
	private final Set<String> played = new TreeSet<>();
	private final List<JavaPlugin> plugins = new ArrayList<>();
	
	public StandInServer() throws IOException {
		if (playedFile.exists()) {
			played.addAll(Files.readAllLines(playedFile.toPath(), StandardCharsets.UTF_8));
		}
	}
	
	public static void main(String[] args) throws Exception {
		System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
		StandInServer server = new StandInServer();
		File[] jars = new File("plugins").listFiles((folder, name) -> name.endsWith(".jar"));
		for (File jar : jars == null ? new File[0] : jars) {
			try {
				server.load(jar);
			} catch (Exception e) {
				System.out.println("Could not load " + jar + ": " + e);
			}
		}
		BlockingQueue<String> lines = new LinkedBlockingQueue<>();
		Thread console = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
				for (String line; (line = in.readLine()) != null;) {
					lines.add(line);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			lines.add("stop");
		});
		console.setDaemon(true);
		console.start();
		while (true) {
			long next = System.currentTimeMillis() + 50;
			for (String line; (line = lines.poll()) != null;) {
				if (!server.command(line)) {
					return;
				}
			}
			Bukkit.getScheduler().tick();
			Thread.sleep(Math.max(0, next - System.currentTimeMillis()));
		}
	}
	
	/** Creates the class that the jar's plugin.yml names as main:, and enables it. */
	private void load(File jar) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, getClass().getClassLoader());
		Map<?, ?> description;
		try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
			description = new Yaml().load(in);
		}
		enable((JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance());
	}
	
	public void enable(JavaPlugin plugin) {
		plugins.add(plugin);
		plugin.onEnable();
	}
	
	/** Kicks every player, then disables each plug-in; the players are gone as after a restart. */
	public void stop() {
		for (Player player : Bukkit.players.values()) {
			player.kickPlayer("Server closed");
		}
		Bukkit.players.clear();
		for (JavaPlugin plugin : plugins) {
			Bukkit.getPluginManager().disablePlugin(plugin);
		}
		plugins.clear();
	}
	
	/** Runs one console line; false once the line was stop. A wrong line prints the usage and changes nothing. */
	public boolean command(String line) throws IOException {
		String[] words = line.trim().split("\\s+", 3);
		String command = words[0] + " " + words.length;
		Player player = words.length > 1 ? Bukkit.getPlayerExact(words[1]) : null;
		Inventory menu = player == null ? null : player.getOpenInventory();
		if (command.equals("stop 1")) {
			stop();
			return false;
		} else if (command.equals("join 2") && player == null) {
			// The real server has no join, chat, click, close or quit console commands, since its
			// players act from their own game clients; here a console line creates the Player and
			// fires the events itself.
			player = new Player(words[1], played.contains(words[1]), Bukkit.players.get(words[1]));
			Bukkit.players.put(words[1], player);
			if (played.add(words[1])) {
				Files.write(playedFile.toPath(), played, StandardCharsets.UTF_8);
			}
			System.out.println(words[1] + " joined the game");
			Bukkit.getPluginManager().callEvent(new PlayerJoinEvent(player));
		} else if (command.equals("chat 3") && player != null) {
			PlayerChatEvent event = new PlayerChatEvent(player, words[2]);
			Bukkit.getPluginManager().callEvent(event);
			if (!event.isCancelled()) {
				System.out.println("<" + player.getName() + "> " + event.getMessage());
			}
		} else if (command.equals("click 3") && menu != null && words[2].matches("\\d{1,2}")
				&& Integer.parseInt(words[2]) < menu.getSize()) {
			Bukkit.getPluginManager().callEvent(new InventoryClickEvent(player, menu, menu.getItem(Integer.parseInt(words[2]))));
		} else if (command.equals("close 2") && menu != null) {
			player.closeInventory();
		} else if (command.equals("quit 2") && player != null) {
			player.quit();
		} else {
			System.out.println(USAGE);
		}
		return true;
	}
}
