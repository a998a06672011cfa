/* Stand-in for the Minecraft server's Bukkit API: an item's display name. */
package org.bukkit.inventory.meta;

public class ItemMeta {
	
	private String displayName;
	
	/** Null when no name was given. */
	public String getDisplayName() {
		return displayName;
	}
	
	public void setDisplayName(String name) {
		displayName = name;
	}
}
