/*
 * Holds data.yml from the plug-in's data folder as an in-memory YAML configuration: getConfig
 * loads it on first use, reloadConfig replaces it with the file's contents and drops unsaved
 * changes, and saveConfig writes it back, logging an IOException instead of throwing it.
 */
package me.Cyrezo.ItemValue.Files;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;

import me.Cyrezo.ItemValue.Main;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class DataManager{
    private Main plugin;
    private File dataFile;
    private FileConfiguration dataConfig;

    public DataManager(Main plugin){
        this.plugin = plugin;
        this.dataFile = new File(plugin.getDataFolder(), "data.yml");
    }

    public FileConfiguration getConfig(){
        if(dataConfig == null){
            reloadConfig();
        }
        return dataConfig;
    }

    public void saveConfig(){
        try{
            // The data folder may not exist before the first save.
            dataFile.getParentFile().mkdirs();
            getConfig().save(dataFile);
        }catch (IOException e){
            plugin.getLogger().log(Level.SEVERE, "Could not save " + dataFile, e);
        }
    }

    public void reloadConfig(){
        dataConfig = YamlConfiguration.loadConfiguration(dataFile);
    }
}
