package net.melteno.cpviz.util;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

/**
 * Builds the menu icons.
 */
public class ItemBuilder {

    /**
     * build() changes and returns this same stack, so a second build gives the same instance.
     */
    private final ItemStack item;
    private Component name;
    private final List<Component> lore = new ArrayList<>();
    private boolean glow;

    public ItemBuilder(Material material) {
        this(new ItemStack(material));
    }

    private ItemBuilder(ItemStack item) {
        this.item = item;
    }

    /** A player head showing that player's skin. */
    public static ItemBuilder playerHead(OfflinePlayer player) {
        ItemStack head = new ItemStack(Material.PLAYER_HEAD);
        // getItemMeta hands out a copy, which only counts once it is set back on the stack.
        SkullMeta meta = (SkullMeta) head.getItemMeta();
        meta.setOwningPlayer(player);
        head.setItemMeta(meta);
        return new ItemBuilder(head);
    }

    public ItemBuilder name(Component name) {
        this.name = name;
        return this;
    }

    /** Adds one lore line; an empty line adds nothing. */
    public ItemBuilder lore(String line) {
        // The line must not be null.
        if (!line.isEmpty()) {
            lore.add(Component.text(line, NamedTextColor.GRAY));
        }
        return this;
    }

    public ItemBuilder amount(int amount) {
        item.setAmount(amount);
        return this;
    }

    public ItemBuilder glow(boolean glow) {
        this.glow = glow;
        return this;
    }

    public ItemStack build() {
        ItemMeta meta = item.getItemMeta();
        if (name != null) {
            meta.displayName(name);
        }
        // Lore is always set, so an empty list clears any lore the stack had.
        meta.lore(lore);
        if (glow) {
            // An enchantment whose list is hidden gives the item its glint.
            meta.addEnchant(Enchantment.DURABILITY, 1, true);
            meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        }
        item.setItemMeta(meta);
        return item;
    }
}
