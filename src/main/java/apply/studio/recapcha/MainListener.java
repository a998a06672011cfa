/*
 * Makes players pass a one-time check, kept as a per-player true/false flag in
 * plugins/Captcha/data.yml, before they can move and see normally. On a first join the player gets
 * a false flag and is kicked to rejoin. On any later join with a false flag the player is frozen
 * and blinded, and 20 ticks later is given either an item-picking inventory or a chat prompt
 * naming a colour. onChat and onInvClick check the answer: a right one saves the flag as true and
 * restores walking, and a wrong one kicks. The seven colour lists carry the chat challenge from
 * onJoin to onChat, while the inventory challenge is matched by inventory title and item name.
 * Every flag or type read and write reloads data.yml from disk.
 */
package apply.studio.recapcha;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * onChat checks the colour lists in the order blue, green, red, purple, orange, grey, black and
 * acts on the first list that holds the player. The join task adds a player to one list and
 * removes them from the other six, so this order only matters if a player is somehow in two lists.
 */
public class MainListener implements Listener {
	
	// Players waiting to type a colour in chat, one list per colour.
	public ArrayList<Player> blueCaptcha = new ArrayList<>();
	public ArrayList<Player> greenCaptcha = new ArrayList<>();
	public ArrayList<Player> redCaptcha = new ArrayList<>();
	public ArrayList<Player> purpleCaptcha = new ArrayList<>();
	public ArrayList<Player> orangeCaptcha = new ArrayList<>();
	public ArrayList<Player> greyCaptcha = new ArrayList<>();
	public ArrayList<Player> blackCaptcha = new ArrayList<>();
	
	/**
	 * Used only as the owner of the delayed tasks scheduled in onJoin and onClose.
	 */
	private Main main;
	
	
	public MainListener(Main main) {
		this.main = main;
	}
	
	/**
	 * Decides on every join whether the player is new, already verified, or must take the check.
	 * The check's form comes from captcha.type in the same data file. The two challenge branches
	 * differ only in the delayed task they schedule.
	 */
	@EventHandler
	public void onJoin(PlayerJoinEvent e) {
		final Player p = e.getPlayer();
		// Clears blindness left from an earlier unfinished attempt, since the effect added below
		// lasts 2147000 ticks. An unverified player gets it again a few lines later.
		p.removePotionEffect(PotionEffectType.BLINDNESS);
		// A first-time player only gets a flag entry and a kick here; the challenge starts on the
		// next join, when hasPlayedBefore is true.
		if(!p.hasPlayedBefore()) {
			
			// The whole file is loaded and saved back, so other players' entries and the
			// captcha.type key survive the write.
			File file = new File("plugins/Captcha", "data.yml");
			FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);
			cfg.set(p.getName() + ".captcha", false);
			// The kick is issued before the save, but the method keeps running, so the false flag
			// is still written.
			p.kickPlayer(Main.getPrefix() + "§aData loaded! Please rejoin.");
			try {
				cfg.save(file);
			} catch (IOException e2) {
				e2.printStackTrace();
			}
		
		}else if(!getCaptcha(p.getName())) {
			// Walk speed 0 stops walking until a right answer sets it back to 0.2.
			p.setWalkSpeed(0);
			p.addPotionEffect(
					new PotionEffect(PotionEffectType.BLINDNESS, 2147000, 1));
			// captcha.type equal to gui, in any letter case, selects the item inventory; any other
			// stored text selects the chat colour prompt.
			if(getCaptchaType().equalsIgnoreCase("gui")) {
				// The scheduler runs the task on the main server thread 20 ticks after the join
				// event, about one second at the normal tick rate.
				Bukkit.getScheduler().scheduleSyncDelayedTask(main, new Runnable() {
					
					@Override
					public void run() {
						Random rmd = new Random();
						
						// Each name passed to openGUI must match the "§e" + name strings that
						// onInvClick looks for in the inventory title and the item display name.
						// Otherwise a click there neither passes nor kicks.
						Gui gui = new Gui(p);
						
						// nextInt(9) returns 0 to 8.
						int zufall = rmd.nextInt(9);

						// Each value picks one of nine items; for example 7 opens "Stone Sword"
						// and 0 opens "Bed".
						switch (zufall) {
						case 0:
							gui.openGUI("Bed");
							break;
						case 1:
							gui.openGUI("Cake");
							break;
						case 2:
							gui.openGUI("Anvil");
							break;
						case 3:
							gui.openGUI("Diamond");
							break;
						case 4:
							gui.openGUI("Bow");
							break;
						case 5:
							gui.openGUI("Cookie");
							break;
						case 6:
							gui.openGUI("String");
							break;
						case 7:
							gui.openGUI("Stone Sword");
							break;
						case 8:
							gui.openGUI("Ladder");
							break;

						default:
							break;
						}
					}
				}, 20);
				
			}else {
				Bukkit.getScheduler().scheduleSyncDelayedTask(main, new Runnable() {
					
					@Override
					public void run() {
						Random rmd = new Random();
						// nextInt(7) yields 0 to 6, one value per colour list. For example, 3
						// sends the §5 prompt and puts the player in purpleCaptcha, so onChat then
						// expects purple, lila or pourpre.
						int zufall = rmd.nextInt(7);

						switch (zufall) {

						// The colour code before the capitalised word is the only clue the player
						// gets. The §7 after it sets the rest of the line back to grey.
						case 0:
							if (Main.getLang().equalsIgnoreCase("de")) {
								p.sendMessage(Main.getPrefix() + "Bitte schreibe §1DIESE §7Farbe in den Chat");
							}else if (Main.getLang().equalsIgnoreCase("fr")) {
								p.sendMessage(Main.getPrefix() + "S'il vous plaît écrivez §1CETTE couleur dans la zone de texte");
							}else {
								p.sendMessage(Main.getPrefix() + "Please write §1THIS §7color in the chat");
							}
							// Outside this task, players leave the lists only in onChat. Someone
							// who quit mid-prompt can still be in an old list when they rejoin,
							// and the six removals move them so the new colour is the one checked.
							blueCaptcha.add(p);
							greenCaptcha.remove(p);
							redCaptcha.remove(p);
							purpleCaptcha.remove(p);
							orangeCaptcha.remove(p);
							greyCaptcha.remove(p);
							blackCaptcha.remove(p);
							break;
						case 1:
							if (Main.getLang().equalsIgnoreCase("de")) {
								p.sendMessage(Main.getPrefix() + "Bitte schreibe §2DIESE §7Farbe in den Chat");
							}else if (Main.getLang().equalsIgnoreCase("fr")) {
								p.sendMessage(Main.getPrefix() + "S'il vous plaît écrivez §2CETTE couleur dans la zone de texte");
							}else {
								p.sendMessage(Main.getPrefix() + "Please write §2THIS §7color in the chat");
							}
							greenCaptcha.add(p);
							blueCaptcha.remove(p);
							redCaptcha.remove(p);
							purpleCaptcha.remove(p);
							orangeCaptcha.remove(p);
							greyCaptcha.remove(p);
							blackCaptcha.remove(p);
							break;

						case 2:
							if (Main.getLang().equalsIgnoreCase("de")) {
								p.sendMessage(Main.getPrefix() + "Bitte schreibe §4DIESE §7Farbe in den Chat");
							}else if (Main.getLang().equalsIgnoreCase("fr")) {
								p.sendMessage(Main.getPrefix() + "S'il vous plaît écrivez §4CETTE couleur dans la zone de texte");
							}else {
								p.sendMessage(Main.getPrefix() + "Please write §4THIS §7color in the chat");
							}
							redCaptcha.add(p);
							greenCaptcha.remove(p);
							blueCaptcha.remove(p);
							purpleCaptcha.remove(p);
							orangeCaptcha.remove(p);
							greyCaptcha.remove(p);
							blackCaptcha.remove(p);
							break;

						case 3:
							if (Main.getLang().equalsIgnoreCase("de")) {
								p.sendMessage(Main.getPrefix() + "Bitte schreibe §5DIESE §7Farbe in den Chat");
							}else if (Main.getLang().equalsIgnoreCase("fr")) {
								p.sendMessage(Main.getPrefix() + "S'il vous plaît écrivez §5CETTE couleur dans la zone de texte");
							}else {
								p.sendMessage(Main.getPrefix() + "Please write §5THIS §7color in the chat");
							}
							purpleCaptcha.add(p);
							greenCaptcha.remove(p);
							redCaptcha.remove(p);
							blueCaptcha.remove(p);
							orangeCaptcha.remove(p);
							greyCaptcha.remove(p);
							blackCaptcha.remove(p);
							break;

						case 4:
							if (Main.getLang().equalsIgnoreCase("de")) {
								p.sendMessage(Main.getPrefix() + "Bitte schreibe §6DIESE §7Farbe in den Chat");
							}else if (Main.getLang().equalsIgnoreCase("fr")) {
								p.sendMessage(Main.getPrefix() + "S'il vous plaît écrivez §6CETTE couleur dans la zone de texte");
							}else {
								p.sendMessage(Main.getPrefix() + "Please write §6THIS §7color in the chat");
							}
							orangeCaptcha.add(p);
							greenCaptcha.remove(p);
							redCaptcha.remove(p);
							purpleCaptcha.remove(p);
							blueCaptcha.remove(p);
							greyCaptcha.remove(p);
							blackCaptcha.remove(p);
							break;

						case 5:
							if (Main.getLang().equalsIgnoreCase("de")) {
								// Grey uses §7, the same code as the text after it. The
								// highlighted word looks like the rest of the line, and the
								// expected answer is grey, grau or gris.
								p.sendMessage(Main.getPrefix() + "Bitte schreibe §7DIESE §7Farbe in den Chat");
							}else if (Main.getLang().equalsIgnoreCase("fr")) {
								p.sendMessage(Main.getPrefix() + "S'il vous plaît écrivez §7CETTE couleur dans la zone de texte");
							}else {
								p.sendMessage(Main.getPrefix() + "Please write §7THIS §7color in the chat");
							}
							greyCaptcha.add(p);
							greenCaptcha.remove(p);
							redCaptcha.remove(p);
							purpleCaptcha.remove(p);
							orangeCaptcha.remove(p);
							blueCaptcha.remove(p);
							blackCaptcha.remove(p);
							break;

						case 6:
							if (Main.getLang().equalsIgnoreCase("de")) {
								p.sendMessage(Main.getPrefix() + "Bitte schreibe §0DIESE §7Farbe in den Chat");
							}else if (Main.getLang().equalsIgnoreCase("fr")) {
								p.sendMessage(Main.getPrefix() + "S'il vous plaît écrivez §0CETTE couleur dans la zone de texte");
							}else {
								p.sendMessage(Main.getPrefix() + "Please write §0THIS §7color in the chat");
							}
							blackCaptcha.add(p);
							greenCaptcha.remove(p);
							redCaptcha.remove(p);
							purpleCaptcha.remove(p);
							orangeCaptcha.remove(p);
							greyCaptcha.remove(p);
							blueCaptcha.remove(p);
							break;

						default:
							break;
						}
					}
				}, 20);
				
			}
			
		}
		
	}
	
	/**
	 * Only players found in a colour list are handled; any other player's chat passes untouched.
	 * The whole message is compared, ignoring case, against the English, German and French word
	 * for the colour, whatever language Main.getLang() returns. One message decides the outcome,
	 * since both branches remove the player from the list.
	 */
	@EventHandler
	public void onChat(PlayerChatEvent e) {
		Player p = e.getPlayer();
		String msg = e.getMessage();
		if(blueCaptcha.contains(p)) {
			// For example, "BLEU" passes through equalsIgnoreCase, but "blue!" or "it is blue"
			// does not match and leads to a kick.
			if(msg.equalsIgnoreCase("blue") || msg.equalsIgnoreCase("blau") || msg.equalsIgnoreCase("bleu")) {
				setCaptcha(p.getName(), true);
				
				if (Main.getLang().equalsIgnoreCase("de")) {
					p.sendMessage(Main.getPrefix() + "§aReCaptcha erfolgreich, hab Spaß!");
				}else if (Main.getLang().equalsIgnoreCase("fr")) {
					p.sendMessage(Main.getPrefix() + "§aReCaptcha réussi, amusez-vous!");
				}else {
					p.sendMessage(Main.getPrefix() + "§aSuccess, have fun.");
				}
				// Cancelling keeps the answer out of public chat.
				e.setCancelled(true);
				
				// 0.2 undoes the walk speed of 0 set in onJoin.
				p.setWalkSpeed((float) 0.2);
				
				// The console command clears every potion effect on the player, not only
				// blindness. The removePotionEffect call after it removes blindness directly as
				// well.
				Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "effect "+p.getName()+" clear");
				
				p.removePotionEffect(PotionEffectType.BLINDNESS);

				// Removing the player lets their later chat messages pass normally.
				blueCaptcha.remove(p);
				
			}else {
				// The flag stays false, so the next join runs the challenge again with a new
				// random colour.
				e.setCancelled(true);
				blueCaptcha.remove(p);

				if (Main.getLang().equalsIgnoreCase("de")) {
					p.kickPlayer(Main.getPrefix() + "§cVersuche es erneut.");
				}else if (Main.getLang().equalsIgnoreCase("fr")) {
					p.kickPlayer(Main.getPrefix() + "§cVeuillez réessayer.");
				}else {
					p.kickPlayer(Main.getPrefix() + "§cPlease try again.");	
				}
			}
		}else if(greenCaptcha.contains(p)) {
			if(msg.equalsIgnoreCase("green") || msg.equalsIgnoreCase("grün") || msg.equalsIgnoreCase("vert")) {
				setCaptcha(p.getName(), true);
				
				if (Main.getLang().equalsIgnoreCase("de")) {
					p.sendMessage(Main.getPrefix() + "§aReCaptcha erfolgreich, hab Spaß!");
				}else if (Main.getLang().equalsIgnoreCase("fr")) {
					p.sendMessage(Main.getPrefix() + "§aReCaptcha réussi, amusez-vous!");
				}else {
					p.sendMessage(Main.getPrefix() + "§aSuccess, have fun.");	
				}
				e.setCancelled(true);
				
				p.setWalkSpeed((float) 0.2);
				
				Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "effect "+p.getName()+" clear");
				
				p.removePotionEffect(PotionEffectType.BLINDNESS);
				
				greenCaptcha.remove(p);
				
			}else {
				e.setCancelled(true);
				greenCaptcha.remove(p);
				
				if (Main.getLang().equalsIgnoreCase("de")) {
					p.kickPlayer(Main.getPrefix() + "§cVersuche es erneut.");
				}else if (Main.getLang().equalsIgnoreCase("fr")) {
					p.kickPlayer(Main.getPrefix() + "§cVeuillez réessayer.");
				}else {
					p.kickPlayer(Main.getPrefix() + "§cPlease try again.");	
				}
			}
		}else if(redCaptcha.contains(p)) {
			if(msg.equalsIgnoreCase("red") || msg.equalsIgnoreCase("rot") || msg.equalsIgnoreCase("rouge")) {
				setCaptcha(p.getName(), true);
				
				if (Main.getLang().equalsIgnoreCase("de")) {
					p.sendMessage(Main.getPrefix() + "§aReCaptcha erfolgreich, hab Spaß!");
				}else if (Main.getLang().equalsIgnoreCase("fr")) {
					p.sendMessage(Main.getPrefix() + "§aReCaptcha réussi, amusez-vous!");
				}else {
					p.sendMessage(Main.getPrefix() + "§aSuccess, have fun.");
				}
				e.setCancelled(true);
				
				p.setWalkSpeed((float) 0.2);
				
				Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "effect "+p.getName()+" clear");
				
				p.removePotionEffect(PotionEffectType.BLINDNESS);
				
				redCaptcha.remove(p);
				
			}else {
				e.setCancelled(true);
				redCaptcha.remove(p);
				
				if (Main.getLang().equalsIgnoreCase("de")) {
					p.kickPlayer(Main.getPrefix() + "§cVersuche es erneut.");
				}else if (Main.getLang().equalsIgnoreCase("fr")) {
					p.kickPlayer(Main.getPrefix() + "§cVeuillez réessayer.");
				}else {
					p.kickPlayer(Main.getPrefix() + "§cPlease try again.");	
				}
			}
		}else if(purpleCaptcha.contains(p)) {
			if(msg.equalsIgnoreCase("purple") || msg.equalsIgnoreCase("lila") || msg.equalsIgnoreCase("pourpre")) {
				setCaptcha(p.getName(), true);
				
				if (Main.getLang().equalsIgnoreCase("de")) {
					p.sendMessage(Main.getPrefix() + "§aReCaptcha erfolgreich, hab Spaß!");
				}else if (Main.getLang().equalsIgnoreCase("fr")) {
					p.sendMessage(Main.getPrefix() + "§aReCaptcha réussi, amusez-vous!");
				}else {
					p.sendMessage(Main.getPrefix() + "§aSuccess, have fun.");
				}
				e.setCancelled(true);
				
				p.setWalkSpeed((float) 0.2);
				
				Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "effect "+p.getName()+" clear");
				
				p.removePotionEffect(PotionEffectType.BLINDNESS);
				
				purpleCaptcha.remove(p);
				
			}else {
				e.setCancelled(true);
				purpleCaptcha.remove(p);
				
				if (Main.getLang().equalsIgnoreCase("de")) {
					p.kickPlayer(Main.getPrefix() + "§cVersuche es erneut.");
				}else if (Main.getLang().equalsIgnoreCase("fr")) {
					p.kickPlayer(Main.getPrefix() + "§cVeuillez réessayer.");
				}else {
					p.kickPlayer(Main.getPrefix() + "§cPlease try again.");	
				}
			}
		}else if(orangeCaptcha.contains(p)) {
			// Orange is the same word in all three languages, so a single comparison covers them.
			if(msg.equalsIgnoreCase("orange")) {
				setCaptcha(p.getName(), true);
				
				if (Main.getLang().equalsIgnoreCase("de")) {
					p.sendMessage(Main.getPrefix() + "§aReCaptcha erfolgreich, hab Spaß!");
				}else if (Main.getLang().equalsIgnoreCase("fr")) {
					p.sendMessage(Main.getPrefix() + "§aReCaptcha réussi, amusez-vous!");
				}else {
					p.sendMessage(Main.getPrefix() + "§aSuccess, have fun.");
				}
				e.setCancelled(true);
				
				p.setWalkSpeed((float) 0.2);
				
				Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "effect "+p.getName()+" clear");
				
				p.removePotionEffect(PotionEffectType.BLINDNESS);
				
				orangeCaptcha.remove(p);
				
			}else {
				e.setCancelled(true);
				orangeCaptcha.remove(p);
				
				if (Main.getLang().equalsIgnoreCase("de")) {
					p.kickPlayer(Main.getPrefix() + "§cVersuche es erneut.");
				}else if (Main.getLang().equalsIgnoreCase("fr")) {
					p.kickPlayer(Main.getPrefix() + "§cVeuillez réessayer.");
				}else {
					p.kickPlayer(Main.getPrefix() + "§cPlease try again.");	
				}
			}
		}else if(greyCaptcha.contains(p)) {
			if(msg.equalsIgnoreCase("grey") || msg.equalsIgnoreCase("grau") || msg.equalsIgnoreCase("gris")) {
				setCaptcha(p.getName(), true);
				
				if (Main.getLang().equalsIgnoreCase("de")) {
					p.sendMessage(Main.getPrefix() + "§aReCaptcha erfolgreich, hab Spaß!");
				}else if (Main.getLang().equalsIgnoreCase("fr")) {
					p.sendMessage(Main.getPrefix() + "§aReCaptcha réussi, amusez-vous!");
				}else {
					p.sendMessage(Main.getPrefix() + "§aSuccess, have fun.");
				}
				e.setCancelled(true);
				
				p.setWalkSpeed((float) 0.2);
				
				Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "effect "+p.getName()+" clear");
				
				p.removePotionEffect(PotionEffectType.BLINDNESS);
				
				greyCaptcha.remove(p);
				
			}else {
				e.setCancelled(true);
				greyCaptcha.remove(p);
				
				if (Main.getLang().equalsIgnoreCase("de")) {
					p.kickPlayer(Main.getPrefix() + "§cVersuche es erneut.");
				}else if (Main.getLang().equalsIgnoreCase("fr")) {
					p.kickPlayer(Main.getPrefix() + "§cVeuillez réessayer.");
				}else {
					p.kickPlayer(Main.getPrefix() + "§cPlease try again.");	
				}
			}
		}else if(blackCaptcha.contains(p)) {
			if(msg.equalsIgnoreCase("black") || msg.equalsIgnoreCase("schwarz") || msg.equalsIgnoreCase("noir")) {
				setCaptcha(p.getName(), true);
				
				if (Main.getLang().equalsIgnoreCase("de")) {
					p.sendMessage(Main.getPrefix() + "§aReCaptcha erfolgreich, hab Spaß!");
				}else if (Main.getLang().equalsIgnoreCase("fr")) {
					p.sendMessage(Main.getPrefix() + "§aReCaptcha réussi, amusez-vous!");
				}else {
					p.sendMessage(Main.getPrefix() + "§aSuccess, have fun.");
				}
				e.setCancelled(true);
				
				p.setWalkSpeed((float) 0.2);
				
				Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "effect "+p.getName()+" clear");
				
				p.removePotionEffect(PotionEffectType.BLINDNESS);
				
				blackCaptcha.remove(p);
				
			}else {
				e.setCancelled(true);
				blackCaptcha.remove(p);
				
				if (Main.getLang().equalsIgnoreCase("de")) {
					p.kickPlayer(Main.getPrefix() + "§cVersuche es erneut.");
				}else if (Main.getLang().equalsIgnoreCase("fr")) {
					p.kickPlayer(Main.getPrefix() + "§cVeuillez réessayer.");
				}else {
					p.kickPlayer(Main.getPrefix() + "§cPlease try again.");	
				}
			}
		}
	}

	/**
	 * Kicks a player who closes the challenge inventory without having passed. The inventory
	 * counts as the challenge only if its title contains one of three prefixes, one per language.
	 */
	@EventHandler
	public void onClose(InventoryCloseEvent e) {
		final Player p = (Player) e.getPlayer();
		if(e.getInventory().getName().contains("§7Click on the §e")|| e.getInventory().getName().contains("§7Klicke auf §e")
				|| e.getInventory().getName().contains("§7Cliquez sur §e")) {
			// The 8-tick delay matters. In most success branches of onInvClick, closeInventory
			// runs before setCaptcha, so the flag can still be false when this close event fires.
			// Reading it 8 ticks later sees the true value already saved.
			Bukkit.getScheduler().scheduleSyncDelayedTask(main, new Runnable() {
				
				@Override
				public void run() {
					if(!getCaptchaRun(p.getName())) {
						
						if (Main.getLang().equalsIgnoreCase("de")) {
							p.kickPlayer(Main.getPrefix()+"§cDu musst das Captcha ausfüllen");
						}else if (Main.getLang().equalsIgnoreCase("fr")) {
							p.kickPlayer(Main.getPrefix()+"§cVous devez remplir le captcha");
						}else {
							p.kickPlayer(Main.getPrefix()+"§cYou have to do the Captcha");
						}
					}
				}
				
				// Same lookup as getCaptcha: a missing entry reads as false and leads to a kick.
				public boolean getCaptchaRun(String name) {
					File file = new File("plugins/Captcha", "data.yml");
					FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);
					boolean recapcha = cfg.getBoolean(name+".captcha");
					return recapcha;
				}
			}, 8);
		}
		
		
	}
	
	/**
	 * Matches the challenge by inventory title containing "§e" plus an item name, then requires
	 * the clicked item's display name to equal that exact string. For example, in a title with
	 * "§eBed", clicking an item named "§eBed" passes, and clicking one named "§eCake" kicks. A
	 * title with none of the nine names falls through every branch and nothing happens.
	 */
	@EventHandler
    public void onInvClick(final InventoryClickEvent e)
    {
        Player p = (Player)e.getWhoClicked();
        ItemStack i = e.getCurrentItem();
        Inventory in = e.getInventory();
        // Clicking an empty slot, or an item without meta or a display name, returns before any
        // check, so it neither passes nor kicks.
        if (i == null) {
            return;
        }
        if (i.getItemMeta() == null) {
            return;
        }
        if (i.getItemMeta().getDisplayName() == null) {
            return;
        }
        if (in == null) {
            return;
        }
        if (in.getName().contains("§eBed"))
        {
            if (i.getItemMeta().getDisplayName().equals("§eBed"))
            {
				setCaptcha(p.getName(), true);
				
				if (Main.getLang().equalsIgnoreCase("de")) {
					p.sendMessage(Main.getPrefix() + "§aReCaptcha erfolgreich, hab Spaß!");
				}else if (Main.getLang().equalsIgnoreCase("fr")) {
					p.sendMessage(Main.getPrefix() + "§aReCaptcha réussi, amusez-vous!");
				}else {
					p.sendMessage(Main.getPrefix() + "§aSuccess, have fun.");
				}
				// The click is cancelled in every matched branch, right or wrong, so items cannot
				// be taken out of the challenge inventory.
				e.setCancelled(true);

                // The Bed branch saves the flag before closing, unlike the other branches. The
                // inventory path removes only blindness and does not run the console effect clear
                // that the chat path uses.
                p.closeInventory();
				
				p.setWalkSpeed((float) 0.2);
				
				p.removePotionEffect(PotionEffectType.BLINDNESS);
                
            }else {
            	if (Main.getLang().equalsIgnoreCase("de")) {
    				p.kickPlayer(Main.getPrefix() + "§cVersuche es erneut.");
    			}else if (Main.getLang().equalsIgnoreCase("fr")) {
    				p.kickPlayer(Main.getPrefix() + "§cVeuillez réessayer.");
    			}else {
    				p.kickPlayer(Main.getPrefix() + "§cPlease try again.");	
    			}
            	// Cancelling after the kick still stops the click from moving the item.
            	e.setCancelled(true);
            }
        } else if (in.getName().contains("§eCake")) {
            if (i.getItemMeta().getDisplayName().equals("§eCake")) {
            	// Here closeInventory runs before setCaptcha. The passing result depends on
            	// onClose's delayed task reading the flag after this write.
            	e.setCancelled(true);
                p.closeInventory();
                
                setCaptcha(p.getName(), true);
				
				if (Main.getLang().equalsIgnoreCase("de")) {
					p.sendMessage(Main.getPrefix() + "§aReCaptcha erfolgreich, hab Spaß!");
				}else if (Main.getLang().equalsIgnoreCase("fr")) {
					p.sendMessage(Main.getPrefix() + "§aReCaptcha réussi, amusez-vous!");
				}else {
					p.sendMessage(Main.getPrefix() + "§aSuccess, have fun.");	
				}
				
				p.removePotionEffect(PotionEffectType.BLINDNESS);
				
				p.setWalkSpeed((float) 0.2);
            }else {
            	e.setCancelled(true);

            	if (Main.getLang().equalsIgnoreCase("de")) {
    				p.kickPlayer(Main.getPrefix() + "§cVersuche es erneut.");
    			}else if (Main.getLang().equalsIgnoreCase("fr")) {
    				p.kickPlayer(Main.getPrefix() + "§cVeuillez réessayer.");
    			}else {
    				p.kickPlayer(Main.getPrefix() + "§cPlease try again.");	
    			}
            }
        } else if (in.getName().contains("§eAnvil")) {
            if (i.getItemMeta().getDisplayName().equals("§eAnvil")) {
            	e.setCancelled(true);
                p.closeInventory();
                
                setCaptcha(p.getName(), true);
				
				if (Main.getLang().equalsIgnoreCase("de")) {
					p.sendMessage(Main.getPrefix() + "§aReCaptcha erfolgreich, hab Spaß!");
				}else if (Main.getLang().equalsIgnoreCase("fr")) {
					p.sendMessage(Main.getPrefix() + "§aReCaptcha réussi, amusez-vous!");
				}else {
					p.sendMessage(Main.getPrefix() + "§aSuccess, have fun.");
				}
				
				p.removePotionEffect(PotionEffectType.BLINDNESS);
				
				p.setWalkSpeed((float) 0.2);
            }else {
            	e.setCancelled(true);

            	if (Main.getLang().equalsIgnoreCase("de")) {
    				p.kickPlayer(Main.getPrefix() + "§cVersuche es erneut.");
    			}else if (Main.getLang().equalsIgnoreCase("fr")) {
    				p.kickPlayer(Main.getPrefix() + "§cVeuillez réessayer.");
    			}else {
    				p.kickPlayer(Main.getPrefix() + "§cPlease try again.");	
    			}
            }
        } else if (in.getName().contains("§eDiamond")) {
            if (i.getItemMeta().getDisplayName().equals("§eDiamond")) {
            	e.setCancelled(true);
                p.closeInventory();
                setCaptcha(p.getName(), true);
				
				if (Main.getLang().equalsIgnoreCase("de")) {
					p.sendMessage(Main.getPrefix() + "§aReCaptcha erfolgreich, hab Spaß!");
				}else if (Main.getLang().equalsIgnoreCase("fr")) {
					p.sendMessage(Main.getPrefix() + "§aReCaptcha réussi, amusez-vous!");
				}else {
					p.sendMessage(Main.getPrefix() + "§aSuccess, have fun.");
				}
				
				p.removePotionEffect(PotionEffectType.BLINDNESS);
				
				p.setWalkSpeed((float) 0.2);
            }else {
            	e.setCancelled(true);
            	if (Main.getLang().equalsIgnoreCase("de")) {
    				p.kickPlayer(Main.getPrefix() + "§cVersuche es erneut.");
    			}else if (Main.getLang().equalsIgnoreCase("fr")) {
    				p.kickPlayer(Main.getPrefix() + "§cVeuillez réessayer.");
    			}else {
    				p.kickPlayer(Main.getPrefix() + "§cPlease try again.");	
    			}
            }
        } else if (in.getName().contains("§eBow")) {
            if (i.getItemMeta().getDisplayName().equals("§eBow")) {
            	e.setCancelled(true);
                p.closeInventory();
                setCaptcha(p.getName(), true);
				
				if (Main.getLang().equalsIgnoreCase("de")) {
					p.sendMessage(Main.getPrefix() + "§aReCaptcha erfolgreich, hab Spaß!");
				}else if (Main.getLang().equalsIgnoreCase("fr")) {
					p.sendMessage(Main.getPrefix() + "§aReCaptcha réussi, amusez-vous!");
				}else {
					p.sendMessage(Main.getPrefix() + "§aSuccess, have fun.");
				}
				
				p.removePotionEffect(PotionEffectType.BLINDNESS);
				
				p.setWalkSpeed((float) 0.2);
            }else {
            	e.setCancelled(true);

            	if (Main.getLang().equalsIgnoreCase("de")) {
    				p.kickPlayer(Main.getPrefix() + "§cVersuche es erneut.");
    			}else if (Main.getLang().equalsIgnoreCase("fr")) {
    				p.kickPlayer(Main.getPrefix() + "§cVeuillez réessayer.");
    			}else {
    				p.kickPlayer(Main.getPrefix() + "§cPlease try again.");	
    			}
            }
        } else if (in.getName().contains("§eCookie")) {
            if (i.getItemMeta().getDisplayName().equals("§eCookie")) {
            	e.setCancelled(true);
                p.closeInventory();
                setCaptcha(p.getName(), true);
				
				if (Main.getLang().equalsIgnoreCase("de")) {
					p.sendMessage(Main.getPrefix() + "§aReCaptcha erfolgreich, hab Spaß!");
				}else if (Main.getLang().equalsIgnoreCase("fr")) {
					p.sendMessage(Main.getPrefix() + "§aReCaptcha réussi, amusez-vous!");
				}else {
					p.sendMessage(Main.getPrefix() + "§aSuccess, have fun.");
				}
				
				p.removePotionEffect(PotionEffectType.BLINDNESS);
				
				p.setWalkSpeed((float) 0.2);
            }else {
            	e.setCancelled(true);

            	if (Main.getLang().equalsIgnoreCase("de")) {
    				p.kickPlayer(Main.getPrefix() + "§cVersuche es erneut.");
    			}else if (Main.getLang().equalsIgnoreCase("fr")) {
    				p.kickPlayer(Main.getPrefix() + "§cVeuillez réessayer.");
    			}else {
    				p.kickPlayer(Main.getPrefix() + "§cPlease try again.");	
    			}
            }
            
        } else if (in.getName().contains("§eString")) {
            if (i.getItemMeta().getDisplayName().equals("§eString")) {
            	e.setCancelled(true);
                p.closeInventory();
                setCaptcha(p.getName(), true);
				
				if (Main.getLang().equalsIgnoreCase("de")) {
					p.sendMessage(Main.getPrefix() + "§aReCaptcha erfolgreich, hab Spaß!");
				}else if (Main.getLang().equalsIgnoreCase("fr")) {
					p.sendMessage(Main.getPrefix() + "§aReCaptcha réussi, amusez-vous!");
				}else {
					p.sendMessage(Main.getPrefix() + "§aSuccess, have fun.");
				}
				
				p.removePotionEffect(PotionEffectType.BLINDNESS);
				
				p.setWalkSpeed((float) 0.2);
            }else {
            	e.setCancelled(true);

            	if (Main.getLang().equalsIgnoreCase("de")) {
    				p.kickPlayer(Main.getPrefix() + "§cVersuche es erneut.");
    			}else if (Main.getLang().equalsIgnoreCase("fr")) {
    				p.kickPlayer(Main.getPrefix() + "§cVeuillez réessayer.");
    			}else {
    				p.kickPlayer(Main.getPrefix() + "§cPlease try again.");	
    			}
            }
            
        } else if (in.getName().contains("§eStone Sword")) {
            if (i.getItemMeta().getDisplayName().equals("§eStone Sword")) {
            	e.setCancelled(true);
                p.closeInventory();
                setCaptcha(p.getName(), true);
				
				if (Main.getLang().equalsIgnoreCase("de")) {
					p.sendMessage(Main.getPrefix() + "§aReCaptcha erfolgreich, hab Spaß!");
				}else if (Main.getLang().equalsIgnoreCase("fr")) {
					p.sendMessage(Main.getPrefix() + "§aReCaptcha réussi, amusez-vous!");
				}else {
					p.sendMessage(Main.getPrefix() + "§aSuccess, have fun.");
				}
				
				p.removePotionEffect(PotionEffectType.BLINDNESS);
				
				p.setWalkSpeed((float) 0.2);
            }else {
            	e.setCancelled(true);

            	if (Main.getLang().equalsIgnoreCase("de")) {
    				p.kickPlayer(Main.getPrefix() + "§cVersuche es erneut.");
    			}else if (Main.getLang().equalsIgnoreCase("fr")) {
    				p.kickPlayer(Main.getPrefix() + "§cVeuillez réessayer.");
    			}else {
    				p.kickPlayer(Main.getPrefix() + "§cPlease try again.");	
    			}
            }
            
        } else if (in.getName().contains("§eLadder")) {
            if (i.getItemMeta().getDisplayName().equals("§eLadder")) {
            	e.setCancelled(true);
                p.closeInventory();
                setCaptcha(p.getName(), true);
				
				if (Main.getLang().equalsIgnoreCase("de")) {
					p.sendMessage(Main.getPrefix() + "§aReCaptcha erfolgreich, hab Spaß!");
				}else if (Main.getLang().equalsIgnoreCase("fr")) {
					p.sendMessage(Main.getPrefix() + "§aReCaptcha réussi, amusez-vous!");
				}else {
					p.sendMessage(Main.getPrefix() + "§aSuccess, have fun.");
				}
				
				p.removePotionEffect(PotionEffectType.BLINDNESS);
				
				p.setWalkSpeed((float) 0.2);
            }else {
            	e.setCancelled(true);

            	if (Main.getLang().equalsIgnoreCase("de")) {
    				p.kickPlayer(Main.getPrefix() + "§cVersuche es erneut.");
    			}else if (Main.getLang().equalsIgnoreCase("fr")) {
    				p.kickPlayer(Main.getPrefix() + "§cVeuillez réessayer.");
    			}else {
    				p.kickPlayer(Main.getPrefix() + "§cPlease try again.");	
    			}
            }
            
        } 
    }
	
	/**
	 * Returns a value in the inclusive range lower to upper. For example, lower 1 and upper 6 give
	 * nextInt(6), which yields 0 to 5, and adding 1 gives 1 to 6. upper must be at least lower, or
	 * the bound is zero or negative and nextInt throws IllegalArgumentException.
	 */
	public int getRandom(int lower, int upper) {
		Random random = new Random();
		return random.nextInt(upper-lower+1)+lower;
	}
	
	/**
	 * Reads the flag from disk on each call, so a value written by setCaptcha is seen at once. A
	 * player with no entry reads as false.
	 */
	public boolean getCaptcha(String name) {
		File file = new File("plugins/Captcha", "data.yml");
		FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);
		boolean recapcha = cfg.getBoolean(name+".captcha");
		return recapcha;
	}
	
	/**
	 * Loads, changes and saves the whole file. If saving throws IOException the trace is printed
	 * and the flag on disk keeps its old value, so the next getCaptcha still returns that value.
	 */
	public void setCaptcha(String name, boolean value) {
		File file = new File("plugins/Captcha", "data.yml");
		FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);
		cfg.set(name + ".captcha", value);
		try {
			cfg.save(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * captcha.type lives in the same data.yml as the player entries. getString returns null when
	 * the key is absent.
	 */
	public String getCaptchaType() {
		File file = new File("plugins/Captcha", "data.yml");
		FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);
		String recapcha = cfg.getString("captcha.type");
		return recapcha;
	}
	
	/**
	 * Writes value under captcha.type and saves, exactly as setCaptchaType does; the name argument
	 * does not change the key.
	 */
	public void getCaptchaType(String name, String value) {
		File file = new File("plugins/Captcha", "data.yml");
		FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);
		cfg.set("captcha.type", value);
		try {
			cfg.save(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Stores the challenge type that onJoin reads through getCaptchaType(). Only gui, in any
	 * letter case, selects the inventory challenge.
	 */
	public void setCaptchaType(String name, String value) {
		File file = new File("plugins/Captcha", "data.yml");
		FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);
		cfg.set("captcha.type", value);
		try {
			cfg.save(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
