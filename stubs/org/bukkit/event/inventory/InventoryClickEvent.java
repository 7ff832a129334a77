/* Stand-in for the Paper 1.20.4 API: only the members that CPViz and the stand-in server use. */
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Inventory;

public class InventoryClickEvent {

    private final HumanEntity whoClicked;
    private final Inventory top;
    private final Inventory clicked;
    private final int slot;

    public InventoryClickEvent(HumanEntity whoClicked, Inventory top, Inventory clicked, int slot) {
        this.whoClicked = whoClicked;
        this.top = top;
        this.clicked = clicked;
        this.slot = slot;
    }

    public HumanEntity getWhoClicked() { return whoClicked; }
    /** The top inventory of the view. */
    public Inventory getInventory() { return top; }
    public Inventory getClickedInventory() { return clicked; }
    public int getSlot() { return slot; }

    /** The stand-in's clicks move no items, so there is nothing to cancel. */
    public void setCancelled(boolean cancel) {}
}
