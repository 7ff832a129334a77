package net.melteno.cpviz.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.time.Instant;

import org.bukkit.Material;
import org.junit.jupiter.api.Test;

class FormatTest {

    @Test
    void namesAndIcons() {
        assertEquals("Iron Ingot", Format.materialName("IRON_INGOT"));
        assertEquals("Oak Log", Format.materialName(" oak log "));
        assertEquals(Material.IRON_INGOT, Format.iconFor("IRON_INGOT"));
        assertEquals(Material.PAPER, Format.iconFor("NOT_A_BLOCK"));
    }

    @Test
    void amountsAndTimes() {
        assertEquals("+3", Format.signed(3));
        assertEquals("-2", Format.signed(-2));
        // 48 h is whole days and prints "2d"; 36 h isn't and stays in hours.
        assertEquals("2d", Format.duration(48 * 3600));
        assertEquals("36h", Format.duration(36 * 3600));
        assertEquals("45s", Format.duration(45));
        // Even if the clock ticks between the two reads, 301 s still prints "5m ago".
        assertEquals("5m ago", Format.relative(Instant.now().getEpochSecond() - 300));
    }
}
