/* Stand-in for the Minecraft server's Bukkit API: colour codes in chat text. */
package org.bukkit;

import java.util.regex.Pattern;

public final class ChatColor {
	
	private ChatColor() {
	}
	
	/** Turns the given character into '§' wherever a colour or format code (0-9, a-f, k-o, r) follows it. */
	public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
		// Unlike Bukkit, this keeps the code letter's case.
		return textToTranslate.replaceAll(Pattern.quote(String.valueOf(altColorChar)) + "(?=[0-9a-fk-orA-FK-OR])", "§");
	}
}
