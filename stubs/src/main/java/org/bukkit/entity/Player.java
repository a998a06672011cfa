/*
 * Stand-in for the Minecraft server's Bukkit API: an online player. What the player's game would show
 * is printed on the console behind the player's name.
 */
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class Player {
	
	private final String name;
	private final boolean playedBefore;
	private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
	private boolean online = true;
	private Inventory openInventory;
	
	/** A player coming online; the potion effects of the last session, if any, are kept. */
	public Player(String name, boolean playedBefore, Player last) {
		this.name = name;
		this.playedBefore = playedBefore;
		if (last != null) {
			effects.putAll(last.effects);
		}
	}
	
	public String getName() {
		return name;
	}
	
	public boolean hasPlayedBefore() {
		return playedBefore;
	}
	
	public boolean isOnline() {
		return online;
	}
	
	/** The menu that the player has open, or null. */
	public Inventory getOpenInventory() {
		return openInventory;
	}
	
	public void sendMessage(String message) {
		show("message: " + message);
	}
	
	/** Closes an open menu and takes the player offline; an offline player is not kicked again. */
	public void kickPlayer(String message) {
		// No PlayerKickEvent or PlayerQuitEvent fires in this stub, unlike Bukkit.
		if (online) {
			show("kicked: " + message);
			quit();
		}
	}
	
	/** The server's part: the player leaves, closing an open menu first. */
	public void quit() {
		closeInventory();
		show("left the game");
		online = false;
	}
	
	public void setWalkSpeed(float value) {
		show("walk speed " + value);
	}
	
	public boolean addPotionEffect(PotionEffect effect) {
		// This always replaces the effect. Bukkit without force keeps an existing effect of that
		// type and returns false.
		effects.put(effect.getType(), effect);
		show("effect " + effect.getType().getName() + " level " + (effect.getAmplifier() + 1) + " for " + effect.getDuration() + " ticks");
		return true;
	}
	
	public void removePotionEffect(PotionEffectType type) {
		if (effects.remove(type) != null) {
			show("effect " + type.getName() + " removed");
		}
	}
	
	public Collection<PotionEffect> getActivePotionEffects() {
		return new ArrayList<>(effects.values());
	}
	
	public void openInventory(Inventory inventory) {
		if (!online) {
			return;
		}
		openInventory = inventory;
		show("menu \"" + inventory.getName() + "\"");
		for (int slot = 0; slot < inventory.getSize(); slot++) {
			ItemStack item = inventory.getItem(slot);
			if (item != null) {
				show("  slot " + slot + ": " + item.getType() + " \"" + item.getItemMeta().getDisplayName() + "\"");
			}
		}
	}
	
	/** Fires InventoryCloseEvent when a menu was open. */
	public void closeInventory() {
		Inventory inventory = openInventory;
		if (inventory != null) {
			openInventory = null;
			show("menu closed");
			Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(this, inventory));
		}
	}
	
	private void show(String text) {
		if (online) {
			System.out.println("[" + name + "] " + text);
		}
	}
}
