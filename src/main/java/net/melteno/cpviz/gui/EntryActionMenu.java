/*
 * Offers three follow-ups for the aggregated entry stored as the session's selected entry: a raw
 * breakdown, all activity of the same kind and material by the same player, or a teleport to its
 * coordinates. build reads the entry to label the title and buttons, and handleClick acts on that
 * same entry. The second button runs no new query; it filters the session's cached raw entries,
 * regroups them with an Aggregator, stores the result in the session and reopens ResultsMenu.
 * Without a selected entry, only the back and close slots react to clicks.
 */
package net.melteno.cpviz.gui;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.melteno.cpviz.CPVisualizerPlugin;
import net.melteno.cpviz.aggregate.Aggregator;
import net.melteno.cpviz.model.AggregatedEntry;
import net.melteno.cpviz.model.GuiSession;
import net.melteno.cpviz.model.LogEntry;
import net.melteno.cpviz.util.Format;
import net.melteno.cpviz.util.ItemBuilder;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;

/**
 * Actions for a single aggregated entry: see the raw actions, see all activity of the same
 * item type, or teleport to the location.
 */
public class EntryActionMenu implements CPVMenu {

    public static final EntryActionMenu INSTANCE = new EntryActionMenu();

    private static final int RAW_HERE_SLOT = 10;
    private static final int ALL_WITH_ITEM_SLOT = 13;
    private static final int TELEPORT_SLOT = 16;
    private static final int BACK_SLOT = 27;
    private static final int CLOSE_SLOT = 35;

    @Override
    public Inventory build(CPVisualizerPlugin plugin, Player player, GuiSession session) {
        MenuHolder holder = new MenuHolder(this, session);
        AggregatedEntry entry = session.getSelectedEntry();
        boolean isSession = entry != null && entry.getKind() == LogEntry.Kind.SESSION;
        // The title label is "?" with no entry, "Session" for session entries and the formatted
        // material name otherwise; the spyglass button reuses it.
        String label = entry == null ? "?" : isSession ? "Session" : Format.materialName(entry.getMaterial());
        Inventory inv = Bukkit.createInventory(holder, 36, Component.text(label + " » What next?", NamedTextColor.DARK_AQUA));
        holder.setInventory(inv);
        // With no entry, the inventory is returned with only its title, before any button is
        // placed.
        if (entry == null) return inv;

        // An exhaustive switch over LogEntry.Kind with no default, so a new Kind constant must be
        // given a word here before this compiles.
        String kindWord = switch (entry.getKind()) {
            case CONTAINER -> "container";
            case BLOCK -> "block";
            case SESSION -> "session";
        };
        // Only containers get the exact-location wording unconditionally; for other kinds the
        // teleport lore says Exact location only when the entry has one raw action.
        boolean isContainer = entry.getKind() == LogEntry.Kind.CONTAINER;

        // --- See raw actions: per-container for containers, merged entry otherwise ---
        inv.setItem(RAW_HERE_SLOT, new ItemBuilder(Material.WRITTEN_BOOK)
                .name(Component.text("See raw actions", NamedTextColor.YELLOW))
                .lore(isContainer
                        ? "Every action by " + entry.getPlayer() + " in this exact container"
                        : "Every action by " + entry.getPlayer() + " merged into this entry")
                .lore("(" + entry.getRawCount() + " raw action(s), this bucket only)")
                .build());

        // --- See all of the same kind and material, across the time range ---
        inv.setItem(ALL_WITH_ITEM_SLOT, new ItemBuilder(Material.SPYGLASS)
                .name(Component.text("See all " + label + " activity", NamedTextColor.YELLOW))
                .lore("Every " + label + " " + kindWord + " action")
                .lore("by " + entry.getPlayer() + ", any location,")
                .lore("within the current time range")
                .build());

        // --- Teleport ---
        inv.setItem(TELEPORT_SLOT, new ItemBuilder(Material.ENDER_PEARL)
                .name(Component.text("Teleport to location", NamedTextColor.YELLOW))
                .lore(entry.getX() + ", " + entry.getY() + ", " + entry.getZ() + " (" + entry.getWorld() + ")")
                .lore(isContainer || entry.getRawCount() == 1 ? "Exact location" : "First seen location (this entry spans multiple spots)")
                .build());

        inv.setItem(BACK_SLOT, new ItemBuilder(Material.ARROW).name(Component.text("Back to results", NamedTextColor.GRAY)).build());
        inv.setItem(CLOSE_SLOT, new ItemBuilder(Material.BARRIER).name(Component.text("Close", NamedTextColor.RED)).build());
        return inv;
    }

    @Override
    public void handleClick(CPVisualizerPlugin plugin, Player player, GuiSession session, InventoryClickEvent event) {
        AggregatedEntry entry = session.getSelectedEntry();
        int slot = event.getSlot();

        // Back and close are checked before the null test, so they work even when no entry is
        // selected.
        if (slot == BACK_SLOT) {
            ResultsMenu.INSTANCE.open(plugin, player, session);
            return;
        }
        if (slot == CLOSE_SLOT) {
            player.closeInventory();
            return;
        }
        if (entry == null) return;

        if (slot == RAW_HERE_SLOT) {
            RawBreakdownMenu.INSTANCE.open(plugin, player, session);
            return;
        }

        if (slot == ALL_WITH_ITEM_SLOT) {
            List<LogEntry> filtered = new ArrayList<>();
            // Works from the cached raw entries of the last lookup, matching on kind, material and
            // the entry's player, as the button says; no new query is run.
            for (LogEntry e : session.getLastRawEntries()) {
                if (e.getKind() == entry.getKind()
                        && e.getMaterial().equals(entry.getMaterial())
                        && e.getPlayer().equals(entry.getPlayer())) {
                    filtered.add(e);
                }
            }
            // Regroups the matches with the plugin's aggregation window in seconds; the label
            // passed to applyFilter is the formatted material name.
            Aggregator agg = new Aggregator(plugin.getAggregationWindowSeconds());
            List<AggregatedEntry> reAggregated = agg.aggregate(filtered);
            session.applyFilter(reAggregated, Format.materialName(entry.getMaterial()));
            ResultsMenu.INSTANCE.open(plugin, player, session);
            return;
        }

        if (slot == TELEPORT_SLOT) {
            // The permission check comes first, so a player without cpviz.teleport gets only the
            // message and the menu stays open.
            if (!player.hasPermission("cpviz.teleport")) {
                player.sendMessage(Component.text("You don't have permission to teleport.", NamedTextColor.RED));
                return;
            }
            World world = Bukkit.getWorld(entry.getWorld());
            // Bukkit.getWorld returns null for a world that is not loaded, and that case is
            // reported instead of teleporting.
            if (world == null) {
                player.sendMessage(Component.text("That world (" + entry.getWorld() + ") isn't loaded.", NamedTextColor.RED));
                return;
            }
            // Adds 0.5 on X and Z to reach the block centre and 1 on Y to stand on top of it, so
            // an entry at 10, 64, -3 becomes 10.5, 65.0, -2.5.
            Location loc = new Location(world, entry.getX() + 0.5, entry.getY() + 1, entry.getZ() + 0.5);
            player.closeInventory();
            player.teleport(loc);
            player.sendMessage(Component.text("Teleported to " + entry.getX() + ", " + entry.getY() + ", " + entry.getZ(),
                    NamedTextColor.GREEN));
        }
    }
}
