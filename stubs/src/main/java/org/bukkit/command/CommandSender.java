// Stand-in for Bukkit's CommandSender: who sends a command.
package org.bukkit.command;

public interface CommandSender {
}
