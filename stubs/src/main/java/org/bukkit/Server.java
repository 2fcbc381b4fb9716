// Stand-in for Bukkit's Server (not the real API): what AutoMessage calls, and the scheduling its runnables need.
package org.bukkit;

import java.util.Collection;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitRunnable;

public interface Server {
	Collection<? extends Player> getOnlinePlayers();

	/** The online player with this name, ignoring case, or null. */
	Player getPlayer(String name);

	int getMaxPlayers();

	PluginManager getPluginManager();

	ServicesManager getServicesManager();

	CommandSender getConsoleSender();

	/** Runs the task after delay ticks, then every period ticks until it is cancelled; period 0 runs it once. */
	void schedule(BukkitRunnable task, long delay, long period);
}
