/*
 * Ties an inventory to the menu that built it and to the GuiSession it shows, so code given the
 * inventory's holder can find both. Each build creates the holder, creates the inventory with it,
 * then calls setInventory.
 */
package net.melteno.cpviz.gui;

import net.melteno.cpviz.model.GuiSession;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.jetbrains.annotations.NotNull;

/**
 * An {@link InventoryHolder} that identifies a CPViz menu and carries its session.
 */
public class MenuHolder implements InventoryHolder {

    private final CPVMenu menu;
    private final GuiSession session;
    private Inventory inventory;

    public MenuHolder(CPVMenu menu, GuiSession session) {
        this.menu = menu;
        this.session = session;
    }

    public CPVMenu getMenu() {
        return menu;
    }

    public GuiSession getSession() {
        return session;
    }

    public void setInventory(Inventory inventory) {
        this.inventory = inventory;
    }

    @Override
    public @NotNull Inventory getInventory() {
        return inventory;
    }
}
