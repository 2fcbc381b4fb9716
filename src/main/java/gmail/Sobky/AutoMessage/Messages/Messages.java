/*
 * Loads the player-facing chat texts for a chosen language from a YAML file into public static
 * string fields that the rest of the plugin reads directly. A single call to setMessages replaces
 * all twenty fields together, while a missing or unreadable file leaves them all unchanged.
 * Nothing is cached per language, so switching languages means calling setMessages again.
 */
package gmail.Sobky.AutoMessage.Messages;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class Messages {
	/**
	 * Holds the parsed YAML from the latest load attempt; the fields below copy their values out
	 * of it.
	 */
	private static FileConfiguration Config;
	public static String nameOfPlugin = "";
	public static String noPermission = "";
	public static String wrongUsageCommand = "";
	public static String successfullyReloaded = "";
	public static String playerAdded = "";
	public static String playerRemoved = "";
	public static String playerIsAlreadyInADBlock = "";
	public static String playerIsnotInADBlock = "";
	public static String youWasAdded = "";
	public static String youWasRemoved = "";
	public static String pluginInfo = "";
	public static String versionInfo = "";
	public static String playerIsNotOnilne = "";
	public static String noNumber = "";
	public static String badNumber = "";
	public static String noPage = "";
	public static String noMessage = "";
	public static String addedMessage = "";
	public static String headOfList = "";
	public static String removedMessage = "";
	
	/**
	 * Loads plugins/AutoMessage/lang/<lang>.yml into the static message fields. If that file does
	 * not exist or cannot be read or parsed, every field keeps its previous value, which is "" before
	 * the first successful load.
	 */
	public static void setMessages(String lang) {
		// The directory is relative to the process working directory, and the lang argument
		// becomes the file's base name.
		File language = new File("plugins/AutoMessage/lang/", lang + ".yml");
		if(language.exists()) {
			try {
				FileInputStream fileinputstream = new FileInputStream(language);
				// A fresh configuration on each load means no keys from an earlier language file
				// carry over.
				Config = new YamlConfiguration();
				// UTF-8 is named explicitly so accented or non-Latin texts decode the same
				// whatever the platform's default charset is.
				Config.load(new InputStreamReader(fileinputstream, Charset.forName("UTF-8")));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				// Returning here skips every assignment below, which is what keeps the previous
				// values.
				return;
			} catch (IOException e) {
				e.printStackTrace();
				return;
			} catch (InvalidConfigurationException e) {
				e.printStackTrace();
				return;
			}
			// Bukkit's getString returns null for a key absent from the file, so a field can
			// become null even though it started as "".
			nameOfPlugin = Config.getString("nameOfPlugin");
			noPermission = Config.getString("noPermission");
			wrongUsageCommand = Config.getString("wrongUsageCommand");
			successfullyReloaded = Config.getString("successfullyReloaded");
			playerAdded = Config.getString("playerAdded");
			playerRemoved = Config.getString("playerRemoved");
			playerIsAlreadyInADBlock = Config.getString("playerIsAlreadyInADBlock");
			playerIsnotInADBlock = Config.getString("playerIsnotInADBlock");
			youWasAdded = Config.getString("youWasAdded");
			youWasRemoved = Config.getString("youWasRemoved");
			pluginInfo = Config.getString("pluginInfo");
			versionInfo = Config.getString("versionInfo");
			playerIsNotOnilne = Config.getString("playerIsNotOnilne");
			noNumber = Config.getString("noNumber");
			badNumber = Config.getString("badNumber");
			noPage = Config.getString("noPage");
			addedMessage = Config.getString("addedMessage");
			removedMessage = Config.getString("removedMessage");
			headOfList = Config.getString("headOfList");
			noMessage = Config.getString("noMessage");
		}
	}
	
	
}
