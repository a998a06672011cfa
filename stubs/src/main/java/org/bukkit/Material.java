/* Stand-in for the Minecraft server's Bukkit API: the item types that the plug-in's menu shows. */
package org.bukkit;

public enum Material {
	ANVIL, BED, BOW, CAKE, COOKIE, DIAMOND, DIAMOND_CHESTPLATE, LADDER, STAINED_GLASS_PANE, STONE_SWORD, STRING
}
