/* Stand-in for the Paper 1.20.4 API: only the members that CPViz and the stand-in server use. */
package org.bukkit;

import java.util.Locale;

/** Only the materials that CPViz and the sample log name. */
public enum Material {
    AIR, ARROW, BARRIER, BOOK, CHEST, CHEST_MINECART, CLOCK, COBBLESTONE, COMPASS, DIAMOND, DIRT, ENDER_PEARL,
    GOLD_INGOT, HOPPER, IRON_INGOT, LIME_CONCRETE, LIME_DYE, NAME_TAG, NETHERRACK, OAK_DOOR, OAK_LOG, PAPER,
    PLAYER_HEAD, RED_DYE, SPECTRAL_ARROW, SPYGLASS, STONE, TARGET, TORCH, WRITTEN_BOOK;

    public static Material matchMaterial(String name) {
        try {
            // A minecraft: prefix is not stripped here, unlike Paper.
            return valueOf(name.trim().toUpperCase(Locale.ROOT).replace(' ', '_'));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
