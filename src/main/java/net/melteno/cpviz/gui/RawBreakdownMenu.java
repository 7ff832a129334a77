package net.melteno.cpviz.gui;

import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.melteno.cpviz.CPVisualizerPlugin;
import net.melteno.cpviz.model.AggregatedEntry;
import net.melteno.cpviz.model.GuiSession;
import net.melteno.cpviz.model.LogEntry;
import net.melteno.cpviz.util.Format;
import net.melteno.cpviz.util.ItemBuilder;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;

/**
 * Shows the raw actions that were merged into one aggregated entry - the "receipt" of
 * what happened at that spot, along with the precise timestamp and coordinates of each.
 */
public class RawBreakdownMenu implements CPVMenu {

    /**
     * Shared single instance; the selected entry comes from the GuiSession, not from this object.
     */
    public static final RawBreakdownMenu INSTANCE = new RawBreakdownMenu();

    private static final int BACK_SLOT = 49;

    @Override
    public Inventory build(CPVisualizerPlugin plugin, Player player, GuiSession session) {
        MenuHolder holder = new MenuHolder(this, session);
        AggregatedEntry entry = session.getSelectedEntry();
        String entryLabel;
        if (entry == null) {
            entryLabel = "Breakdown";
        } else {
            // Session entries are titled "Session breakdown"; other kinds use the material name,
            // for example "<material> breakdown".
            entryLabel = (entry.getKind() == LogEntry.Kind.SESSION
                    ? "Session"
                    : Format.materialName(entry.getMaterial())) + " breakdown";
        }
        Inventory inv = Bukkit.createInventory(holder, 54,
                Component.text(entryLabel, NamedTextColor.DARK_AQUA));
        holder.setInventory(inv);

        if (entry != null) {
            List<LogEntry> raw = entry.getRaw();
            int slot = 0;
            for (LogEntry e : raw) {
                // Only the first 45 raw records are shown; later ones are not reachable here
                // because this menu has no paging.
                if (slot >= 45) {
                    break;
                }
                // A zero amount counts as positive, so it shows green and glowing, and for a
                // session row it reads "Login".
                boolean positive = e.getSignedAmount() >= 0;
                NamedTextColor color = positive ? NamedTextColor.GREEN : NamedTextColor.RED;
                boolean isSession = e.getKind() == LogEntry.Kind.SESSION;
                Material icon = isSession ? Material.PLAYER_HEAD : Format.iconFor(e.getMaterial());
                // Session rows carry no material, so the sign of the amount tells login
                // (non-negative) from logout (negative).
                String rowLabel = isSession
                        ? (positive ? "Login" : "Logout")
                        : Format.materialName(e.getMaterial());
                // The stack size is the magnitude clamped to 1..64: an amount of -3 gives 3, -100
                // gives 64 and 0 gives 1.
                inv.setItem(slot++, new ItemBuilder(icon)
                        .name(Component.text(Format.signed(e.getSignedAmount()) + " " + rowLabel, color))
                        .lore("At: " + e.getX() + ", " + e.getY() + ", " + e.getZ() + " (" + e.getWorld() + ")")
                        .lore("Exact time: " + Format.timestamp(e.getEpochSeconds()))
                        .lore(Format.relative(e.getEpochSeconds()))
                        .amount(Math.max(1, Math.min(64, Math.abs(e.getSignedAmount()))))
                        .glow(positive)
                        .build());
            }
        }

        inv.setItem(BACK_SLOT, new ItemBuilder(Material.ARROW)
                .name(Component.text("Back to results", NamedTextColor.GRAY))
                .build());
        return inv;
    }

    @Override
    public void handleClick(CPVisualizerPlugin plugin, Player player, GuiSession session, InventoryClickEvent event) {
        // Clicks on any other slot, including the record items, are ignored.
        if (event.getSlot() == BACK_SLOT) {
            EntryActionMenu.INSTANCE.open(plugin, player, session);
        }
    }
}
