// Stand-in for Bukkit's JavaPlugin; its config.yml is in plugins/<name>/.
package org.bukkit.plugin.java;

import java.io.*;
import java.nio.file.Files;
import java.util.*;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin {
	private final File file = new File("plugins/" + Bukkit.name, "config.yml");
	private final FileConfiguration config = new FileConfiguration();
	private final Map<String, Object> defaults = new Yaml().load(getClass().getResourceAsStream("/config.yml"));
	private Map<String, Object> values;

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}

	public Bukkit getServer() {
		return new Bukkit();
	}

	public FileConfiguration getConfig() {
		if (values == null)
			reloadConfig();
		return config;
	}

	public void reloadConfig() {
		try {
			values = file.exists() ? new Yaml().load(Files.readString(file.toPath())) : null;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		values = values == null ? new LinkedHashMap<>() : values;
	}

	public void saveDefaultConfig() {
		// Bukkit copies the jar's config.yml as is, comments included; here the defaults are
		// dumped through SnakeYAML, so comments and layout are lost.
		if (!file.exists())
			write(defaults);
	}

	public void saveConfig() {
		write(values);
	}

	private void write(Map<String, Object> map) {
		try {
			file.getParentFile().mkdirs();
			Files.writeString(file.toPath(), new Yaml().dump(map));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public class FileConfiguration {
		public FileConfiguration options() {
			return this;
		}

		public void copyDefaults(boolean copy) {
			if (copy)
				defaults.forEach(values::putIfAbsent);
		}

		public Object get(String path) {
			Object value = values.get(path);
			return value != null ? value : defaults.get(path);
		}

		public boolean isSet(String path) {
			return get(path) != null;
		}

		public String getString(String path) {
			return Objects.toString(get(path), null);
		}

		public boolean getBoolean(String path) {
			return Boolean.TRUE.equals(get(path));
		}

		public List<String> getStringList(String path) {
			Object list = get(path);
			return list instanceof List ? new ArrayList<>((List<String>) list) : new ArrayList<>();
		}

		/**
		 * Paths are plain top-level keys here, whereas Bukkit reads dots as nested sections.
		 */
		public void set(String path, Object value) {
			values.put(path, value);
		}
	}
}
