/*
 * Starts the message rotation when a join leaves exactly one player online, after the configured
 * delay in seconds times 20 ticks. The static isStartedTimer flag is shared with
 * AutoMessage.onEnable; whichever checks it first sets it and schedules startSendMessages, here on
 * this class's own Timer.
 */
package gmail.Sobky.AutoMessage;

import gmail.Sobky.AutoMessage.Timer.Timer;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.scheduler.BukkitRunnable;

public class Listeners implements Listener{
	private AutoMessage plugin;
	private Timer timer;
	public static boolean isStartedTimer = false;
	
	public Listeners(AutoMessage plugin){
		this.plugin = plugin; 
		this.timer = new Timer(plugin , this);
	}
	
	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent event){
		if(Bukkit.getOnlinePlayers().size() == 1)
		if(!isStartedTimer){
			isStartedTimer = true;
			new BukkitRunnable(){
				public void run(){
					timer.startSendMessages();
				}
			}.runTaskLater(this.plugin, (this.plugin.getConfig().getInt("time_to_send_first_msg") * 20L));
		}
	}
}
