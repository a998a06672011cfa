/*
 * Plugin entry point that keeps its settings in plugins/Captcha/data.yml. On enable it seeds that
 * file with defaults, turns the stored type and language into readable labels for a console
 * banner, and registers MainListener. Every getter and setter reloads the file on each call
 * instead of caching it, so edits on disk are seen on the next read. getPrefix and getLang are
 * static, so other classes can call them without the plugin instance.
 */
package apply.studio.recapcha;

import java.io.File;
import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {
	
	
	private String coder = "SampleDev";
	private String version = "1.0.0";
	/**
	 * Filled in by onEnable and printed again by onDisable's banner.
	 */
	private String type;
	private String lang;
	
	/**
	 * Already uses '§' codes, so translating it as a fallback in getPrefix leaves it unchanged.
	 */
	public static String prefix = "§8» §9ReCaptcha §8┃ §7";
	
	
	public void onEnable() {
		// write the default settings when no captcha type is configured yet
		if(getCaptchaType() == null) {
			// The block runs whenever captcha.type alone is missing, so any existing
			// captcha.prefix and captcha.lang are reset to these defaults as well.
			File file = new File("plugins/Captcha", "data.yml");
    		FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);
    		cfg.set("captcha.type", "gui");
    		cfg.set("captcha.prefix", "&8» &9ReCaptcha &8┃ &7");
    		cfg.set("captcha.lang", "en");
    		 try {
				cfg.save(file);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		
		// Matching ignores case: "CHAT" shows as Chat, while "gui" or any other value shows as
		// Gui.
		if(getCaptchaType().equalsIgnoreCase("chat")) {
			type = "Chat";
		}else {
			type = "Gui";
		}
		
		// "de" maps to German and "fr" to français; anything else, including the "en" default,
		// maps to English.
		if(getLang().equalsIgnoreCase("de")) {
			lang = "German";
		}else if(getLang().equalsIgnoreCase("fr")) {
			lang = "français";
		}else {
			lang = "English";
		}
		
		Bukkit.getConsoleSender().sendMessage("§8§m-----------------------------------");
		Bukkit.getConsoleSender().sendMessage("");
		Bukkit.getConsoleSender().sendMessage("          §bSample§9ReCaptcha");
		Bukkit.getConsoleSender().sendMessage("");
		Bukkit.getConsoleSender().sendMessage("");
		Bukkit.getConsoleSender().sendMessage("§9State §8| §aActivated");
		Bukkit.getConsoleSender().sendMessage("");
		Bukkit.getConsoleSender().sendMessage("§9Type §8| §7" + type);
		Bukkit.getConsoleSender().sendMessage("§9Coder §8| §7" + coder);
		Bukkit.getConsoleSender().sendMessage("§9Version §8| §7" + version);
		Bukkit.getConsoleSender().sendMessage("§9Language §8| §7" + lang);
		Bukkit.getConsoleSender().sendMessage("");
		Bukkit.getConsoleSender().sendMessage("§8§m-----------------------------------");
		
		Bukkit.getPluginManager().registerEvents(new MainListener(this), this);
		
	}
	
	public void onDisable() {
		Bukkit.getConsoleSender().sendMessage("§8§m-----------------------------------");
		Bukkit.getConsoleSender().sendMessage("");
		Bukkit.getConsoleSender().sendMessage("          §bSample§9ReCaptcha");
		Bukkit.getConsoleSender().sendMessage("");
		Bukkit.getConsoleSender().sendMessage("");
		Bukkit.getConsoleSender().sendMessage("§9State §8| §cDisabled");
		Bukkit.getConsoleSender().sendMessage("");
		Bukkit.getConsoleSender().sendMessage("§9Type §8| §7" + type);
		Bukkit.getConsoleSender().sendMessage("§9Coder §8| §7" + coder);
		Bukkit.getConsoleSender().sendMessage("§9Version §8| §7" + version);
		Bukkit.getConsoleSender().sendMessage("§9Language §8| §7" + lang);
		Bukkit.getConsoleSender().sendMessage("");
		Bukkit.getConsoleSender().sendMessage("§8§m-----------------------------------");
	}
	
	
	
	/**
	 * Returns null when the file or the key is absent, and onEnable relies on that null to detect
	 * the first run.
	 */
	public String getCaptchaType() {
		File file = new File("plugins/Captcha", "data.yml");
		FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);
		String recapcha = cfg.getString("captcha.type");
		return recapcha;
	}
	
	/**
	 * Loading before setting keeps the file's other keys, and the banner's type label is only
	 * recomputed at the next enable.
	 */
	public void setCaptchaType(String value) {
		File file = new File("plugins/Captcha", "data.yml");
		FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);
		cfg.set("captcha.type", value);
		
		try {
			cfg.save(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static String getPrefix() {
		File file = new File("plugins/Captcha", "data.yml");
		FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);
		String prefix = cfg.getString("captcha.prefix", Main.prefix);
		// Turns '&' codes into '§' codes; "&8»" becomes "§8»". If captcha.prefix is missing, the
		// built-in prefix is used.
		return ChatColor.translateAlternateColorCodes('&', prefix);
	}
	
	/**
	 * The value is not validated, so callers compare it without regard to case and treat anything
	 * unknown as English.
	 */
	public static String getLang() {
		File file = new File("plugins/Captcha", "data.yml");
		FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);
		return cfg.getString("captcha.lang", "en");
	}
	
}
