/*
 * Builds a six-row chest menu that shows online players as heads in slots 0 to 44, sorted by name,
 * with search, custom-analysis and close buttons in the bottom row. build and handleClick each
 * rebuild the sorted name list in the same way, so a head in slot N maps to the Nth name. Picking
 * a head or submitting a searched name clears the custom settings, stores the target in the
 * GuiSession and moves on to LookupTypeMenu. The compass keeps the custom settings and opens
 * CustomLookupMenu instead.
 */
package net.melteno.cpviz.gui;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.melteno.cpviz.CPVisualizerPlugin;
import net.melteno.cpviz.model.GuiSession;
import net.melteno.cpviz.util.AnvilTextInput;
import net.melteno.cpviz.util.ItemBuilder;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Lets the viewer pick (or search) the player to inspect.
 */
public class PlayerSelectMenu implements CPVMenu {

    /**
     * Shared single instance; the menu keeps no per-viewer fields, so all viewer state lives in
     * the GuiSession passed to each call.
     */
    public static final PlayerSelectMenu INSTANCE = new PlayerSelectMenu();

    /**
     * Bottom-row controls; heads stop at slot 44, so they never land on these slots.
     */
    private static final int SEARCH_SLOT = 49;
    private static final int CUSTOM_SLOT = 51;
    private static final int CLOSE_SLOT = 53;

    /** Snapshot of currently online player names (offline players still work via the search option). */
    private List<String> sortedOnlineNames() {
        // Re-read on every call rather than cached, so each build and each click sees the players
        // online at that moment.
        List<String> names = new ArrayList<>();
        for (Player p : Bukkit.getOnlinePlayers()) {
            names.add(p.getName());
        }
        // Natural String order is case-sensitive, so "Zed" sorts before "alex".
        names.sort(Comparator.naturalOrder());
        return names;
    }

    @Override
    public Inventory build(CPVisualizerPlugin plugin, Player player, GuiSession session) {
        MenuHolder holder = new MenuHolder(this, session);
        Inventory inv = Bukkit.createInventory(holder, 54, Component.text("CoreViz \u00bb Select Player", NamedTextColor.DARK_AQUA));
        // The holder is created before the inventory exists, so it is given the inventory here.
        holder.setInventory(inv);

        int slot = 0;
        for (String name : sortedOnlineNames()) {
            // At most 45 heads fit above the control row; any further players can only be reached
            // through search.
            if (slot >= 45) {
                break;
            }
            ItemStack head = ItemBuilder.playerHead(Bukkit.getOfflinePlayer(name))
                    .name(Component.text(name, NamedTextColor.YELLOW))
                    .lore("Click to inspect this player")
                    .build();
            // The post-increment keeps the slot equal to the name's index in the sorted list, and
            // handleClick relies on that to map a click back to a name.
            inv.setItem(slot++, head);
        }

        inv.setItem(SEARCH_SLOT, new ItemBuilder(Material.NAME_TAG)
                .name(Component.text("Search by name", NamedTextColor.AQUA))
                .lore("Type a player name (online or offline)")
                .build());

        inv.setItem(CUSTOM_SLOT, new ItemBuilder(Material.COMPASS)
                .name(Component.text("Custom Analysis", NamedTextColor.GOLD))
                .lore("Filter by player, type, action,")
                .lore("item, radius and time range")
                .build());

        inv.setItem(CLOSE_SLOT, new ItemBuilder(Material.BARRIER)
                .name(Component.text("Close", NamedTextColor.RED))
                .build());

        return inv;
    }

    @Override
    public void handleClick(CPVisualizerPlugin plugin, Player player, GuiSession session, InventoryClickEvent event) {
        int slot = event.getSlot();
        if (slot == CLOSE_SLOT) {
            player.closeInventory();
            return;
        }
        if (slot == CUSTOM_SLOT) {
            // Keeps the custom settings the session holds; picking a head or searching resets them.
            session.setCustomFlow(true);
            CustomLookupMenu.INSTANCE.open(plugin, player, session);
            return;
        }
        if (slot == SEARCH_SLOT) {
            // The typed text is stored as entered and is not checked against online players, which
            // is how offline names are reached.
            AnvilTextInput.open(player, "Enter player name", "PlayerName",
                    text -> {
                        // Custom settings are cleared before the new target is set, so a plain
                        // name search never inherits filters from an earlier custom run.
                        session.resetCustomState();
                        session.setTargetPlayer(text);
                        Bukkit.getScheduler().runTask(plugin, () -> LookupTypeMenu.INSTANCE.open(plugin, player, session));
                    },
                    () -> Bukkit.getScheduler().runTask(plugin, () -> open(plugin, player, session)));
            return;
        }
        // Rebuilt in the same order as build, so the clicked slot indexes the same name the head
        // showed, as long as no one has joined or left since.
        List<String> names = sortedOnlineNames();
        // Only the first 45 slots hold player heads
        if (slot >= 0 && slot < 45 && slot < names.size()) {
            session.resetCustomState();
            session.setTargetPlayer(names.get(slot));
            LookupTypeMenu.INSTANCE.open(plugin, player, session);
        }
    }
}
