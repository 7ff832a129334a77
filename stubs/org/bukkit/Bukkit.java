/* Stand-in for the Paper 1.20.4 API: only the members that CPViz and the stand-in server use. */
package org.bukkit;

import java.util.Collection;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

import standin.StandInInventory;
import standin.StandInServer;

public final class Bukkit {

    private Bukkit() {}

    public static Collection<? extends Player> getOnlinePlayers() {
        return StandInServer.instance.getOnlinePlayers();
    }

    public static OfflinePlayer getOfflinePlayer(String name) {
        return StandInServer.instance.getOfflinePlayer(name);
    }

    public static World getWorld(String name) {
        return StandInServer.instance.getWorld(name);
    }

    public static Inventory createInventory(InventoryHolder owner, int size, Component title) {
        return new StandInInventory(owner, size, title);
    }

    /**
     * The type argument is ignored here: every call gives a three-slot anvil, while Bukkit builds
     * an inventory of the type it is given.
     */
    public static Inventory createInventory(InventoryHolder owner, InventoryType type, Component title) {
        return new StandInInventory.Anvil(owner, title);
    }

    public static BukkitScheduler getScheduler() {
        return StandInServer.instance;
    }

    public static PluginManager getPluginManager() {
        return StandInServer.instance;
    }
}
