// Stand-in for Bukkit's CommandSender: what he is sent is printed.
package org.bukkit.command;

import net.md_5.bungee.api.ChatColor;

public class CommandSender {
	protected final String name;
	private final boolean op;

	public CommandSender(String name, boolean op) {
		this.name = name;
		this.op = op;
	}

	public void sendMessage(String message) {
		System.out.println("[" + name + "] " + ChatColor.stripColor(message));
	}

	/**
	 * The permission name is ignored and op decides, unlike Bukkit.
	 */
	public boolean hasPermission(String permission) {
		return op;
	}
}
