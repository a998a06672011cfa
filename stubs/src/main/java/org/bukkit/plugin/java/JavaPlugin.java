/* Stand-in for the Minecraft server's Bukkit API: the class that a plug-in's main class extends. */
package org.bukkit.plugin.java;

public abstract class JavaPlugin {
	
	public void onEnable() {
	}
	
	public void onDisable() {
	}
}
