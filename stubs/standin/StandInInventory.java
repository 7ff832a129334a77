/* Stand-in server: a menu inventory, and the anvil that takes typed text. */
package standin;

import net.kyori.adventure.text.Component;

import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

public class StandInInventory implements Inventory {

    final InventoryHolder holder;
    final Component title;
    final ItemStack[] items;

    public StandInInventory(InventoryHolder holder, int size, Component title) {
        this.holder = holder;
        this.title = title;
        this.items = new ItemStack[size];
    }

    /** As on a real server, a stack of no items leaves the slot empty. */
    @Override
    public void setItem(int index, ItemStack item) {
        items[index] = item == null || item.getAmount() <= 0 ? null : item;
    }

    @Override
    public InventoryHolder getHolder() {
        return holder;
    }

    public static class Anvil extends StandInInventory implements AnvilInventory {

        /** Null until something is typed: the field then shows the input item's name. */
        String renameText;

        public Anvil(InventoryHolder holder, Component title) {
            super(holder, 3, title);
        }

        @Override
        public String getRenameText() {
            if (renameText != null) {
                return renameText;
            }
            return items[0] == null ? "" : StandInServer.plain(((StandInMeta) items[0].getItemMeta()).displayName);
        }
    }
}
