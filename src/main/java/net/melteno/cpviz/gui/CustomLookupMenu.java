/*
 * Shows a 36-slot filter screen where each button displays one lookup setting stored in the
 * player's GuiSession, and turns clicks into changes to that session. Cycling buttons update the
 * session and call open again, which rebuilds every button from the new values. The player and
 * material buttons instead open an anvil text prompt whose callbacks store the text and reopen
 * this menu on the next server tick. Running checks that a time range is set and that either a
 * player or a radius is set, then passes the session to ResultsMenu to query and display.
 */
package net.melteno.cpviz.gui;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.melteno.cpviz.CPVisualizerPlugin;
import net.melteno.cpviz.model.GuiSession;
import net.melteno.cpviz.util.AnvilTextInput;
import net.melteno.cpviz.util.Format;
import net.melteno.cpviz.util.ItemBuilder;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;

/**
 * Custom lookup: toggle each filter, then run.
 */
public class CustomLookupMenu implements CPVMenu {

    /**
     * A single shared instance holds no per-player state, since everything it shows and changes
     * lives in the GuiSession passed to each call.
     */
    public static final CustomLookupMenu INSTANCE = new CustomLookupMenu();

    /**
     * Filter buttons sit on every other slot of the second and third rows (10 to 16 and 18 to 24),
     * and back and close take the first and last slots of the fourth row. handleClick dispatches
     * on these same constants, so moving a button means changing only its number here.
     */
    private static final int PLAYER_SLOT = 10;
    private static final int KIND_SLOT = 12;
    private static final int ACTION_SLOT = 14;
    private static final int MATERIAL_SLOT = 16;
    private static final int SESSIONS_SLOT = 18;
    private static final int RADIUS_SLOT = 20;
    private static final int TIME_SLOT = 22;
    private static final int RUN_SLOT = 24;
    private static final int BACK_SLOT = 27;
    private static final int CLOSE_SLOT = 35;

    /**
     * Radius choices in blocks, cycled in this order by nextRadius; 0 means no radius and shows as
     * Off.
     */
    private static final int[] RADIUS_PRESETS = {0, 10, 25, 50, 100, 250};

    @Override
    public Inventory build(CPVisualizerPlugin plugin, Player player, GuiSession session) {
        MenuHolder holder = new MenuHolder(this, session);
        Inventory inv = Bukkit.createInventory(holder, 36, Component.text("Custom Lookup", NamedTextColor.DARK_AQUA));
        holder.setInventory(inv);

        // The filter counts as Anyone when the flag is set or no target player is stored, so a
        // stored name is ignored while the flag is on; handlePlayerClick and handleRun use the
        // same test.
        boolean anyPlayer = session.isCustomAnyPlayer() || session.getTargetPlayer() == null;
        inv.setItem(PLAYER_SLOT, anyPlayer
                ? new ItemBuilder(Material.PLAYER_HEAD)
                    .name(Component.text("Player: Anyone", NamedTextColor.YELLOW))
                    .lore("Click to restrict to one player")
                    .lore("(requires a radius if left as \"Anyone\")")
                    .build()
                : ItemBuilder.playerHead(Bukkit.getOfflinePlayer(session.getTargetPlayer()))
                    .name(Component.text("Player: " + session.getTargetPlayer(), NamedTextColor.YELLOW))
                    .lore("Click to clear (back to \"Anyone\")")
                    .build());

        inv.setItem(KIND_SLOT, new ItemBuilder(kindIcon(session.getLookupKind()))
                .name(Component.text("Type: " + kindLabel(session.getLookupKind()), NamedTextColor.YELLOW))
                .lore("Click to cycle: Containers / Blocks / Both")
                .build());

        inv.setItem(ACTION_SLOT, new ItemBuilder(actionIcon(session.getCustomActionFilter()))
                .name(Component.text("Action: " + actionLabel(session.getCustomActionFilter()), NamedTextColor.YELLOW))
                .lore("Click to cycle: Any / Added only / Removed only")
                .build());

        // A null or blank filter counts as unset, so a whitespace-only value shows as Any.
        boolean hasMaterial = session.getCustomMaterialFilter() != null && !session.getCustomMaterialFilter().isBlank();
        inv.setItem(MATERIAL_SLOT, new ItemBuilder(Material.HOPPER)
                .name(Component.text("Item/Block: " + (hasMaterial
                        ? Format.materialName(session.getCustomMaterialFilter()) : "Any"), NamedTextColor.YELLOW))
                .lore("Click to type a material name")
                .lore("(e.g. IRON_INGOT, CHEST, DIRT)")
                .lore(hasMaterial ? "Type \"clear\" to remove the filter" : "")
                .build());

        boolean sessions = session.isCustomIncludeSessions();
        inv.setItem(SESSIONS_SLOT, new ItemBuilder(Material.OAK_DOOR)
                .name(Component.text("Sessions: " + (sessions ? "On" : "Off"), NamedTextColor.YELLOW))
                .lore("Click to toggle logins/logouts")
                .lore("(only for a specific player)")
                .build());

        int radius = session.getCustomRadius();
        // The warning lore appears only when no player is set and the radius is 0 or less, the
        // same combination handleRun refuses.
        inv.setItem(RADIUS_SLOT, new ItemBuilder(Material.TARGET)
                .name(Component.text("Radius: " + (radius > 0 ? radius + " blocks" : "Off"), NamedTextColor.YELLOW))
                .lore("Centered on your position when you run the lookup")
                .lore("Click to cycle presets")
                .lore(anyPlayer && radius <= 0 ? "Required — no player is set" : "")
                .build());

        // A range of 0 or less shows Not set, and handleRun will not run until one is chosen.
        long timeSeconds = session.getTimeRangeSeconds();
        inv.setItem(TIME_SLOT, new ItemBuilder(Material.CLOCK)
                .name(Component.text("Time range: " + (timeSeconds > 0 ? Format.duration(timeSeconds) : "Not set"),
                        NamedTextColor.YELLOW))
                .lore("Click to choose")
                .build());

        inv.setItem(RUN_SLOT, new ItemBuilder(Material.LIME_CONCRETE)
                .name(Component.text("Run Lookup", NamedTextColor.GREEN))
                .lore("Search with the filters above")
                .build());

        inv.setItem(BACK_SLOT, new ItemBuilder(Material.ARROW).name(Component.text("Back", NamedTextColor.GRAY)).build());
        inv.setItem(CLOSE_SLOT, new ItemBuilder(Material.BARRIER).name(Component.text("Close", NamedTextColor.RED)).build());
        return inv;
    }

    private Material kindIcon(GuiSession.LookupKind kind) {
        // These switch expressions have no default branch, so adding a LookupKind or ActionFilter
        // constant stops compiling until each switch gets a case.
        return switch (kind) {
            case CONTAINERS -> Material.CHEST;
            case BLOCKS -> Material.STONE;
            case BOTH -> Material.CHEST_MINECART;
        };
    }

    private String kindLabel(GuiSession.LookupKind kind) {
        return switch (kind) {
            case CONTAINERS -> "Containers";
            case BLOCKS -> "Blocks";
            case BOTH -> "Both";
        };
    }

    private Material actionIcon(GuiSession.ActionFilter filter) {
        return switch (filter) {
            case ANY -> Material.BOOK;
            case ADDED_ONLY -> Material.LIME_DYE;
            case REMOVED_ONLY -> Material.RED_DYE;
        };
    }

    private String actionLabel(GuiSession.ActionFilter filter) {
        return switch (filter) {
            case ANY -> "Any";
            case ADDED_ONLY -> "Added/placed only";
            case REMOVED_ONLY -> "Removed/broken only";
        };
    }

    @Override
    public void handleClick(CPVisualizerPlugin plugin, Player player, GuiSession session, InventoryClickEvent event) {
        int slot = event.getSlot();

        // Each cycling case writes the new value to the session before calling open, so the
        // rebuilt inventory shows it; clicks on any other slot, including empty ones, do nothing.
        switch (slot) {
            case PLAYER_SLOT -> handlePlayerClick(plugin, player, session);
            case KIND_SLOT -> {
                session.setLookupKind(nextKind(session.getLookupKind()));
                open(plugin, player, session);
            }
            case ACTION_SLOT -> {
                session.setCustomActionFilter(nextAction(session.getCustomActionFilter()));
                open(plugin, player, session);
            }
            case MATERIAL_SLOT -> handleMaterialClick(plugin, player, session);
            case SESSIONS_SLOT -> {
                session.setCustomIncludeSessions(!session.isCustomIncludeSessions());
                open(plugin, player, session);
            }
            case RADIUS_SLOT -> {
                session.setCustomRadius(nextRadius(session.getCustomRadius()));
                open(plugin, player, session);
            }
            case TIME_SLOT -> TimeRangeMenu.INSTANCE.open(plugin, player, session);
            case RUN_SLOT -> handleRun(plugin, player, session);
            case BACK_SLOT -> PlayerSelectMenu.INSTANCE.open(plugin, player, session);
            case CLOSE_SLOT -> player.closeInventory();
            default -> {}
        }
    }

    /**
     * Acts as a toggle: with a player set, one click clears it back to Anyone without prompting;
     * with none set, it asks for a name.
     */
    private void handlePlayerClick(CPVisualizerPlugin plugin, Player player, GuiSession session) {
        boolean anyPlayer = session.isCustomAnyPlayer() || session.getTargetPlayer() == null;
        if (!anyPlayer) {
            // Clear back to "Anyone"
            session.setTargetPlayer(null);
            session.setCustomAnyPlayer(true);
            open(plugin, player, session);
            return;
        }
        // The entered text is stored as typed, with no check that such a player exists; build
        // later uses it for the head and the label.
        AnvilTextInput.open(player, "Enter player name", "PlayerName",
                text -> {
                    session.setTargetPlayer(text);
                    session.setCustomAnyPlayer(false);
                    // Reopening is deferred to the next server tick through the scheduler instead
                    // of running inside the input callback; the cancel callback does the same, so
                    // the player lands back here either way, with the session unchanged on cancel.
                    Bukkit.getScheduler().runTask(plugin, () -> open(plugin, player, session));
                },
                () -> Bukkit.getScheduler().runTask(plugin, () -> open(plugin, player, session)));
    }

    private void handleMaterialClick(CPVisualizerPlugin plugin, Player player, GuiSession session) {
        AnvilTextInput.open(player, "Material name (or \"clear\")", "IRON_INGOT",
                text -> {
                    // "clear" and "none" in any letter case remove the filter; any other text,
                    // including an unknown material name, is stored as given.
                    if (text.equalsIgnoreCase("clear") || text.equalsIgnoreCase("none")) {
                        session.setCustomMaterialFilter(null);
                    } else {
                        session.setCustomMaterialFilter(text);
                    }
                    Bukkit.getScheduler().runTask(plugin, () -> open(plugin, player, session));
                },
                () -> Bukkit.getScheduler().runTask(plugin, () -> open(plugin, player, session)));
    }

    /**
     * The checks run in a fixed order, so a missing time range sends the player to TimeRangeMenu
     * before the player-or-radius rule is looked at. For example, with Anyone, radius 0 and time
     * 0, the player sees only the time message.
     */
    private void handleRun(CPVisualizerPlugin plugin, Player player, GuiSession session) {
        boolean anyPlayer = session.isCustomAnyPlayer() || session.getTargetPlayer() == null;
        if (session.getTimeRangeSeconds() <= 0) {
            player.sendMessage(Component.text("Pick a time range first.", NamedTextColor.RED));
            TimeRangeMenu.INSTANCE.open(plugin, player, session);
            return;
        }
        // With no player, a radius above 0 is required: Anyone with radius 25 passes, but Anyone
        // with radius 0 reopens this menu with the message.
        if (anyPlayer && session.getCustomRadius() <= 0) {
            player.sendMessage(Component.text("CoreProtect needs either a specific player or a radius when no player is set. "
                    + "Set one of those first.", NamedTextColor.RED));
            open(plugin, player, session);
            return;
        }
        ResultsMenu.INSTANCE.fetchAndOpen(plugin, player, session);
    }

    /**
     * Cycles Containers, Blocks, Both and back to Containers, the order named in the button's
     * lore.
     */
    private GuiSession.LookupKind nextKind(GuiSession.LookupKind current) {
        return switch (current) {
            case CONTAINERS -> GuiSession.LookupKind.BLOCKS;
            case BLOCKS -> GuiSession.LookupKind.BOTH;
            case BOTH -> GuiSession.LookupKind.CONTAINERS;
        };
    }

    private GuiSession.ActionFilter nextAction(GuiSession.ActionFilter current) {
        return switch (current) {
            case ANY -> GuiSession.ActionFilter.ADDED_ONLY;
            case ADDED_ONLY -> GuiSession.ActionFilter.REMOVED_ONLY;
            case REMOVED_ONLY -> GuiSession.ActionFilter.ANY;
        };
    }

    /**
     * Finds the current value in RADIUS_PRESETS and returns the next one, wrapping at the end. For
     * example, 25 gives 50, and 250 gives index (5 + 1) % 6 = 0, so 0; a value not in the list,
     * such as 30, also resets to 0.
     */
    private int nextRadius(int current) {
        for (int i = 0; i < RADIUS_PRESETS.length; i++) {
            if (RADIUS_PRESETS[i] == current) {
                return RADIUS_PRESETS[(i + 1) % RADIUS_PRESETS.length];
            }
        }
        return RADIUS_PRESETS[0];
    }
}
