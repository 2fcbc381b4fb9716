// Stand-in for Bukkit's FileConfiguration (not the real API): top-level keys, read and written by SnakeYAML in UTF-8.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

public class FileConfiguration {
	private final Map<String, Object> values = new LinkedHashMap<>();
	private final Options options = new Options();
	private FileConfiguration defaults;
	private boolean copyDefaults;

	public class Options {
		/** With true, save also writes the defaults' keys that this configuration lacks. */
		public Options copyDefaults(boolean value) {
			copyDefaults = value;
			return this;
		}
	}

	public Options options() {
		return options;
	}

	public void setDefaults(FileConfiguration defaults) {
		this.defaults = defaults;
	}

	private Object get(String path) {
		Object value = values.get(path);
		return value == null && defaults != null ? defaults.get(path) : value;
	}

	/** The value as text, or null when the key is absent. */
	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public int getInt(String path) {
		return get(path) instanceof Number number ? number.intValue() : 0;
	}

	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(get(path));
	}

	/** A new list that the caller may change; empty when the key is absent or not a list. */
	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<>();
		if (get(path) instanceof List<?> items) {
			items.forEach(item -> list.add(String.valueOf(item)));
		}
		return list;
	}

	public void set(String path, Object value) {
		values.put(path, value);
	}

	/** Replaces the values with the YAML that the reader holds, and closes it. */
	public void load(Reader reader) throws IOException, InvalidConfigurationException {
		Object data;
		try (reader) {
			data = new Yaml().load(reader);
		} catch (YAMLException e) {
			throw new InvalidConfigurationException(e.getMessage());
		}
		if (data != null && !(data instanceof Map)) {
			throw new InvalidConfigurationException("The top level is not a map of keys");
		}
		values.clear();
		if (data != null) {
			((Map<?, ?>) data).forEach((key, value) -> values.put(String.valueOf(key), value));
		}
	}

	public void save(String file) throws IOException {
		Map<String, Object> out = new LinkedHashMap<>();
		if (copyDefaults && defaults != null) {
			out.putAll(defaults.values);
		}
		out.putAll(values);
		File target = new File(file);
		if (target.getParentFile() != null) {
			target.getParentFile().mkdirs();
		}
		DumperOptions dumper = new DumperOptions();
		dumper.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try (Writer writer = new OutputStreamWriter(new FileOutputStream(target), StandardCharsets.UTF_8)) {
			new Yaml(dumper).dump(out, writer);
		}
	}
}
