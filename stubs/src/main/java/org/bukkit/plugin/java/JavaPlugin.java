// Stand-in for Bukkit's JavaPlugin (not the real API): the members AutoMessage calls, working in plugins/<name>.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin {
	private Server server;
	private PluginDescriptionFile description;
	private File dataFolder;
	private FileConfiguration config;

	/** Called by the server right after it creates the plug-in's main class. */
	public final void init(Server server, PluginDescriptionFile description) {
		this.server = server;
		this.description = description;
		this.dataFolder = new File("plugins", description.getName());
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public Server getServer() {
		return server;
	}

	public PluginDescriptionFile getDescription() {
		return description;
	}

	/** The plugin.yml command of this name, ignoring case, or null. */
	public Command getCommand(String name) {
		return description.getCommands().get(name.toLowerCase());
	}

	public FileConfiguration getConfig() {
		if (config == null) {
			reloadConfig();
		}
		return config;
	}

	/** Reads config.yml from the data folder, with the jar's config.yml as its defaults. */
	public void reloadConfig() {
		config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
		InputStream bundled = getClass().getClassLoader().getResourceAsStream("config.yml");
		if (bundled != null) {
			YamlConfiguration defaults = new YamlConfiguration();
			try {
				defaults.load(new InputStreamReader(bundled, StandardCharsets.UTF_8));
			} catch (IOException | InvalidConfigurationException e) {
				Logger.getLogger("Minecraft").severe("Cannot load the bundled config.yml: " + e.getMessage());
			}
			config.setDefaults(defaults);
		}
	}

	public void saveConfig() {
		try {
			getConfig().save(new File(dataFolder, "config.yml").getPath());
		} catch (IOException e) {
			Logger.getLogger("Minecraft").severe("Cannot save config.yml: " + e.getMessage());
		}
	}

	public void saveDefaultConfig() {
		if (!new File(dataFolder, "config.yml").exists()) {
			saveResource("config.yml", false);
		}
	}

	/** Copies a resource of the jar into the data folder, unless the file exists and replace is false. */
	public void saveResource(String path, boolean replace) {
		InputStream resource = getClass().getClassLoader().getResourceAsStream(path);
		if (resource == null) {
			throw new IllegalArgumentException("The jar has no resource " + path);
		}
		File target = new File(dataFolder, path);
		try (resource) {
			if (replace || !target.exists()) {
				target.getParentFile().mkdirs();
				Files.copy(resource, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		} catch (IOException e) {
			Logger.getLogger("Minecraft").severe("Cannot save " + target + ": " + e.getMessage());
		}
	}
}
