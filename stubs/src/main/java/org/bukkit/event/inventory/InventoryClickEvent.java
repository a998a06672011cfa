/*
 * Stand-in for the Minecraft server's Bukkit API: a player clicks a slot of an open menu. The stand-in
 * moves no items, so cancelling changes nothing here.
 */
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent {
	
	private final Player whoClicked;
	private final Inventory inventory;
	private final ItemStack currentItem;
	
	public InventoryClickEvent(Player whoClicked, Inventory inventory, ItemStack currentItem) {
		this.whoClicked = whoClicked;
		this.inventory = inventory;
		this.currentItem = currentItem;
	}
	
	public Player getWhoClicked() {
		return whoClicked;
	}
	
	public Inventory getInventory() {
		return inventory;
	}
	
	/** The item in the clicked slot, or null for an empty slot. */
	public ItemStack getCurrentItem() {
		return currentItem;
	}
	
	/**
	 * This drops the flag, which Bukkit keeps for isCancelled.
	 */
	public void setCancelled(boolean cancel) {
	}
}
