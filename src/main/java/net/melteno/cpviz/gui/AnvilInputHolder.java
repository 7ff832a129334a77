/*
 * Holds the state of one anvil text prompt: a callback that takes the entered text, a callback for
 * when the prompt is abandoned, a confirmed flag, and the inventory it backs.
 */
package net.melteno.cpviz.gui;

import java.util.function.Consumer;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.jetbrains.annotations.NotNull;

/**
 * Holder for an anvil text input inventory, carrying its confirm and cancel callbacks.
 */
public class AnvilInputHolder implements InventoryHolder {

    private final Consumer<String> onConfirm;
    private final Runnable onCancel;
    private boolean confirmed = false;
    /**
     * Null until setInventory runs, so it must be set right after the inventory is created and
     * before getInventory is read.
     */
    private Inventory inventory;

    public AnvilInputHolder(Consumer<String> onConfirm, Runnable onCancel) {
        this.onConfirm = onConfirm;
        this.onCancel = onCancel;
    }

    public Consumer<String> getOnConfirm() {
        return onConfirm;
    }

    public Runnable getOnCancel() {
        return onCancel;
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    public void setConfirmed(boolean confirmed) {
        this.confirmed = confirmed;
    }

    public void setInventory(Inventory inventory) {
        this.inventory = inventory;
    }

    @Override
    public @NotNull Inventory getInventory() {
        return inventory;
    }
}
