// Stand-in for the Bukkit API (see README): StandInServer creates the plug-in and sets its folder.
package org.bukkit.plugin.java;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

public abstract class JavaPlugin {
    String name;
    File dataFolder;

    public void onEnable(){}

    public void onDisable(){}

    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args){
        return false;
    }

    public Logger getLogger(){
        return Logger.getLogger(name);
    }

    public File getDataFolder(){
        return dataFolder;
    }
}
