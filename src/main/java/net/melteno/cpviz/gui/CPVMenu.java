package net.melteno.cpviz.gui;

import net.melteno.cpviz.CPVisualizerPlugin;
import net.melteno.cpviz.model.GuiSession;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;

/**
 * A CPViz inventory menu.
 */
public interface CPVMenu {

    /**
     * Build the inventory for display.
     */
    Inventory build(CPVisualizerPlugin plugin, Player player, GuiSession session);

    /** Handle a click on this menu. */
    void handleClick(CPVisualizerPlugin plugin, Player player, GuiSession session, InventoryClickEvent event);

    /** Build this menu and open it for the player. */
    default void open(CPVisualizerPlugin plugin, Player player, GuiSession session) {
        // Builds a fresh inventory on every call, so reopening a menu is how it shows changed
        // session state.
        Inventory inv = build(plugin, player, session);
        player.openInventory(inv);
    }
}
