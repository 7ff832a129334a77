/* Stand-in for the Paper 1.20.4 API: only the members that CPViz and the stand-in server use. */
package org.bukkit.plugin.java;

import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

import standin.StandInServer;

public abstract class JavaPlugin implements Plugin {

    public void onEnable() {}

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return false;
    }

    @Override
    public String getName() {
        return StandInServer.instance.nameOf(this);
    }

    public Logger getLogger() {
        return Logger.getLogger(getName());
    }

    public FileConfiguration getConfig() {
        return StandInServer.instance.configOf(this);
    }

    public void saveDefaultConfig() {
        StandInServer.instance.saveDefaultConfig(this);
    }
}
