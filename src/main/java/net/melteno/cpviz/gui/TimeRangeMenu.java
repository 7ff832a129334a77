/*
 * Offers lookback presets from the plugin configuration as clocks in slots 10 to 16, plus an anvil
 * prompt for a custom number of hours. Either choice stores the window in the GuiSession as
 * seconds and starts ResultsMenu.fetchAndOpen. Custom text that is unparsable or not positive
 * falls back to the configured default lookback. Back returns to LookupTypeMenu.
 */
package net.melteno.cpviz.gui;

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

/**
 * Lets the viewer pick a common lookback window or type a custom number of hours.
 */
public class TimeRangeMenu implements CPVMenu {

    /**
     * Shared single instance; the chosen range is kept in the GuiSession.
     */
    public static final TimeRangeMenu INSTANCE = new TimeRangeMenu();

    /**
     * Presets fill the middle row of the 27-slot menu from slot 10; custom, back and close sit in
     * the bottom row.
     */
    private static final int PRESETS_START_SLOT = 10;
    private static final int CUSTOM_SLOT = 22;
    private static final int BACK_SLOT = 18;
    private static final int CLOSE_SLOT = 26;

    @Override
    public Inventory build(CPVisualizerPlugin plugin, Player player, GuiSession session) {
        MenuHolder holder = new MenuHolder(this, session);
        String targetLabel = session.getTargetPlayer() != null ? session.getTargetPlayer() : "Anyone";
        Inventory inv = Bukkit.createInventory(holder, 27,
                Component.text("Time range for " + targetLabel, NamedTextColor.DARK_AQUA));
        holder.setInventory(inv);

        List<Integer> presets = plugin.getLookbackPresetsHours();
        int slot = PRESETS_START_SLOT;
        for (int hours : presets) {
            // At most seven presets fit in slots 10 to 16; any extra configured values are not
            // shown, and handleClick applies the same 16 limit.
            if (slot > 16) {
                break;
            }
            inv.setItem(slot++, new ItemBuilder(Material.CLOCK)
                    .name(Component.text(presetLabel(hours), NamedTextColor.YELLOW))
                    .lore("Look back " + presetLabel(hours))
                    .build());
        }
        inv.setItem(CUSTOM_SLOT, new ItemBuilder(Material.PAPER)
                .name(Component.text("Custom...", NamedTextColor.AQUA))
                .lore("Type a number of hours")
                .build());
        inv.setItem(BACK_SLOT, new ItemBuilder(Material.ARROW)
                .name(Component.text("Back", NamedTextColor.GRAY))
                .build());
        inv.setItem(CLOSE_SLOT, new ItemBuilder(Material.BARRIER)
                .name(Component.text("Close", NamedTextColor.RED))
                .build());
        return inv;
    }

    private String presetLabel(int hours) {
        // Whole multiples of a day show in days and everything else in hours: 48 gives "2d", 36
        // gives "36h", 12 gives "12h" and 0 gives "0h".
        if (hours % 24 == 0 && hours >= 24) {
            return (hours / 24) + "d";
        }
        return hours + "h";
    }

    @Override
    public void handleClick(CPVisualizerPlugin plugin, Player player, GuiSession session, InventoryClickEvent event) {
        int slot = event.getSlot();
        if (slot == BACK_SLOT) {
            LookupTypeMenu.INSTANCE.open(plugin, player, session);
            return;
        }
        if (slot == CLOSE_SLOT) {
            player.closeInventory();
            return;
        }
        if (slot == CUSTOM_SLOT) {
            AnvilTextInput.open(player, "Hours to look back", "24",
                    text -> {
                        // Invalid input does not reopen the prompt; it silently uses the
                        // configured default.
                        long lookbackHours = parseHoursOrDefault(text, plugin.getDefaultLookbackHours());
                        // The multiplication is done in long: 72 hours becomes 259200 seconds.
                        session.setTimeRangeSeconds(lookbackHours * 3600L);
                        // The results lookup is started through the scheduler rather than directly
                        // inside the prompt callback.
                        Bukkit.getScheduler().runTask(plugin, () -> ResultsMenu.INSTANCE.fetchAndOpen(plugin, player, session));
                    },
                    () -> Bukkit.getScheduler().runTask(plugin, () -> open(plugin, player, session)));
            return;
        }

        List<Integer> presets = plugin.getLookbackPresetsHours();
        // The slot maps straight to a preset index: slot 12 selects the third configured preset.
        int index = slot - PRESETS_START_SLOT;
        // Presets are only shown in slots 10..16
        if (index >= 0 && slot <= 16 && index < presets.size()) {
            // The int preset is widened to long before the multiplication, so large hour values do
            // not overflow int.
            long hours = presets.get(index);
            session.setTimeRangeSeconds(hours * 3600L);
            ResultsMenu.INSTANCE.fetchAndOpen(plugin, player, session);
        }
    }

    private long parseHoursOrDefault(String text, long fallback) {
        try {
            // Surrounding spaces are trimmed: " 12 " gives 12. "0" and "-5" fall back to the
            // default, and "1.5" throws NumberFormatException, which also falls back.
            long value = Long.parseLong(text.trim());
            return value > 0 ? value : fallback;
        } catch (NumberFormatException ex) {
            return fallback;
        }
    }
}
