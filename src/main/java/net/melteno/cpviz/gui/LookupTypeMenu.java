/*
 * Shows a three-row screen asking which log kind to search for the session's target player. Each
 * of the three choices stores its LookupKind in the session and moves straight on to
 * TimeRangeMenu. Back returns to PlayerSelectMenu, close shuts the inventory, and other slots do
 * nothing.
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
 * Ask whether the lookup should cover containers, blocks, or both.
 */
public class LookupTypeMenu implements CPVMenu {

    public static final LookupTypeMenu INSTANCE = new LookupTypeMenu();

    /**
     * The choices sit on the middle row at 11, 13 and 15, and back and close take the bottom row's
     * first and last slots, 18 and 26 of the 27.
     */
    private static final int CONTAINERS_SLOT = 11;
    private static final int BLOCKS_SLOT = 13;
    private static final int BOTH_SLOT = 15;
    private static final int BACK_SLOT = 18;
    private static final int CLOSE_SLOT = 26;

    @Override
    public Inventory build(CPVisualizerPlugin plugin, Player player, GuiSession session) {
        MenuHolder holder = new MenuHolder(this, session);
        // With no target player, the title reads "?" instead of a name.
        String target = session.getTargetPlayer() == null ? "?" : session.getTargetPlayer();
        Inventory inv = Bukkit.createInventory(holder, 27, Component.text("What to look up for " + target + "?", NamedTextColor.DARK_AQUA));
        holder.setInventory(inv);

        inv.setItem(CONTAINERS_SLOT, new ItemBuilder(Material.CHEST)
                .name(Component.text("Containers", NamedTextColor.YELLOW))
                .lore("Items added/removed from chests,")
                .lore("hoppers, furnaces, shulkers, etc.")
                .build());

        inv.setItem(BLOCKS_SLOT, new ItemBuilder(Material.STONE)
                .name(Component.text("Blocks", NamedTextColor.YELLOW))
                .lore("Blocks placed or broken")
                .build());

        inv.setItem(BOTH_SLOT, new ItemBuilder(Material.CHEST_MINECART)
                .name(Component.text("Both", NamedTextColor.YELLOW))
                .lore("Containers and blocks together")
                .build());

        inv.setItem(BACK_SLOT, new ItemBuilder(Material.ARROW).name(Component.text("Back", NamedTextColor.GRAY)).build());
        inv.setItem(CLOSE_SLOT, new ItemBuilder(Material.BARRIER).name(Component.text("Close", NamedTextColor.RED)).build());
        return inv;
    }

    @Override
    public void handleClick(CPVisualizerPlugin plugin, Player player, GuiSession session, InventoryClickEvent event) {
        int slot = event.getSlot();
        // Each choice sets the kind before opening TimeRangeMenu, so that menu sees the new value;
        // back changes nothing in the session.
        switch (slot) {
            case CONTAINERS_SLOT -> {
                session.setLookupKind(GuiSession.LookupKind.CONTAINERS);
                TimeRangeMenu.INSTANCE.open(plugin, player, session);
            }
            case BLOCKS_SLOT -> {
                session.setLookupKind(GuiSession.LookupKind.BLOCKS);
                TimeRangeMenu.INSTANCE.open(plugin, player, session);
            }
            case BOTH_SLOT -> {
                session.setLookupKind(GuiSession.LookupKind.BOTH);
                TimeRangeMenu.INSTANCE.open(plugin, player, session);
            }
            case BACK_SLOT -> PlayerSelectMenu.INSTANCE.open(plugin, player, session);
            case CLOSE_SLOT -> player.closeInventory();
            default -> {}
        }
    }
}
