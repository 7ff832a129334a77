package net.melteno.cpviz.gui;

import net.melteno.cpviz.CPVisualizerPlugin;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.InventoryHolder;

/**
 * Hands clicks in CPViz menus to their menu, and the anvil text input to its callbacks.
 */
public class MenuListener implements Listener {

    /** The anvil's result slot; clicking it confirms the typed text. */
    private static final int ANVIL_RESULT_SLOT = 2;

    private final CPVisualizerPlugin plugin;

    public MenuListener(CPVisualizerPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onClick(InventoryClickEvent event) {
        // The view's top inventory, where a menu or the anvil sits.
        InventoryHolder holder = event.getInventory().getHolder();
        // Clicks in the player's own inventory below a menu are cancelled but not handed on.
        boolean inTop = event.getClickedInventory() == event.getInventory();
        if (holder instanceof MenuHolder menuHolder) {
            // Every click in the view is cancelled, so no item can be taken from a menu or moved
            // into it.
            event.setCancelled(true);
            if (inTop) {
                menuHolder.getMenu().handleClick(plugin, (Player) event.getWhoClicked(), menuHolder.getSession(), event);
            }
        } else if (holder instanceof AnvilInputHolder anvilHolder) {
            event.setCancelled(true);
            if (inTop && event.getSlot() == ANVIL_RESULT_SLOT) {
                // Confirmed before closing, so the close below doesn't run onCancel.
                anvilHolder.setConfirmed(true);
                String text = ((AnvilInventory) event.getInventory()).getRenameText();
                // Closed before onConfirm runs, so a menu that the callback opens isn't closed by
                // this call.
                event.getWhoClicked().closeInventory();
                anvilHolder.getOnConfirm().accept(text);
            }
        }
    }

    @EventHandler
    public void onClose(InventoryCloseEvent event) {
        // Any close of an unconfirmed anvil runs onCancel, whether by Escape or by another
        // inventory opening over it.
        if (event.getInventory().getHolder() instanceof AnvilInputHolder anvilHolder && !anvilHolder.isConfirmed()) {
            anvilHolder.getOnCancel().run();
        }
    }
}
