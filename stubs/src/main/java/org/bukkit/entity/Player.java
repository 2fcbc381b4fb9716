// Stand-in for Bukkit's Player (not the real API): the members that AutoMessage calls.
package org.bukkit.entity;

import org.bukkit.World;
import org.bukkit.command.CommandSender;

public interface Player extends CommandSender {
	String getName();

	World getWorld();
}
