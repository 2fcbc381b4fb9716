/*
 * Starts the plugin: registers the command executor and the join listener, writes default config
 * keys, and hooks a Vault economy if one is registered and enableVault is true. It then loads
 * messages.yml into Timer's static message list and makes sure the language file exists before
 * Messages loads it. It also adds the names in ADBlock.yml to Timer.ADBLOCKList, copying each file
 * from the jar's bundled resource when it is missing. If players are already online and
 * Listeners.isStartedTimer is unset, it schedules the first send itself; otherwise the join
 * listener does.
 */
package gmail.Sobky.AutoMessage;

import gmail.Sobky.AutoMessage.Messages.Messages;
import gmail.Sobky.AutoMessage.Timer.Timer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.logging.Logger;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class AutoMessage extends JavaPlugin {
	Logger logger = Logger.getLogger("Minecraft");
	private CommandHandler CmdHandler;
	private Timer timer;
	
	private static FileConfiguration Config;
	/**
	 * Built together with the plugin object, before onEnable runs; its constructor creates a
	 * second Timer, separate from the one kept in timer.
	 */
	public Listeners listeners = new Listeners(this);
	/**
	 * Stays null unless a Vault Economy provider is registered and enableVault is true.
	 */
	public static Economy economy = null;
	
	public void onEnable(){
		this.logger.info("[AutoMessage] Plugin Enabled!");
		this.CmdHandler = new CommandHandler(this);
		this.getCommand("AutoMessage").setExecutor(this.CmdHandler);
		getServer().getPluginManager().registerEvents(listeners, this);
		this.timer = new Timer(this, listeners);
      
		// saveDefaultConfig writes config.yml only when it is missing; copyDefaults plus
		// saveConfig also adds default keys that an existing file lacks.
		this.saveDefaultConfig();
		this.getConfig().options().copyDefaults(true);
		saveConfig();
		
		setupEconomy ();
		//Config messages.yml:
		File messages = new File("plugins/AutoMessage/messages.yml");
		if(!messages.exists()){
			this.saveResource("messages.yml", false);
			try {
				Thread.sleep(100);
			}catch (InterruptedException e) {
				e.printStackTrace();
			}
			this.logger.info("[AutoMessage] Messages file created!");
		}
		
		if(messages.exists()){
			try {
				// Read as UTF-8 explicitly, so non-ASCII messages parse the same whatever the
				// platform's default charset is.
				FileInputStream fileinputstream = new FileInputStream(messages);
				Config = new YamlConfiguration();
				Config.load(new InputStreamReader(fileinputstream, Charset.forName("UTF-8")));
				// The list and numOfMsg are always set together, here, on reload and on remove, and only
				// from a file that loaded, so a broken file keeps the previous list.
				Timer.Messages = Config.getStringList("messages");
				Timer.numOfMsg = 0;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (InvalidConfigurationException e) {
				e.printStackTrace();
			}
		}
		
		
		// The path comes from the language key, e.g. en gives plugins/AutoMessage/lang/en.yml, and
		// saveResource needs a bundled resource of the same name.
		File langYml = new File("plugins/AutoMessage/lang/" + this.getConfig().getString("language") + ".yml");
		if(!langYml.exists()){
			this.saveResource("lang/" + this.getConfig().getString("language") + ".yml", false);
			try {
				Thread.sleep(100);
			}catch (InterruptedException e) {
				e.printStackTrace();
			}
			logger.info("[AutoMessage] Language file created!");
		}
		Messages.setMessages(this.getConfig().getString("language"));
		
		
		File adblock = new File("plugins/AutoMessage/ADBlock.yml");
		if(!adblock.exists()){
			this.saveResource("ADBlock.yml", false);
			try {
				Thread.sleep(100);
			}catch (InterruptedException e) {
				e.printStackTrace();
			}
			logger.info("[AutoMessage] ADBlock file created!");
		}
		
		YamlConfiguration ConfigAD = YamlConfiguration.loadConfiguration(adblock);
		// Names are added to whatever Timer.ADBLOCKList already holds.
		Timer.ADBLOCKList.addAll(ConfigAD.getStringList("ADBlock_activated"));
		
		
		// With players already online at enable, as after a reload, the join listener's
		// exactly-one-player check may never pass, so the first send is scheduled here; the shared
		// flag keeps both paths from scheduling it twice.
		if(Bukkit.getOnlinePlayers().size() >= 1)
		if(!Listeners.isStartedTimer){
			Listeners.isStartedTimer = true;
			// The delay is in seconds, converted to ticks at 20 per second, e.g. 30 gives 600
			// ticks.
			new BukkitRunnable(){
				public void run(){
					timer.startSendMessages();
				}
			}.runTaskLater(this, (this.getConfig().getInt("time_to_send_first_msg") * 20L));
		}
	}
	
	private void setupEconomy () {
	     RegisteredServiceProvider<Economy> economyProvider = getServer().getServicesManager().getRegistration(Economy.class);
	     if (economyProvider != null) {
	        if(this.getConfig().getBoolean("enableVault")) {
	         economy = economyProvider.getProvider();
	     	logger.info("[AutoMessages] Enabled Vault plugin for AutoMessages!");
	        }else this.logger.info("[AutoMessages] Detecting an Vault plugin but not SetUP! If you want enable economy plugin, please enable it in config!");}
	        	
	     else this.logger.info("[AutoMessages] Can not find an Vault plugin!");
	    }
	
	public void onDisable(){
		this.logger.info("[AutoMessage] Plugin Disabled!");
	}
}
