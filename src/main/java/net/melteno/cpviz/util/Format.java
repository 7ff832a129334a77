package net.melteno.cpviz.util;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import org.bukkit.Material;

/**
 * Text and icons that the menus show.
 */
public final class Format {

    /**
     * Times show in the server's zone, not the viewer's.
     */
    private static final DateTimeFormatter TIMESTAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
            .withZone(ZoneId.systemDefault());

    private Format() {}

    /** The material of that name, or paper for a name that isn't one. */
    public static Material iconFor(String material) {
        // matchMaterial also accepts lower case and spaces, so "iron ingot" gives IRON_INGOT.
        Material icon = Material.matchMaterial(material);
        return icon != null ? icon : Material.PAPER;
    }

    /** "IRON_INGOT" or "iron ingot" becomes "Iron Ingot". */
    public static String materialName(String material) {
        StringBuilder name = new StringBuilder();
        // A leading "_" survives trim and splits off an empty first word, which the check below
        // skips: "_DIRT" becomes "Dirt".
        for (String word : material.trim().toLowerCase(Locale.ROOT).split("[_ ]+")) {
            if (!word.isEmpty()) {
                if (name.length() > 0) name.append(' ');
                name.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
            }
        }
        return name.toString();
    }

    /** 3 becomes "+3", -2 stays "-2" and 0 is "+0". */
    public static String signed(int amount) {
        return amount >= 0 ? "+" + amount : String.valueOf(amount);
    }

    /** How long ago, e.g. "5m ago". */
    public static String relative(long epochSeconds) {
        // A time in the future shows as "0s ago".
        return duration(Math.max(0, Instant.now().getEpochSecond() - epochSeconds)) + " ago";
    }

    public static String timestamp(long epochSeconds) {
        return TIMESTAMP.format(Instant.ofEpochSecond(epochSeconds));
    }

    /** Whole days as "2d", else whole hours, minutes or seconds: 129600 is "36h", 300 is "5m". */
    public static String duration(long seconds) {
        if (seconds >= 86400 && seconds % 86400 == 0) return seconds / 86400 + "d";
        // Hours, minutes and seconds are truncated: 5399 is "1h", 119 is "1m", and 90000 (25 h) is
        // "25h", not days.
        if (seconds >= 3600) return seconds / 3600 + "h";
        if (seconds >= 60) return seconds / 60 + "m";
        return seconds + "s";
    }
}
