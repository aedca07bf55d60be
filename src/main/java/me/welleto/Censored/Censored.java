/*
 * A Bukkit plugin that filters player chat and offers staff commands for reloading the config,
 * clearing chat, adding blacklisted words, and muting or unmuting players. On enable it writes the
 * default config and calls load(), which caches the prefix, message texts and word lists into
 * fields. Commands edit the config lists and save them. Only reload and addword call load() again,
 * while the muted list is re-read from the config at every check. onCommand and onChat both lock
 * on the plugin instance because chat events can arrive off the main server thread.
 */
package me.welleto.Censored;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class Censored extends JavaPlugin implements Listener {
	
	@Override
	public void onEnable() {
	this.getServer().getPluginManager().registerEvents(this, this);
    // Copying defaults and then saving writes any missing keys into the file, so load() below
    // finds every value it caches.
    getConfig().options().copyDefaults(true);
    this.saveDefaultConfig();
    saveConfig();
    load();
    Bukkit.getLogger().info("Censored Enabled");
	}
	
	@Override
	public void onDisable() {
	Bukkit.getLogger().info("Censored Disabled");
	}
	String prefix;
	String noswear;
	String censorword;
	String norepeat;
	String mutedmsg;
	String blacklistedmsg;
	Boolean cancel;
	List<String> muted = getConfig().getStringList("MutedPlayers");
	List<String> bwl;
	List<String> blm;
	/**
	 * Until this runs, all the cached fields are null. Any change to BlacklistedWords or
	 * BlacklistedMessages reaches chat filtering only after another call here.
	 */
	void load() {
	prefix = getConfig().getString("Prefix");
	noswear = getConfig().getString("Message_For_NoSwearing");
	censorword = getConfig().getString("Censor");
	norepeat = getConfig().getString("RepeatMessage");
	mutedmsg = getConfig().getString("MutedMessage");
	blacklistedmsg = getConfig().getString("BlacklistedMsg");
	cancel = getConfig().getBoolean("CancelMessage");
	bwl = getConfig().getStringList("BlacklistedWords");
	blm = getConfig().getStringList("BlacklistedMessages");
	}

	/**
	 * Returns false for an unknown command or a mute or unmute without the permission, and Bukkit
	 * then shows the command's usage text.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		synchronized(this) {
			if(cmd.getName().equalsIgnoreCase("Censored")) {
				if(args.length == 0) {
					sender.sendMessage(ChatColor.LIGHT_PURPLE + "===============================");
					sender.sendMessage(ChatColor.LIGHT_PURPLE + " ExampleNet Censored");
					sender.sendMessage(ChatColor.DARK_AQUA + "===============================");
					sender.sendMessage(ChatColor.LIGHT_PURPLE + "/Censored reload");
					sender.sendMessage(ChatColor.LIGHT_PURPLE + "/Censored addword <word>");
					sender.sendMessage(ChatColor.LIGHT_PURPLE + "/mute <user>");
					sender.sendMessage(ChatColor.LIGHT_PURPLE + "/unmute <user>");
			}
			if(args.length > 0) {
			// A sender without the permission gets no reply, and the command still counts as
			// handled.
			if(args[0].equalsIgnoreCase("reload") && sender.hasPermission("MineCog.Censored.all")) {
				// The file is reloaded from disk and saved back, then load() refreshes the cached
				// fields from it.
				this.reloadConfig();
				this.saveConfig();
				load();
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + ChatColor.DARK_BLUE + "Reloaded the config file."));
			}
			if(args[0].equalsIgnoreCase("clear") && sender.hasPermission("MineCog.Censored.all")) {
				// Each online player receives 200 blank lines, which pushes earlier messages out
				// of the visible chat window.
				for(int i = 0;i < 200; i++) {
				for(Player online : Bukkit.getOnlinePlayers()) {
					online.sendMessage(" ");
				}
				}
				Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', prefix + ChatColor.DARK_BLUE + "Chat has been cleared."));
			}
			}
			// addword needs a second argument, so args[1] is read only when it exists.
			if(args.length > 1) {
			if(args[0].equalsIgnoreCase("addword") && sender.hasPermission("MineCog.Censored.all")) {
			// This duplicate check is case-sensitive, so "Bad" and "bad" can both be stored even
			// though chat matching ignores case.
			if(getConfig().getStringList("BlacklistedWords").contains(args[1])) {
			sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + ChatColor.DARK_BLUE + " Thats already in the list."));
			} else {
				List<String> blacklistedWords = getConfig().getStringList("BlacklistedWords");
				blacklistedWords.add(args[1]);
			getConfig().set("BlacklistedWords", blacklistedWords);
			saveConfig();
			load();
			sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + ChatColor.RED + args[1] + ChatColor.DARK_BLUE + " has been added to the badwords list."));
			}
			}
		}
			} else if(cmd.getName().equalsIgnoreCase("mute") && sender.hasPermission("MineCog.Censored.mute")) {
				if(args.length == 0) return false;
				// An online target's name replaces the typed argument, so the stored entry equals
				// what onChat compares against with player.getName(). An offline name is stored as
				// typed.
				Player target = Bukkit.getPlayerExact(args[0]);
				if(target != null) args[0] = target.getName();
				if(getConfig().getStringList("MutedPlayers").contains(args[0])) {
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix+ChatColor.RED + args[0] + ChatColor.DARK_BLUE + " is already muted."));
					return true;
				} else {
				List<String> mutedPlayers = getConfig().getStringList("MutedPlayers");
				mutedPlayers.add(args[0]);
				getConfig().set("MutedPlayers", mutedPlayers);
				saveConfig();
				if(target != null) target.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix+ChatColor.DARK_BLUE + " You have been muted."));
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix+ChatColor.RED + args[0] + ChatColor.DARK_BLUE + " is now muted."));
				return true;
				}
			} else if(cmd.getName().equalsIgnoreCase("unmute") && sender.hasPermission("MineCog.Censored.mute")) {
				if(args.length == 0) return false;
				// The typed name is swapped for the online player's name before the list is
				// checked and the entry is removed.
				args[0] = Bukkit.getPlayerExact(args[0]).getName();
				if(!getConfig().getStringList("MutedPlayers").contains(Bukkit.getPlayerExact(args[0]).getName())) {
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix+ChatColor.GREEN + args[0]+ ChatColor.DARK_BLUE + " is not muted."));
					return true;
				} else {
				List<String> mutedPlayers = getConfig().getStringList("MutedPlayers");
				mutedPlayers.remove(args[0]);
				getConfig().set("MutedPlayers", mutedPlayers);
				saveConfig();
				Bukkit.getPlayerExact(args[0]).sendMessage(ChatColor.translateAlternateColorCodes('&', prefix+ChatColor.DARK_BLUE + " You have been unmuted please dont do the same thing again."));
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix+ChatColor.GREEN + args[0] + ChatColor.DARK_BLUE + " is now unmuted."));
				return true;
				}
		} else {
			return false;
		}
		return true;
		}
	}
	@EventHandler
	public void onChat(AsyncPlayerChatEvent event) {
		// Holding the same lock as onCommand keeps config reads, writes and saves from
		// interleaving.
		synchronized(this) {
		Player player = event.getPlayer();
		// The previous message is read before it is overwritten and saved. This happens for every
		// chat, including muted and cancelled ones. On a player's first message, lastmsg is null
		// and the repeat check lets it through.
		String lastmsg = (String) getConfig().get(player.getName()+".LastMessage");
		getConfig().set(player.getName()+".LastMessage", event.getMessage());
		saveConfig();
		if(getConfig().getStringList("MutedPlayers").contains(player.getName())) {
			event.setCancelled(true);
			player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix+mutedmsg));
		} else {
			if(!event.getMessage().equalsIgnoreCase(lastmsg)) {
				// Each phrase is matched as a case-insensitive substring. The first hit cancels
				// the event, but the word loop below still runs.
				for(String msg : blm) {
					if(event.getMessage().toLowerCase().contains(msg.toLowerCase())) {
						event.setCancelled(true);
						player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix+blacklistedmsg));
						break;
					}
				}
				for(String censored : bwl) {
				if(event.getMessage().toLowerCase().contains(censored.toLowerCase())) {
					// When cancel is true, the first matching word cancels the message. Otherwise
					// every occurrence of each matching word is replaced. For example, with "darn"
					// listed and censor "****", the message "Darn it darn" becomes "**** it ****".
					if(cancel == true) {
						event.setCancelled(true);
						player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix+noswear));
						break;
					} else {
						// Pattern.quote makes regex characters in the word literal, and
						// quoteReplacement keeps $ or \ in the censor text literal.
						event.setMessage(event.getMessage().replaceAll("(?i)" + Pattern.quote(censored), Matcher.quoteReplacement(censorword)));
					}
				}
				}
				// A message that matches a config key (lowercase, spaces as underscores) is replaced by that key's value
				if(getConfig().isSet(event.getMessage().toLowerCase().replace(" ", "_"))) {
					// The lookup uses the message after censoring, and & colour codes in the
					// stored value become colours.
					event.setMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString(event.getMessage().toLowerCase().replace(" ", "_"))));
				}
			} else {
				// The raw new message is compared, ignoring case, with the raw previous one, so
				// "hi" followed by "HI" is blocked.
				player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix+norepeat));
				event.setCancelled(true);
			}
		}
		}
	}

}
