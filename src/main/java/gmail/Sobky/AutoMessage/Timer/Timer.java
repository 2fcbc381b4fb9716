/*
 * Runs a repeating Bukkit task that sends one configured message to each eligible online player
 * and then moves to the next message in turn. Listeners and other classes share its static message
 * list, ad-block name list and current index, along with the Listeners.isStartedTimer flag.
 */
package gmail.Sobky.AutoMessage.Timer;

import gmail.Sobky.AutoMessage.AutoMessage;
import gmail.Sobky.AutoMessage.Listeners;

import java.util.ArrayList;
import java.util.List;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class Timer {
	
	private AutoMessage plugin;
	
	public static List<String> Messages = new ArrayList<String>();
	
	public static List<String> ADBLOCKList = new ArrayList<String>();
	
	public static int Timerik;
	public static int numOfMsg = 0;
	static long time_to_send_next_msg = 20;
	public Timer(AutoMessage plugin, Listeners listeners){
		this.plugin = plugin;
	}
	
	public void startSendMessages() {
		// The config value is in seconds and the scheduler counts 20 ticks per second, so 30
		// becomes 600 ticks.
		time_to_send_next_msg = plugin.getConfig().getInt("time_to_send_next_msg") * 20L;
		new BukkitRunnable() {
			 
			public void run() {
				for (final Player player : Bukkit.getOnlinePlayers()) {
					// Players are matched by name, so ADBLOCKList has to hold names and not UUIDs.
					if (ADBLOCKList.contains(player.getName())) continue;
					if (plugin.getConfig().getStringList("invalidWorlds").contains(player.getWorld().getName())) continue;
					if(AutoMessage.economy != null) {
					// Colour codes are translated before placeholders are filled, so codes inside
					// player names or balances stay as plain text.
					player.sendMessage(ChatColor.translateAlternateColorCodes('&', ""+Messages.get(numOfMsg)).replace("{maxPlayers}", "" + Bukkit.getMaxPlayers()).replace("{onlinePlayers}", "" + Bukkit.getOnlinePlayers().size()).replace("{balance}", ""+AutoMessage.economy.getBalance(player.getName())).replace("{currencyChar}", plugin.getConfig().getString("currencyChar")).replace("{player}", player.getName()));
					} else {
						player.sendMessage(ChatColor.translateAlternateColorCodes('&', ""+Messages.get(numOfMsg)).replace("{maxPlayers}", "" + Bukkit.getMaxPlayers()).replace("{onlinePlayers}", "" + Bukkit.getOnlinePlayers().size()).replace("{player}", player.getName()));
					}
				}
					// Once the server is empty the task stops itself and clears the flag, which
					// lets Listeners start it again later.
					if (Bukkit.getOnlinePlayers().size() == 0) {
						cancel();
						Listeners.isStartedTimer = false;
					} else if (Messages.size() == numOfMsg+1) {
						numOfMsg = 0;
					} else {
						numOfMsg++;
					}
			}
		}.runTaskTimer(plugin, 0, time_to_send_next_msg);
	}
}
