/*
 * Drives the plug-in end to end through the Bukkit stub and checks what it prints. Each line fed
 * in reads "name: text": a leading "@" makes the sender an operator, the name console means the
 * server console, and text starting with "/" is a command. Before every test the config file is
 * deleted and a fresh plug-in is loaded and enabled, so config, players and listeners start over.
 * run returns only the output of its own lines, and has asserts that each fragment occurs.
 */
package me.welleto.Censored;

import static org.junit.Assert.*;

import java.io.*;
import java.nio.file.Files;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.Before;
import org.junit.Test;

public class CensoredTest {
	File config = new File("plugins/Censored/config.yml");
	ByteArrayOutputStream out = new ByteArrayOutputStream();
	JavaPlugin plugin;

	@Before
	public void start() throws Exception {
		config.delete();
		// Autoflush makes each println reach the buffer at once, so run can read it right after
		// the lines are fed.
		System.setOut(new PrintStream(out, true));
		plugin = Bukkit.load();
		plugin.onEnable();
	}

	String run(String... lines) {
		out.reset();
		for (String line : lines)
			Bukkit.line(line);
		return out.toString();
	}

	void has(String text, String... parts) {
		for (String part : parts)
			assertTrue(part, text.contains(part));
	}

	@Test
	public void startWritesConfig() throws Exception {
		has(Files.readString(config.toPath()), "BlacklistedMessages: [buy gold]");
	}

	@Test
	public void help() {
		has(run("@admin: /censored", "console: /censored"), "[admin] /Censored addword <word>", "[console] /Censored addword");
	}

	@Test
	public void reload() throws Exception {
		Files.writeString(config.toPath(), "CancelMessage: true");
		String out = run("@admin: /censored reload", "bob: damn");
		has(out, "[admin] [Censored] Reloaded the config file.", "[bob] [Censored] No swearing.");
		assertFalse(out.contains("<bob>"));
	}

	@Test
	public void clear() {
		String out = run("bob: hi", "@admin: /censored clear");
		// The -1 limit keeps trailing empty pieces, so 201 pieces mean bob was sent exactly 200
		// lines whose stripped text is one space.
		assertEquals(201, out.split("\\[bob\\]  \n", -1).length);
		has(out, "[bob] [Censored] Chat has been cleared.");
	}

	@Test
	public void addword() throws Exception {
		has(run("@admin: /censored addword heck"), "heck has been added to the badwords list.");
		has(Files.readString(config.toPath()), "BlacklistedWords: [damn, heck]");
		has(run("@admin: /censored addword heck", "bob: heck no"), "Thats already in the list.", "[bob] <bob> **** no");
	}

	@Test
	public void muteAndUnmute() throws Exception {
		// The player map ignores case, so /mute BOB mutes bob and the second /mute reports he is
		// already muted; /mute alone echoes the usage line.
		String out = run("bob: hi", "@admin: /mute BOB", "@admin: /mute bob", "bob: hello", "@admin: /mute", "@admin: /mute zed");
		has(out, "[bob] [Censored]  You have been muted.", "[admin] [Censored] bob is already muted.", "[bob] [Censored] You are muted.", "[admin] /mute", "zed is now muted.");
		assertFalse(out.contains("<bob> hello"));
		has(Files.readString(config.toPath()), "MutedPlayers: [bob, zed]");
		has(run("@admin: /unmute BOB", "@admin: /unmute bob", "@admin: /unmute", "bob: back"), "bob is now unmuted.", "bob is not muted.", "[admin] /unmute", "[admin] <bob> back");
	}

	@Test
	public void chatFilter() {
		plugin.getConfig().set("good_game", "GG!");
		String out = run("bob: hi", "bob: HI", "bob: buy gold now", "bob: DAMN it", "bob: Good game");
		has(out, "Do not repeat yourself.", "That message is not allowed.", "[bob] <bob> **** it", "[bob] <bob> GG!");
		assertFalse(out.contains("HI") || out.contains("gold"));
	}

	@Test
	public void playerWhoIsNotOpIsRefused() {
		String out = run("bob: hi", "eve: /censored reload", "eve: /mute bob", "bob: hello");
		has(out, "[eve] /mute", "[eve] <bob> hello");
		assertFalse(out.contains("Reloaded"));
	}
}
