/*
 * Handles the AutoMessage command for players and the console. With no arguments it prints plugin
 * info; otherwise args[0] picks remove, list, add, reload or adblock, each with its own permission
 * and argument count. Changes are written to the YAML files under plugins/AutoMessage first and
 * only then copied into Timer's static lists, so a failed save returns false and leaves memory
 * untouched. Replies use Messages strings with & color codes translated. The subcommand branches
 * are separate ifs, so one that ends with an error reply falls through to the final return false.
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
import java.util.List;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class CommandHandler implements CommandExecutor{
	private AutoMessage plugin;
	/**
	 * Assigned only by reload; remove, add and adblock declare a local Config that shadows it.
	 */
	private static FileConfiguration Config;
	
	public CommandHandler(AutoMessage plugin){
		this.plugin = plugin;
	}
	
	public boolean onCommand(CommandSender sender,Command cmd,String label,String[] args) {
		if(cmd.getName().equalsIgnoreCase("AutoMessage")){
			// Any other sender, such as a command block, gets false and no reply.
			if((!(sender instanceof Player)) && (!(this.plugin.getServer().getConsoleSender() == sender))){
				return false;
			}
			if(args.length == 0){
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&' , Messages.nameOfPlugin + " " + Messages.pluginInfo));
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&' , Messages.nameOfPlugin + " " + Messages.versionInfo.replace("{version}", this.plugin.getDescription().getVersion())));
				return true;
			}
			// Needs AutoMessage.admin and exactly one numeric argument, e.g. remove 2.
			if(args[0].equalsIgnoreCase("remove")){
				if(sender.hasPermission("AutoMessage.admin")){
					if(args.length == 2){
						if(isInt(args[1])){
							// The index is zero-based, the same numbering that list shows. The
							// rotation takes the file's list, as on reload, so list shows the
							// numbering that the next remove uses.
							int removeMsg = parseInt(args[1]);
							File messagesFile = new File("plugins/AutoMessage/messages.yml");
							// When messages.yml is missing, nothing is sent to the sender.
							if(messagesFile.exists()){
								YamlConfiguration Config = YamlConfiguration.loadConfiguration(messagesFile);
								List<String> listOfMessages = Config.getStringList("messages");
								// With three messages only 0 to 2 pass; remove 3 or remove -1 gets
								// the noMessage reply.
								if(removeMsg >= 0 && listOfMessages.size() > removeMsg){
									listOfMessages.remove(removeMsg);
									Config.set("messages", listOfMessages);
									try {
										// The file is saved before Timer is touched, so a failed
										// write returns false and the running rotation keeps its
										// list.
										Config.save("plugins/AutoMessage/messages.yml");
									} catch (IOException e) {
										e.printStackTrace();
										return false;
									}									
									Timer.Messages = listOfMessages;
									Timer.numOfMsg = 0;
									sender.sendMessage(ChatColor.translateAlternateColorCodes('&' , Messages.nameOfPlugin + " " + Messages.removedMessage));
									return true;
								}
								sender.sendMessage(ChatColor.translateAlternateColorCodes('&' , Messages.nameOfPlugin + " " + Messages.noMessage));
							}
						}
						else sender.sendMessage(ChatColor.translateAlternateColorCodes('&' , Messages.nameOfPlugin + " " + Messages.noNumber));
					}
					else sender.sendMessage(ChatColor.translateAlternateColorCodes('&' , Messages.nameOfPlugin + " " + Messages.wrongUsageCommand));
				} 
				else sender.sendMessage(ChatColor.translateAlternateColorCodes('&' , Messages.nameOfPlugin + " " + Messages.noPermission));
			}
			
			// Pages are numbered from 1; 0 or a negative number gets badNumber and a non-number
			// gets noNumber.
			if(args[0].equalsIgnoreCase("list")){
				if(args.length == 2){
					if(sender.hasPermission("AutoMessage.admin")){
						if(isInt(args[1])){
							int Page = parseInt(args[1]);
							if(Page > 0){
								// The list comes from the in-memory Timer.Messages, so it shows
								// what was last loaded or removed, not messages added since.
								if(howManyPages(Timer.Messages.size()) >= Page){
									sender.sendMessage(ChatColor.translateAlternateColorCodes('&' , Messages.headOfList.replace("{page}" , Page+"")));
									// Covers indices from 7*(Page-1) for up to seven entries or
									// until the list's end, e.g. page 3 of 15 shows only index 14.
									for(int i = 7 * (Page - 1); (i < 7 * (Page -1) + 7) && (Timer.Messages.size() != i); i++){
									// Shows the zero-based index and the first half of the text
									// plus one character, e.g. a 10-character message prints its
									// first 6 and then three dots, while a 1-character message
									// prints whole.
									sender.sendMessage(ChatColor.GREEN + "" + i + ". " + ChatColor.WHITE + Timer.Messages.get(i).substring(0 , Math.min(Timer.Messages.get(i).length(), (Timer.Messages.get(i).length()/2) + 1)) + "...");
									}	
									return true;
								}
								else sender.sendMessage(ChatColor.translateAlternateColorCodes('&' , Messages.nameOfPlugin + " " + Messages.noPage));
							}
							else sender.sendMessage(ChatColor.translateAlternateColorCodes('&' , Messages.nameOfPlugin + " " + Messages.badNumber));
						}
						else sender.sendMessage(ChatColor.translateAlternateColorCodes('&' , Messages.nameOfPlugin + " " + Messages.noNumber));
					}
					else sender.sendMessage(ChatColor.translateAlternateColorCodes('&' , Messages.nameOfPlugin + " " + Messages.noPermission));
				}
				else sender.sendMessage(ChatColor.translateAlternateColorCodes('&' , Messages.nameOfPlugin + " " + Messages.wrongUsageCommand));
			}
			
			
			// Needs AutoMessage.admin and at least one word; every argument after add is joined
			// with single spaces.
			if(args[0].equalsIgnoreCase("add")){
				if(sender.hasPermission("AutoMessage.admin")){
					if(args.length >= 2){
						String message = "";
						for(int i = 1; i < args.length; i++){
							 message += (args[i] + " ");
						}
						File messagesFile = new File("plugins/AutoMessage/messages.yml");
						// A missing messages.yml returns false without a reply.
						if(messagesFile.exists()){
							YamlConfiguration Config = YamlConfiguration.loadConfiguration(messagesFile);
							List<String> listOfMessages = Config.getStringList("messages");
							// The new message goes to the end of the file's list. The running
							// rotation sees it only after reload or remove.
							listOfMessages.add(message.substring(0, message.length() - 1));
							Config.set("messages", listOfMessages);
							try {
								Config.save("plugins/AutoMessage/messages.yml");
							} catch (IOException e) {
								e.printStackTrace();
								return false;
							}		
						}					
						else return false;
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&' , Messages.nameOfPlugin + " " + Messages.addedMessage));
						return true;
					}
					else sender.sendMessage(ChatColor.translateAlternateColorCodes('&' , Messages.nameOfPlugin + " " + Messages.wrongUsageCommand));
				} 
				else sender.sendMessage(ChatColor.translateAlternateColorCodes('&' , Messages.nameOfPlugin + " " + Messages.noPermission));
			}
			
			
			// Needs AutoMessage.reload and no further arguments.
			if(args[0].equalsIgnoreCase("reload")){
				if(args.length == 1){
					if(sender.hasPermission("AutoMessage.reload")){
						// config.yml is reread before the language key is used below, so a changed
						// language takes effect on this reload; saveConfig then writes it back.
						plugin.reloadConfig();
						plugin.saveConfig();
						
						File messagesFile = new File("plugins/AutoMessage/messages.yml");
						if(messagesFile.exists()){
							try {
								FileInputStream fileinputstream = new FileInputStream(messagesFile);
								Config = new YamlConfiguration();
								Config.load(new InputStreamReader(fileinputstream, Charset.forName("UTF-8")));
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
						
						
						// A language file that exists on disk is kept; only a missing one is
						// copied from the jar's bundled resources.
						File langYml = new File("plugins/AutoMessage/lang/" + this.plugin.getConfig().getString("language") + ".yml");
						if(!langYml.exists()){
							this.plugin.saveResource("lang/" + this.plugin.getConfig().getString("language") + ".yml", false);
							try {
								Thread.sleep(100);
							}catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						// Called even when messages.yml is missing or failed to parse, so the
						// language strings still reload.
						Messages.setMessages(plugin.getConfig().getString("language"));
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&' , Messages.nameOfPlugin + " " + Messages.successfullyReloaded));
						return true;
					}
					else sender.sendMessage(ChatColor.translateAlternateColorCodes('&' , Messages.nameOfPlugin + " " + Messages.noPermission));
				}
				else sender.sendMessage(ChatColor.translateAlternateColorCodes('&' , Messages.nameOfPlugin + " " + Messages.wrongUsageCommand));
			}
			// The form is adblock add|remove <player>, needing AutoMessage.adblock; the player
			// must be online.
			if(args[0].equalsIgnoreCase("adblock")){
				if(args.length == 3){
					if(sender.hasPermission("AutoMessage.adblock")){
						// Null when no online player matches args[2], which gets the
						// playerIsNotOnilne reply.
						Player target = Bukkit.getPlayer(args[2]);
							if(target != null){
								File adblock = new File("plugins/AutoMessage/ADBlock.yml");
									// When ADBlock.yml is missing, nothing is sent to the sender.
									if(adblock.exists()){
										YamlConfiguration Config = YamlConfiguration.loadConfiguration(adblock);
										if(args[1].equalsIgnoreCase("add")){
											// Checking the file's list first keeps each name in
											// the file at most once.
											if(!(Config.getStringList("ADBlock_activated").contains(target.getName()))){
												List<String> ADBlockList = Config.getStringList("ADBlock_activated");
												ADBlockList.add(target.getName());
												Config.set("ADBlock_activated", ADBlockList);
												try {
													Config.save("plugins/AutoMessage/ADBlock.yml");
												} catch (IOException e) {
													e.printStackTrace();
													return false;
												}
												sender.sendMessage(ChatColor.translateAlternateColorCodes('&' , Messages.nameOfPlugin + " " + Messages.playerAdded.replace("{player}" , target.getName())));
												target.sendMessage(ChatColor.translateAlternateColorCodes('&' , Messages.nameOfPlugin + " " + Messages.youWasAdded));
												// The in-memory list changes only after the file is
												// saved, matching what is loaded at enable.
												Timer.ADBLOCKList.add(target.getName());
												return true;
											}
											sender.sendMessage(ChatColor.translateAlternateColorCodes('&' , Messages.nameOfPlugin + " " + Messages.playerIsAlreadyInADBlock.replace("{player}" , target.getName())));
										}
										else if(args[1].equalsIgnoreCase("remove")){
											// Only a name present in the file is removed;
											// List.remove drops its first occurrence.
											if((Config.getStringList("ADBlock_activated").contains(target.getName()))){
												List<String> ADBlockList = Config.getStringList("ADBlock_activated");
												ADBlockList.remove(target.getName());
												Config.set("ADBlock_activated", ADBlockList);
												try {
													Config.save("plugins/AutoMessage/ADBlock.yml");
												} catch (IOException e) {
													e.printStackTrace();
													return false;
												}
												sender.sendMessage(ChatColor.translateAlternateColorCodes('&' , Messages.nameOfPlugin + " " + Messages.playerRemoved.replace("{player}" , target.getName())));
												target.sendMessage(ChatColor.translateAlternateColorCodes('&' , Messages.nameOfPlugin + " " + Messages.youWasRemoved));
												Timer.ADBLOCKList.remove(target.getName());
												return true;
											}
											sender.sendMessage(ChatColor.translateAlternateColorCodes('&' , Messages.nameOfPlugin + " " + Messages.playerIsnotInADBlock.replace("{player}" , target.getName())));
										}
										else sender.sendMessage(ChatColor.translateAlternateColorCodes('&' , Messages.nameOfPlugin + " " + Messages.wrongUsageCommand));
									}
							}
							else sender.sendMessage(ChatColor.translateAlternateColorCodes('&' , Messages.nameOfPlugin + " " + Messages.playerIsNotOnilne.replace("{player}" , args[2])));
					}
					else sender.sendMessage(ChatColor.translateAlternateColorCodes('&' , Messages.nameOfPlugin + " " + Messages.noPermission));
				}
				else sender.sendMessage(ChatColor.translateAlternateColorCodes('&' , Messages.nameOfPlugin + " " + Messages.wrongUsageCommand));
			}
		}
		// Reached by other commands, unknown subcommands, senders that failed the earlier checks
		// and branches that only sent an error reply.
		return false;
	}
	
	//Number of pages of seven messages each
	private int howManyPages(int size){
		// For example, 14 messages give 2 pages, 15 give 3 and 0 give 0.
		if(size % 7 == 0)
			return size / 7;
		else return size / 7 + 1;
	}
	
	
	//Parses a command argument as a number, 0 if it is not one
	public int parseInt(String arg) {
	    // Callers check isInt first, so onCommand never reaches the 0 fallback.
	    try {
	        return Integer.parseInt(arg);
	    } catch(NumberFormatException e) {
	        return 0;
	    }
	}
	
	//Checks whether a command argument is a number
    public boolean isInt(String arg) {
        // Integer.parseInt accepts a leading sign, so -1 counts as a number, while 1.5 or values
        // beyond int range do not.
        try {
            Integer.parseInt(arg);
            return true;
        } catch(NumberFormatException e) {
            return false;
        }  
    } 
	

}
