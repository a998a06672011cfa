/* Stand-in for the Minecraft server's Bukkit API: a menu of slots with a title. */
package org.bukkit.inventory;

public class Inventory {
	
	private final String name;
	private final ItemStack[] items;
	
	public Inventory(int size, String name) {
		this.name = name;
		this.items = new ItemStack[size];
	}
	
	/** The title. */
	public String getName() {
		return name;
	}
	
	public int getSize() {
		return items.length;
	}
	
	public ItemStack getItem(int slot) {
		return items[slot];
	}
	
	public void setItem(int slot, ItemStack item) {
		items[slot] = item;
	}
}
