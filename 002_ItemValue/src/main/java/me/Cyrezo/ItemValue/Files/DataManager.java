/*
 * Holds one YAML file in memory, named by the constructor argument ("prices" would give
 * prices.yml): getConfig loads it on first call, reloadConfig rereads it and drops unsaved edits,
 * and saveConfig writes it back, logging an IOException instead of throwing.
 */
package me.Cyrezo.ItemValue.Files;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;

import me.Cyrezo.ItemValue.Main;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Keeps <name>.yml in the plug-in's data folder.
 */
public class DataManager {
	private Main plugin;
	private File file;
	private FileConfiguration config;

	public DataManager(Main plugin, String name) {
		this.plugin = plugin;
		this.file = new File(plugin.getDataFolder(), name + ".yml");
	}

	public FileConfiguration getConfig() {
		if (config == null) {
			reloadConfig();
		}
		return config;
	}

	public void saveConfig() {
		try {
			// The data folder may not exist before the first save.
			file.getParentFile().mkdirs();
			getConfig().save(file);
		} catch (IOException e) {
			plugin.getLogger().log(Level.SEVERE, "Could not save " + file, e);
		}
	}

	public void reloadConfig() {
		config = YamlConfiguration.loadConfiguration(file);
	}
}
