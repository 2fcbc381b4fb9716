// Stand-in for Bukkit's PluginDescriptionFile (not the real API): name, main, version and commands of plugin.yml.
package org.bukkit.plugin;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.command.Command;
import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {
	private final String name;
	private final String main;
	private final String version;
	private final Map<String, Command> commands = new HashMap<>();

	public PluginDescriptionFile(InputStream stream) throws IOException {
		if (stream == null) {
			throw new IOException("plugin.yml is missing");
		}
		Map<String, Object> yml;
		try (stream) {
			yml = new Yaml().load(stream);
		}
		// A missing key gives the text "null" here; Bukkit rejects a plugin.yml without name, main
		// or version.
		name = String.valueOf(yml.get("name"));
		main = String.valueOf(yml.get("main"));
		version = String.valueOf(yml.get("version"));
		if (yml.get("commands") instanceof Map<?, ?> entries) {
			entries.forEach((command, settings) -> commands.put(command.toString().toLowerCase(), new Command(command.toString(),
					settings instanceof Map<?, ?> map && map.get("usage") != null ? map.get("usage").toString() : null)));
		}
	}

	public String getName() {
		return name;
	}

	public String getMain() {
		return main;
	}

	public String getVersion() {
		return version;
	}

	/** The commands by lower-case name. */
	public Map<String, Command> getCommands() {
		return commands;
	}
}
