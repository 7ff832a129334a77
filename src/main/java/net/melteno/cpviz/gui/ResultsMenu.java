/*
 * Runs a lookup in two phases and then shows its results one page at a time. fetchAndOpen checks
 * that the CoreProtect hook is available and turns the GuiSession's flow, target, radius, action
 * and material settings into lookup arguments. It shows LoadingMenu, runs the lookups and
 * aggregation on an async thread, then returns to the main thread to store the results in the
 * session and open this menu. build reads the stored results and page, and clamps the page.
 * handleClick handles paging, backs out according to the filter and flow state, or stores the
 * clicked entry and opens EntryActionMenu.
 */
package net.melteno.cpviz.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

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
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Displays a paged list of aggregated results for the target/time-range/lookup-type stored in
 * the {@link GuiSession}. Clicking one drills into {@link EntryActionMenu}.
 */
public class ResultsMenu implements CPVMenu {

    /**
     * Shared single instance; results, page, filter and selected entry all live in the GuiSession.
     */
    public static final ResultsMenu INSTANCE = new ResultsMenu();

    /**
     * The entry icons fill slots 0 up to the results-per-page setting. The navigation row uses 45
     * (back), 48 (previous), 49 (page info), 50 (next) and 53 (close), so the icons stay clear of
     * it only while the per-page setting is at most 45.
     */
    private static final int PREV_SLOT = 48;
    private static final int INFO_SLOT = 49;
    private static final int NEXT_SLOT = 50;
    private static final int BACK_SLOT = 45;
    private static final int CLOSE_SLOT = 53;

    /**
     * Kicks off the asynchronous CoreProtect lookup, aggregates the results, and then opens this
     * menu on the main thread.
     */
    public void fetchAndOpen(CPVisualizerPlugin plugin, Player player, GuiSession session) {
        // Because of short-circuiting, setup() is only tried when the hook is not already ready,
        // and the lookup aborts only if that attempt also fails.
        if (!plugin.getHook().isReady() && !plugin.getHook().setup()) {
            player.sendMessage(Component.text("CoreProtect isn't available right now. Ask an admin to check the console.", NamedTextColor.RED));
            return;
        }

        boolean custom = session.isCustomFlow();
        // In the custom flow with "any player" selected the target becomes null; otherwise the
        // session's chosen player is used.
        String target = custom && session.isCustomAnyPlayer() ? null : session.getTargetPlayer();

        // A custom lookup with no player and no radius is rejected here, before any loading screen
        // appears.
        if (custom && target == null && session.getCustomRadius() <= 0) {
            player.sendMessage(Component.text("Set a radius, or pick a specific player \u2014 CoreProtect needs one or the other.", NamedTextColor.RED));
            return;
        }

        // The radius is centred on the viewer's position at the moment of the request. Outside the
        // custom flow, or with no positive radius, the location is null; the radius itself is 0
        // outside the custom flow.
        Location radiusLocation = custom && session.getCustomRadius() > 0 ? player.getLocation() : null;
        int radius = custom ? session.getCustomRadius() : 0;
        Integer requiredActionId = null;
        if (custom) {
            // ADDED_ONLY maps to action id 1 and REMOVED_ONLY to 0; ANY leaves the id null.
            // Outside the custom flow the id also stays null.
            requiredActionId = switch (session.getCustomActionFilter()) {
                case ADDED_ONLY -> 1;
                case REMOVED_ONLY -> 0;
                case ANY -> null;
            };
        }
        String materialFilter = custom ? session.getCustomMaterialFilter() : null;

        // In both flows the two toggles come from the lookup kind, which CustomLookupMenu's Type
        // cycles; BOTH turns on containers and blocks. Sessions stay off outside the custom flow.
        boolean includeContainers = session.getLookupKind() == GuiSession.LookupKind.CONTAINERS
                || session.getLookupKind() == GuiSession.LookupKind.BOTH;
        boolean includeBlocks = session.getLookupKind() == GuiSession.LookupKind.BLOCKS
                || session.getLookupKind() == GuiSession.LookupKind.BOTH;
        // Sessions are only looked up in the custom flow, with the toggle on and a specific
        // player; the session lookup takes no radius or action id.
        boolean includeSessions = custom && session.isCustomIncludeSessions() && target != null;

        // The loading flag is set here and cleared only in the main-thread callback below, so it
        // spans the whole async lookup.
        session.setLoading(true);
        LoadingMenu.INSTANCE.open(plugin, player, session);

        // Time window and row cap are read on the main thread and captured by the async task.
        long time = session.getTimeRangeSeconds();
        int maxRows = plugin.getMaxLookupRows();
        // Copies into an effectively-final local so the async lambda can capture it.
        Integer finalRequiredActionId = requiredActionId;

        // The enabled lookups run one after another on this async thread. maxRows is passed to
        // each lookup separately, so it does not cap the combined list.
        Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
            List<LogEntry> raw = new ArrayList<>();
            if (includeContainers) {
                raw.addAll(plugin.getHook().lookupContainers(target, time, maxRows, radiusLocation, radius, finalRequiredActionId));
            }
            if (includeBlocks) {
                raw.addAll(plugin.getHook().lookupBlocks(target, time, maxRows, radiusLocation, radius, finalRequiredActionId));
            }
            if (includeSessions) {
                raw.addAll(plugin.getHook().lookupSessions(target, time, maxRows));
            }

            if (materialFilter != null && !materialFilter.isBlank()) {
                // The typed filter is normalised before comparing: " oak log " becomes "OAK_LOG",
                // which is then matched case-insensitively against each entry's material. A blank
                // or null filter keeps everything.
                String wanted = materialFilter.trim().toUpperCase(Locale.ROOT).replace(' ', '_');
                raw.removeIf(e -> !e.getMaterial().equalsIgnoreCase(wanted));
            }

            // A fresh Aggregator is built for each lookup, using the configured merge window.
            Aggregator aggregator = new Aggregator(plugin.getAggregationWindowSeconds());
            List<AggregatedEntry> aggregated = aggregator.aggregate(raw);

            // Session updates and the menu opening are handed back to the main thread.
            Bukkit.getScheduler().runTask(plugin, () -> {
                session.setLoading(false);
                // Both the working results and the full results start as the same aggregated list.
                session.setResults(aggregated);
                session.setFullResults(aggregated);
                session.setLastRawEntries(raw);
                // The session is updated even if the viewer has logged out meanwhile; only the
                // menu opening is skipped.
                if (!player.isOnline()) {
                    return;
                }
                INSTANCE.open(plugin, player, session);
            });
        });
    }

    @Override
    public Inventory build(CPVisualizerPlugin plugin, Player player, GuiSession session) {
        MenuHolder holder = new MenuHolder(this, session);
        String titleSuffix = session.isFilterActive()
                ? " (" + session.getFilterLabel() + " only)"
                : "";
        String targetLabel = session.getTargetPlayer() != null ? session.getTargetPlayer() : "Anyone";
        Inventory inv = Bukkit.createInventory(holder, 54,
                Component.text("Results \u00bb " + targetLabel + titleSuffix, NamedTextColor.DARK_AQUA));
        holder.setInventory(inv);

        int perPage = plugin.getResultsPerPage();
        List<AggregatedEntry> results = session.getResults();
        // Example: 23 results at 21 per page gives ceil(1.095) = 2 pages. An empty list still
        // counts as one page, so the page clamp below has a valid range.
        int totalPages = Math.max(1, (int) Math.ceil((double) results.size() / perPage));
        // The clamped page is written back so the index math in handleClick uses it. This also
        // undoes an overshoot from the unbounded NEXT increment.
        int page = Math.max(0, Math.min(session.getPage(), totalPages - 1));
        session.setPage(page);

        int startIndex = page * perPage;
        int endIndex = Math.min(results.size(), startIndex + perPage);

        int slot = 0;
        for (int i = startIndex; i < endIndex; i++) {
            inv.setItem(slot++, buildEntryIcon(results.get(i)));
        }

        if (results.isEmpty()) {
            // Slot 22 is the centre of the otherwise empty result grid.
            inv.setItem(22, new ItemBuilder(Material.BARRIER)
                    .name(Component.text("No activity found", NamedTextColor.GRAY))
                    .lore("Try a longer time range or a different lookup type")
                    .build());
        }

        inv.setItem(BACK_SLOT, new ItemBuilder(Material.ARROW)
                .name(Component.text(session.isFilterActive() ? "Back to full results" : "Back", NamedTextColor.GRAY))
                .build());
        // Previous and next arrows only appear when there is a page in that direction. Clicks on
        // their empty slots are still handled, and the clamps make them reopen the same page.
        if (page > 0) {
            inv.setItem(PREV_SLOT, new ItemBuilder(Material.SPECTRAL_ARROW)
                    .name(Component.text("Previous Page", NamedTextColor.YELLOW))
                    .build());
        }
        inv.setItem(INFO_SLOT, new ItemBuilder(Material.PAPER)
                .name(Component.text("Page " + (page + 1) + " / " + totalPages, NamedTextColor.WHITE))
                .lore(results.size() + " aggregated entries")
                .build());
        if (page < totalPages - 1) {
            inv.setItem(NEXT_SLOT, new ItemBuilder(Material.SPECTRAL_ARROW)
                    .name(Component.text("Next Page", NamedTextColor.YELLOW))
                    .build());
        }
        inv.setItem(CLOSE_SLOT, new ItemBuilder(Material.BARRIER)
                .name(Component.text("Close", NamedTextColor.RED))
                .build());

        return inv;
    }

    private ItemStack buildEntryIcon(AggregatedEntry entry) {
        // A net amount of zero counts as positive, so it glows and is coloured green.
        boolean positive = entry.getNetAmount() >= 0;
        NamedTextColor color = positive ? NamedTextColor.GREEN : NamedTextColor.RED;
        Material icon = entry.getKind() == LogEntry.Kind.SESSION
                ? Material.PLAYER_HEAD
                : Format.iconFor(entry.getMaterial());
        String displayName = entry.getKind() == LogEntry.Kind.SESSION
                ? "Session"
                : Format.materialName(entry.getMaterial());

        ItemBuilder builder = new ItemBuilder(icon)
                .name(Component.text(Format.signed(entry.getNetAmount()) + " " + displayName, color))
                .lore(kindLabel(entry.getKind()))
                .lore("Player: " + entry.getPlayer())
                .lore("World: " + entry.getWorld())
                .lore(locationLore(entry))
                .lore("When: " + Format.relative(entry.getBucketEnd()))
                .lore("Merged from " + entry.getRawCount() + " raw action(s)")
                .lore(positive
                        ? (entry.getKind() == LogEntry.Kind.SESSION ? "Glowing = logged in" : "Glowing = added/placed")
                        : (entry.getKind() == LogEntry.Kind.SESSION ? "No glow = logged out" : "No glow = removed/broken"))
                .lore("Click for more options")
                .glow(positive);

        // Stack size shows the magnitude clamped to 1..64, as in the raw breakdown.
        builder.amount(Math.max(1, Math.min(64, Math.abs(entry.getNetAmount()))));

        // The magnitude clamp works as in the breakdown menu: -100 shows as 64 and 0 shows as 1.
        return builder.build();
    }

    private String kindLabel(LogEntry.Kind kind) {
        return switch (kind) {
            case CONTAINER -> "Container transaction";
            case BLOCK -> "Block change";
            case SESSION -> "Session (login/logout)";
        };
    }

    private String locationLore(AggregatedEntry entry) {
        String coords = entry.getX() + ", " + entry.getY() + ", " + entry.getZ();
        // Container entries always show plain coordinates. Other kinds merged from several raw
        // actions may span several spots, so they are labelled as the first position seen.
        if (entry.getKind() == LogEntry.Kind.CONTAINER) {
            return "Location: " + coords;
        }
        return entry.getRawCount() > 1
                ? "First seen near: " + coords + " (multiple spots)"
                : "Location: " + coords;
    }

    @Override
    public void handleClick(CPVisualizerPlugin plugin, Player player, GuiSession session, InventoryClickEvent event) {
        int slot = event.getSlot();
        if (slot == BACK_SLOT) {
            // Back unwinds in priority order: an active filter is cleared first, then the custom
            // flow returns to player selection, and otherwise the viewer goes back to the time
            // range menu.
            if (session.isFilterActive()) {
                session.clearFilter();
                open(plugin, player, session);
            } else if (session.isCustomFlow()) {
                PlayerSelectMenu.INSTANCE.open(plugin, player, session);
            } else {
                TimeRangeMenu.INSTANCE.open(plugin, player, session);
            }
            return;
        }
        if (slot == CLOSE_SLOT) {
            player.closeInventory();
            return;
        }
        if (slot == PREV_SLOT) {
            session.setPage(Math.max(0, session.getPage() - 1));
            open(plugin, player, session);
            return;
        }
        if (slot == NEXT_SLOT) {
            // No upper bound is applied here; build clamps the page to the last one when it
            // reopens.
            session.setPage(session.getPage() + 1);
            open(plugin, player, session);
            return;
        }

        int perPage = plugin.getResultsPerPage();
        // Example: page 2, 28 per page and slot 5 give index 61. The checks below drop slots past
        // the per-page grid and empty slots beyond the last result.
        int index = session.getPage() * perPage + slot;
        List<AggregatedEntry> results = session.getResults();
        if (slot >= 0 && slot < perPage && index < results.size()) {
            session.setSelectedEntry(results.get(index));
            EntryActionMenu.INSTANCE.open(plugin, player, session);
        }
    }
}
