/*
 * Builds a one-row, nine-slot screen with a single clock item in the middle, shown while a lookup
 * runs, and ignores every click on it.
 */
package net.melteno.cpviz.gui;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.melteno.cpviz.CPVisualizerPlugin;
import net.melteno.cpviz.model.GuiSession;
import net.melteno.cpviz.util.ItemBuilder;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;

/**
 * Placeholder shown while the CoreProtect query runs.
 */
public class LoadingMenu implements CPVMenu {

    /**
     * One shared instance serves every player, because build creates a fresh inventory and holder
     * on each call.
     */
    public static final LoadingMenu INSTANCE = new LoadingMenu();

    @Override
    public Inventory build(CPVisualizerPlugin plugin, Player player, GuiSession session) {
        MenuHolder holder = new MenuHolder(this, session);
        Inventory inv = Bukkit.createInventory(holder, 9, Component.text("Loading...", NamedTextColor.GRAY));
        holder.setInventory(inv);
        // Slot 4 is the centre of slots 0 to 8.
        inv.setItem(4, new ItemBuilder(Material.CLOCK)
                .name(Component.text("Querying CoreProtect...", NamedTextColor.GRAY))
                .lore("This should only take a moment")
                .build());
        return inv;
    }

    @Override
    public void handleClick(CPVisualizerPlugin plugin, Player player, GuiSession session, InventoryClickEvent event) {
        // No interaction while loading.
    }
}
