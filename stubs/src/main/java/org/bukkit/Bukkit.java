/* Stand-in for the Minecraft server's Bukkit API: the server's static entry points. */
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.PluginManager;
import org.bukkit.potion.PotionEffect;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
	
	/** Each player by name, as last seen; the server puts them here as they join. */
	static final Map<String, Player> players = new HashMap<>();
	
	private static final PluginManager pluginManager = new PluginManager();
	private static final BukkitScheduler scheduler = new BukkitScheduler();
	private static final ConsoleCommandSender console = new ConsoleCommandSender();
	
	private Bukkit() {
	}
	
	public static PluginManager getPluginManager() {
		return pluginManager;
	}
	
	public static BukkitScheduler getScheduler() {
		return scheduler;
	}
	
	public static ConsoleCommandSender getConsoleSender() {
		return console;
	}
	
	/** The online player of exactly that name, or null. */
	public static Player getPlayerExact(String name) {
		// Names match case-sensitively in this stub, unlike Bukkit, which ignores case.
		Player player = players.get(name);
		return player != null && player.isOnline() ? player : null;
	}
	
	public static Inventory createInventory(Player owner, int size, String title) {
		// Any size passes in this stub; Bukkit requires a multiple of 9.
		return new Inventory(size, title);
	}
	
	/** Knows the game's own "effect <player> clear"; any other command is unknown. */
	public static boolean dispatchCommand(ConsoleCommandSender sender, String commandLine) {
		String[] words = commandLine.split(" ");
		Player player = words.length == 3 ? getPlayerExact(words[1]) : null;
		if (!words[0].equals("effect") || player == null || !words[2].equals("clear")) {
			sender.sendMessage("Unknown command: " + commandLine);
			return false;
		}
		for (PotionEffect effect : player.getActivePotionEffects()) {
			player.removePotionEffect(effect.getType());
		}
		sender.sendMessage("Cleared the effects of " + player.getName());
		return true;
	}
}
