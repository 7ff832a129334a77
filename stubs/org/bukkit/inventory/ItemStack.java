/* Stand-in for the Paper 1.20.4 API: only the members that CPViz and the stand-in server use. */
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

import standin.StandInMeta;

public class ItemStack {

    private final Material type;
    private int amount = 1;
    private StandInMeta meta = new StandInMeta();

    public ItemStack(Material type) {
        this.type = type;
    }

    public Material getType() { return type; }
    public int getAmount() { return amount; }
    public void setAmount(int amount) { this.amount = amount; }

    /** A copy, as on a real server: changes show only after setItemMeta. */
    public ItemMeta getItemMeta() { return meta.copy(); }

    public boolean setItemMeta(ItemMeta meta) {
        // Null throws here, while Paper clears the meta.
        this.meta = ((StandInMeta) meta).copy();
        return true;
    }
}
