/*
 * Builds a three-row chest menu for one player that asks them to click a named item, and opens it.
 * The title's leading text is chosen from the language setting read through Main.getLang(), then
 * the requested item label is appended. The top row is glass panes around a header item in the
 * centre, the middle row stays empty, and the bottom row holds nine labelled choices.
 */
package apply.studio.recapcha;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class Gui {
	
	private final Player player;
	/**
	 * Overwritten by every openGUI call, so it only holds the localized prefix from the most
	 * recent open.
	 */
	private String title;
	
	
	public Gui(final Player player) {
		this.player = player;
	}
	
	 /**
	  * The item label goes after the §e colour code, so "Cake" in English gives the title "§7Click
	  * on the §eCake".
	  */
	 public void openGUI(final String item) {
		 // Main.getLang() rereads data.yml on every call and yields "en" when captcha.lang is
		 // missing.
		 if(Main.getLang().equalsIgnoreCase("de")) {
			 title = "§7Klicke auf §e";
		 }else if(Main.getLang().equalsIgnoreCase("fr")) {
			 title = "§7Cliquez sur §e";
		 }else {
			 title = "§7Click on the §e";
		 }
		 // A null holder gives an inventory with no owner; 27 slots form three rows of nine (0–8,
		 // 9–17, 18–26).
		 Inventory inventory = Bukkit.createInventory(null, 27, title + item);
		 inventory.setItem(4, this.createItem("§9ReCaptcha", Material.DIAMOND_CHESTPLATE));
		 inventory.setItem(0, this.createItem("§7", Material.STAINED_GLASS_PANE));
		 inventory.setItem(1, this.createItem("§7", Material.STAINED_GLASS_PANE));
		 inventory.setItem(2, this.createItem("§7", Material.STAINED_GLASS_PANE));
		 inventory.setItem(3, this.createItem("§7", Material.STAINED_GLASS_PANE));
		 inventory.setItem(5, this.createItem("§7", Material.STAINED_GLASS_PANE));
		 inventory.setItem(6, this.createItem("§7", Material.STAINED_GLASS_PANE));
		 inventory.setItem(7, this.createItem("§7", Material.STAINED_GLASS_PANE));
		 inventory.setItem(8, this.createItem("§7", Material.STAINED_GLASS_PANE));
		 // Each choice's display name is its label in yellow, which is the same form the title
		 // uses for the requested item.
		 inventory.setItem(18, this.createItem("§eBed", Material.BED));
		 inventory.setItem(19, this.createItem("§eCake", Material.CAKE));
		 inventory.setItem(20, this.createItem("§eAnvil", Material.ANVIL));
		 inventory.setItem(21, this.createItem("§eDiamond", Material.DIAMOND));
		 inventory.setItem(22, this.createItem("§eBow", Material.BOW));
		 inventory.setItem(23, this.createItem("§eCookie", Material.COOKIE));
		 inventory.setItem(24, this.createItem("§eString", Material.STRING));
		 inventory.setItem(25, this.createItem("§eStone Sword", Material.STONE_SWORD));
		 inventory.setItem(26, this.createItem("§eLadder", Material.LADDER));
		 this.player.openInventory(inventory);
	    }
	 
	 	/**
	 	 * The meta must be written back with setItemMeta, because Bukkit's getItemMeta hands out a
	 	 * copy and changing the copy alone leaves the stack unnamed.
	 	 */
	 	private ItemStack createItem(String name, Material material) {
	        ItemStack itemStack = new ItemStack(material);
	        ItemMeta itemMeta = itemStack.getItemMeta();
	        itemMeta.setDisplayName(name);
	        itemStack.setItemMeta(itemMeta);
	        return itemStack;
	    }
	
}
