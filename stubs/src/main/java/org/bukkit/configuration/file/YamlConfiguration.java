// Stand-in for Bukkit's YamlConfiguration (not the real API): a FileConfiguration read from a YAML file.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.logging.Logger;

import org.bukkit.configuration.InvalidConfigurationException;

public class YamlConfiguration extends FileConfiguration {
	/** The file's configuration; one that cannot be read is logged and gives an empty configuration. */
	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration config = new YamlConfiguration();
		try {
			config.load(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8));
		} catch (IOException | InvalidConfigurationException e) {
			Logger.getLogger("Minecraft").severe("Cannot load " + file + ": " + e.getMessage());
		}
		return config;
	}
}
