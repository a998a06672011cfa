/*
 * Tests drive the captcha plug-in end to end through StandInServer. Each test enables a new Main
 * and feeds console lines such as "join Steve" or "click Steve 13" through run. It advances the
 * scheduler with ticks and checks what read collected from System.out, and what data() finds in
 * plugins/Captcha/data.yml. Between steps, set rewrites data.yml, and the assertions expect the
 * plug-in to pick up the new settings without restarting. read empties the buffer, so a test calls
 * it to drop earlier output before checking the next step.
 */
package apply.studio.recapcha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.StandInServer;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.Inventory;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Each job of the plug-in, run on the stand-in server as its console would: the server enables Main,
 * console lines fire the events, and what the players see is read from the console.
 */
public class CaptchaTest {
	
	/**
	 * The prefix as players see it: the stored default "&8» &9ReCaptcha &8┃ &7" with each & turned
	 * into §. Messages and kick texts are expected to begin with it.
	 */
	private static final String PREFIX = "§8» §9ReCaptcha §8┃ §7";
	/**
	 * Relative to the working directory. start deletes it so no setting or player entry carries
	 * over from another test.
	 */
	private static final File DATA = new File("plugins/Captcha", "data.yml");
	/** The names of each colour code in English, German and French. */
	private static final Map<String, String[]> COLOURS = new HashMap<>();
	
	static {
		// Keys are the character after § in the chat prompt, so "§4THIS" asks for red. Seven codes
		// times three languages give the 21 answers counted below.
		COLOURS.put("1", new String[] { "blue", "blau", "bleu" });
		COLOURS.put("2", new String[] { "green", "grün", "vert" });
		COLOURS.put("4", new String[] { "red", "rot", "rouge" });
		COLOURS.put("5", new String[] { "purple", "lila", "pourpre" });
		COLOURS.put("6", new String[] { "orange", "orange", "orange" });
		COLOURS.put("7", new String[] { "grey", "grau", "gris" });
		COLOURS.put("0", new String[] { "black", "schwarz", "noir" });
	}
	
	/**
	 * Player and the console sender print through System.out, so this buffer holds what players
	 * and the console would see.
	 */
	private final ByteArrayOutputStream console = new ByteArrayOutputStream();
	private final PrintStream standardOut = System.out;
	private StandInServer server;
	
	@Before
	public void start() throws Exception {
		// Both files must go before the server is built, because StandInServer reads played.txt in
		// its constructor. Otherwise Steve's first join would not count as a first join.
		DATA.delete();
		new File("played.txt").delete();
		// Autoflush puts every println in the buffer at once, and UTF-8 keeps § and accents intact
		// for read, which decodes with the same charset.
		System.setOut(new PrintStream(console, true, "UTF-8"));
		server = new StandInServer();
	}
	
	@After
	public void stop() {
		// Stopping still prints into the buffer, which is how disablePrintsBanner sees the
		// disabled banner; only then is System.out restored.
		server.stop();
		System.setOut(standardOut);
	}
	
	@Test
	public void enableWritesDefaultsPrintsBannerAndRegistersListener() throws Exception {
		server.enable(new Main());
		assertEquals("gui", data().getString("captcha.type"));
		assertEquals("&8» &9ReCaptcha &8┃ &7", data().getString("captcha.prefix"));
		assertEquals("en", data().getString("captcha.lang"));
		assertBanner(read(), "§aActivated", "Gui", "English");
		// A first join gets kicked, which shows that the listener was registered.
		run("join Steve");
		assertTrue(read().contains("[Steve] kicked:"));
	}
	
	@Test
	public void enableKeepsSettingsThere() throws Exception {
		// Settings are stored before enabling, so the banner must show them. For example, fr
		// prints "français". server.stop ends each round so the next Main starts alone.
		for (String[] lang : new String[][] { { "de", "German" }, { "fr", "français" } }) {
			set("captcha.type", "chat");
			set("captcha.prefix", "&7");
			set("captcha.lang", lang[0]);
			server.enable(new Main());
			assertEquals("chat", data().getString("captcha.type"));
			assertEquals(lang[0], data().getString("captcha.lang"));
			assertBanner(read(), "§aActivated", "Chat", lang[1]);
			server.stop();
		}
		// data.yml is rebuilt with only a type, so the missing language must fall back to English.
		DATA.delete();
		set("captcha.type", "chat");
		server.enable(new Main());
		assertBanner(read(), "§aActivated", "Chat", "English");
		// Steve has not joined in this test yet, so this is his first join.
		run("join Steve");
		assertTrue(read().contains("[Steve] kicked: " + PREFIX + "§aData loaded! Please rejoin."));
	}
	
	@Test
	public void disablePrintsBanner() throws Exception {
		server.enable(new Main());
		// Drops the enable banner, so the next read holds only what stop printed.
		read();
		server.stop();
		assertBanner(read(), "§cDisabled", "Gui", "English");
	}
	
	@Test
	public void firstJoinWritesFalseAndKicks() throws Exception {
		server.enable(new Main());
		run("join Steve");
		assertTrue(read().contains("[Steve] kicked: " + PREFIX + "§aData loaded! Please rejoin."));
		// getString gives the text of the stored boolean.
		assertEquals("false", data().getString("Steve.captcha"));
		// The kick left Steve offline, so no player of that name is found.
		assertNull(Bukkit.getPlayerExact("Steve"));
	}
	
	@Test
	public void menuCaptchaPasses() throws Exception {
		server.enable(new Main());
		// The first join only records Steve and kicks him; the second starts the captcha.
		run("join Steve", "join Steve");
		String joined = read();
		assertTrue(joined.contains("[Steve] walk speed 0.0"));
		// Level 2 is amplifier 1 plus one, as Player prints it.
		assertTrue(joined.contains("[Steve] effect BLINDNESS level 2"));
		// The menu must open on exactly the 20th tick after the join: nothing after 19 ticks, the
		// menu after one more.
		ticks(19);
		assertNull(menu());
		ticks(1);
		Inventory menu = menu();
		assertTrue(menu.getName().startsWith("§7Click on the §e"));
		assertEquals(27, menu.getSize());
		assertEquals(Material.DIAMOND_CHESTPLATE, menu.getItem(4).getType());
		assertEquals("§9ReCaptcha", menu.getItem(4).getItemMeta().getDisplayName());
		for (int slot : new int[] { 0, 1, 2, 3, 5, 6, 7, 8 }) {
			assertEquals(Material.STAINED_GLASS_PANE, menu.getItem(slot).getType());
		}
		List<String> answers = new ArrayList<>();
		for (int slot = 18; slot < 27; slot++) {
			answers.add(menu.getItem(slot).getItemMeta().getDisplayName());
		}
		assertEquals(Arrays.asList("§eBed", "§eCake", "§eAnvil", "§eDiamond", "§eBow", "§eCookie", "§eString", "§eStone Sword",
				"§eLadder"), answers);
		// Slot 13 lies outside both checked rows. Clicking it must keep the menu open and must not
		// kick Steve; a kick would leave menu() without a player.
		run("click Steve 13");
		assertNotNull(menu());
		read();
		run("click Steve " + answerSlot());
		// Eight ticks cover the steps that follow a right answer, such as walk speed back to 0.2.
		ticks(8);
		String passed = read();
		assertTrue(data().getBoolean("Steve.captcha"));
		assertTrue(passed.contains("[Steve] message: " + PREFIX + "§aSuccess, have fun."));
		assertTrue(passed.contains("[Steve] menu closed"));
		assertTrue(passed.contains("[Steve] walk speed 0.2"));
		assertTrue(passed.contains("[Steve] effect BLINDNESS removed"));
		assertFalse(passed.contains("kicked"));
	}
	
	@Test
	public void menuCaptchaKicksOtherItemAndUnansweredClose() throws Exception {
		server.enable(new Main());
		run("join Steve", "join Steve");
		ticks(20);
		// Clicks slot 26, or slot 25 when 26 holds the answer, so the clicked item is never the
		// asked one.
		run("click Steve " + (answerSlot() == 26 ? 25 : 26));
		assertTrue(read().contains("[Steve] kicked: " + PREFIX + "§cPlease try again."));
		assertFalse(data().getBoolean("Steve.captcha"));
		run("join Steve");
		ticks(20);
		run("close Steve");
		// Closing without an answer must kick on the eighth tick, not earlier: nothing after 7
		// ticks, the kick after one more.
		ticks(7);
		assertFalse(read().contains("kicked"));
		ticks(1);
		assertTrue(read().contains("[Steve] kicked: " + PREFIX + "§cYou have to do the Captcha"));
	}
	
	@Test
	public void everyMenuItemCanBeAsked() throws Exception {
		server.enable(new Main());
		// Uses up the first-join kick so each later join opens a menu.
		run("join Steve");
		Set<String> asked = new HashSet<>();
		// Up to 300 rejoins to see all nine titles, stopping as soon as nine distinct ones appear.
		for (int i = 0; i < 300 && asked.size() < 9; i++) {
			run("join Steve");
			ticks(20);
			asked.add(menu().getName());
			run("quit Steve");
		}
		assertEquals(9, asked.size());
	}
	
	@Test
	public void chatCaptchaPassesInAnyCaseAndKicksOtherWord() throws Exception {
		enable("chat", "en");
		run("join Steve", "join Steve");
		ticks(20);
		// The English name is sent in upper case, so the answer must be matched regardless of
		// case.
		run("chat Steve " + COLOURS.get(askedColour(read(), "Please write §(.)THIS §7color in the chat"))[0].toUpperCase());
		String passed = read();
		assertTrue(data().getBoolean("Steve.captcha"));
		assertTrue(passed.contains("[Steve] message: " + PREFIX + "§aSuccess, have fun."));
		// The answer must be cancelled and never shown in the chat.
		assertFalse(passed.contains("<Steve>"));
		assertTrue(passed.contains("[Steve] walk speed 0.2"));
		// This line comes from the console's "effect Steve clear", so the plug-in is expected to
		// dispatch that command.
		assertTrue(passed.contains("Cleared the effects of Steve"));
		assertTrue(passed.contains("[Steve] effect BLINDNESS removed"));
		run("chat Steve hello");
		assertTrue(read().contains("<Steve> hello"));
		
		set("Steve.captcha", false);
		run("quit Steve", "join Steve");
		ticks(20);
		read();
		// No colour code maps to yellow, so this answer is always wrong.
		run("chat Steve yellow");
		String kicked = read();
		assertTrue(kicked.contains("[Steve] kicked: " + PREFIX + "§cPlease try again."));
		assertFalse(kicked.contains("<Steve>"));
		assertFalse(data().getBoolean("Steve.captcha"));
	}
	
	@Test
	public void chatCaptchaTakesEveryColourInEveryLanguage() throws Exception {
		enable("chat", "en");
		run("join Steve");
		Set<String> answered = new HashSet<>();
		// Up to 1000 rounds to answer all 21 colour-and-language pairs.
		for (int i = 0; i < 1000 && answered.size() < 21; i++) {
			set("Steve.captcha", false);
			run("join Steve");
			ticks(20);
			String colour = askedColour(read(), "§(.)THIS");
			int lang = 0;
			// Picks the first language not yet used for this colour. If all three are used, lang
			// stays 2: with "4" done in en and de, lang becomes 2 and "rouge" is sent.
			while (answered.contains(colour + lang) && lang < 2) {
				lang++;
			}
			String name = COLOURS.get(colour)[lang];
			run("chat Steve " + name);
			// The sent word is the failure message, so a rejected name shows which one it was.
			assertTrue(name, data().getBoolean("Steve.captcha"));
			answered.add(colour + lang);
			run("quit Steve");
		}
		assertEquals(21, answered.size());
	}
	
	@Test
	public void passedPlayerJoinsWithoutCaptcha() throws Exception {
		server.enable(new Main());
		run("join Steve", "join Steve");
		ticks(20);
		run("close Steve");
		// The close gets Steve kicked after eight ticks; data.yml is then marked passed by hand.
		ticks(8);
		set("Steve.captcha", true);
		read();
		run("join Steve");
		// Twice the menu delay, so a menu that should not open has had time to.
		ticks(40);
		String joined = read();
		// Player carries blindness over from the last session, and a passed player is expected to
		// lose it on join with no walk-speed change.
		assertTrue(joined.contains("[Steve] effect BLINDNESS removed"));
		assertFalse(joined.contains("walk speed"));
		assertNull(menu());
		run("chat Steve hello");
		assertTrue(read().contains("<Steve> hello"));
	}
	
	@Test
	public void languageAndPrefixFollowDataYml() throws Exception {
		enable("gui", "en");
		set("captcha.prefix", "&cCaptcha &7");
		run("join Steve");
		// Columns: language code, menu-title start, success text, kick for closing unanswered,
		// chat prompt as a regex with the colour code as group 1, and kick for a wrong word.
		String[][] langs = {
				{ "de", "§7Klicke auf §e", "§aReCaptcha erfolgreich, hab Spaß!", "§cDu musst das Captcha ausfüllen",
						"Bitte schreibe §(.)DIESE §7Farbe in den Chat", "§cVersuche es erneut." },
				{ "fr", "§7Cliquez sur §e", "§aReCaptcha réussi, amusez-vous!", "§cVous devez remplir le captcha",
						"S'il vous plaît écrivez §(.)CETTE couleur dans la zone de texte", "§cVeuillez réessayer." } };
		for (String[] lang : langs) {
			set("captcha.lang", lang[0]);
			set("captcha.type", "gui");
			set("Steve.captcha", false);
			run("join Steve");
			ticks(20);
			assertTrue(menu().getName().startsWith(lang[1]));
			run("click Steve " + answerSlot());
			assertTrue(read().contains("[Steve] message: §cCaptcha §7" + lang[2]));
			
			set("Steve.captcha", false);
			// Steve is still online after passing, so he quits before joining again.
			run("quit Steve", "join Steve");
			ticks(20);
			run("close Steve");
			ticks(8);
			assertTrue(read().contains("[Steve] kicked: §cCaptcha §7" + lang[3]));
			
			set("captcha.type", "chat");
			// The close kicked Steve and his entry is still false, so this join asks again, now in
			// chat.
			run("join Steve");
			ticks(20);
			// The prefix is quoted because it is literal text, while lang[4] must stay a regex.
			askedColour(read(), Pattern.quote("[Steve] message: §cCaptcha §7") + lang[4]);
			run("chat Steve yellow");
			assertTrue(read().contains("[Steve] kicked: §cCaptcha §7" + lang[5]));
		}
	}
	
	@Test
	public void callsForOtherCodeUseDataYml() throws Exception {
		Main main = new Main();
		server.enable(main);
		// A second listener on the same Main, so its methods can be called directly rather than
		// through events.
		MainListener listener = new MainListener(main);
		main.setCaptchaType("chat");
		assertEquals("chat", main.getCaptchaType());
		listener.setCaptchaType("Steve", "gui");
		assertEquals("gui", listener.getCaptchaType());
		// The two-argument getCaptchaType call is expected to store chat, as main then reads it.
		listener.getCaptchaType("Steve", "chat");
		assertEquals("chat", main.getCaptchaType());
		run("join Steve", "join Steve");
		ticks(20);
		assertTrue(read().contains("color in the chat"));
		
		// Alex never joined, so a missing entry must read false.
		assertFalse(listener.getCaptcha("Alex"));
		listener.setCaptcha("Alex", true);
		assertTrue(listener.getCaptcha("Alex"));
		assertEquals("chat", main.getCaptchaType());
		assertEquals(PREFIX, Main.getPrefix());
		assertEquals("en", Main.getLang());
		
		Set<Integer> drawn = new HashSet<>();
		// 300 draws must hit 1, 2 and 3, so both bounds are inclusive.
		for (int i = 0; i < 300; i++) {
			drawn.add(listener.getRandom(1, 3));
		}
		assertEquals(new HashSet<>(Arrays.asList(1, 2, 3)), drawn);
	}
	
	/**
	 * Main writes its defaults first; the given type and language then overwrite them, and read
	 * drops the banner.
	 */
	private void enable(String type, String lang) throws Exception {
		server.enable(new Main());
		set("captcha.type", type);
		set("captcha.lang", lang);
		read();
	}
	
	private void assertBanner(String banner, String state, String type, String lang) {
		assertTrue(banner.contains("§9State §8| " + state));
		assertTrue(banner.contains("§9Type §8| §7" + type));
		assertTrue(banner.contains("§9Coder §8| §7SampleDev"));
		assertTrue(banner.contains("§9Version §8| §71.0.0"));
		assertTrue(banner.contains("§9Language §8| §7" + lang));
	}
	
	/** The colour code that the prompt, matched with its code as group 1, asks for. */
	private String askedColour(String output, String prompt) {
		// The prompt is a regex whose group 1 must be the colour code. When it does not match, the
		// whole output is the failure message.
		Matcher matcher = Pattern.compile(prompt).matcher(output);
		assertTrue(output, matcher.find());
		return matcher.group(1);
	}
	
	/** The slot of the item that Steve's menu title asks for. */
	private int answerSlot() {
		Inventory menu = menu();
		// The title ends with "§e" and the item name, so cutting at the last "§e" yields the same
		// text as an answer's display name, such as "§eBed".
		String asked = menu.getName().substring(menu.getName().lastIndexOf("§e"));
		for (int slot = 18; slot < 27; slot++) {
			if (menu.getItem(slot).getItemMeta().getDisplayName().equals(asked)) {
				return slot;
			}
		}
		throw new AssertionError("no answer for " + asked);
	}
	
	private Inventory menu() {
		// Only for an online Steve; otherwise getPlayerExact gives null and this call fails.
		return Bukkit.getPlayerExact("Steve").getOpenInventory();
	}
	
	private void run(String... lines) throws Exception {
		for (String line : lines) {
			// A wrong line only prints the usage, so a mistyped test step shows up as a failed
			// assertion, not an exception.
			server.command(line);
		}
	}
	
	private void ticks(int count) {
		for (int i = 0; i < count; i++) {
			// Each call advances the scheduler by one tick, so delays such as the 20 ticks before
			// the menu pass without real waiting.
			Bukkit.getScheduler().tick();
		}
	}
	
	private FileConfiguration data() {
		// Read anew on every call, so it sees what the plug-in saved last; a missing file gives an
		// empty configuration.
		return YamlConfiguration.loadConfiguration(DATA);
	}
	
	private void set(String path, Object value) throws Exception {
		FileConfiguration data = data();
		data.set(path, value);
		// The whole file is loaded and written back, so keys other than path are kept.
		data.save(DATA);
	}
	
	/** What the console printed since the last read. */
	private String read() throws Exception {
		String output = console.toString("UTF-8");
		// The reset is what makes each read return only the output since the last one.
		console.reset();
		return output;
	}
}
