/*
 * Opens an anvil screen whose owner is an AnvilInputHolder carrying the confirm and cancel
 * callbacks, with a named paper placed in the first slot so the anvil shows the placeholder as
 * starting text.
 */
package net.melteno.cpviz.util;

import java.util.function.Consumer;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.melteno.cpviz.gui.AnvilInputHolder;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Opens an anvil UI for single-line text input.
 * A paper item named with the placeholder text is put in slot 0.
 */
public final class AnvilTextInput {

    private AnvilTextInput() {}

    public static void open(Player player,
                            String title,
                            String placeholder,
                            Consumer<String> onConfirm,
                            Runnable onCancel) {
        // The inventory needs its holder at creation and the holder needs the inventory
        // afterwards, hence create, then setInventory.
        AnvilInputHolder holder = new AnvilInputHolder(onConfirm, onCancel);
        Inventory inv = Bukkit.createInventory(holder, InventoryType.ANVIL, Component.text(title));
        holder.setInventory(inv);

        ItemStack input = new ItemStack(Material.PAPER);
        ItemMeta meta = input.getItemMeta();
        // Without item meta the paper goes in unnamed and the placeholder is not shown.
        if (meta != null) {
            meta.displayName(Component.text(placeholder, NamedTextColor.WHITE));
            input.setItemMeta(meta);
        }
        inv.setItem(0, input);

        // Nothing in this method runs the callbacks; the holder keeps them until one is invoked.
        player.openInventory(inv);
    }
}
