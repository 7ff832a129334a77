package net.melteno.cpviz.hook;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;

import net.melteno.cpviz.CPVisualizerPlugin;
import net.melteno.cpviz.TestServer;
import net.melteno.cpviz.model.LogEntry;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CoreProtectHookTest {

    @TempDir
    Path dir;
    CoreProtectHook hook;

    @BeforeEach
    void start() throws Exception {
        // The returned server is unused; the hook is reached through Bukkit's static plugin
        // manager.
        TestServer.start(dir,
                "container 100 Steve world 10 64 0 IRON_INGOT 1 5",
                "container 200 Steve world 10 64 0 IRON_INGOT 0 2",
                "container 7200 Steve world 10 64 0 DIAMOND 1 1",
                "container 150 Alex world 300 64 0 DIRT 1 3",
                "block 50 Steve world 500 64 0 STONE 0 1",
                "block 60 Steve world 0 64 0 TORCH 1 1",
                "session 80 Steve world 0 64 0 AIR 1 0",
                "session 40 Steve world 0 64 0 AIR 0 0");
        hook = ((CPVisualizerPlugin) Bukkit.getPluginManager().getPlugin("CPViz")).getHook();
    }

    private static List<Integer> amounts(List<LogEntry> entries) {
        return entries.stream().map(LogEntry::getSignedAmount).toList();
    }

    @Test
    void filtersByUserTimeAndActionNewestFirst() {
        // The diamond 7200 s back lies outside the hour; +5 at 100 s comes before -2 at 200 s.
        assertEquals(List.of(5, -2), amounts(hook.lookupContainers("Steve", 3600, 10, null, 0, null)));
        assertEquals(List.of(5), amounts(hook.lookupContainers("Steve", 3600, 10, null, 0, 1)));
        List<LogEntry> broken = hook.lookupBlocks("Steve", 3600, 10, null, 0, 0);
        // Action 0 keeps the broken stone and drops the placed torch.
        assertEquals(List.of(-1), amounts(broken));
        assertEquals("STONE", broken.get(0).getMaterial());
        assertEquals(List.of(-1, 1), amounts(hook.lookupSessions("Steve", 3600, 10)));
    }

    @Test
    void boundsByRadiusAndMaxRows() {
        Location centre = new Location(Bukkit.getWorld("world"), 0, 64, 0);
        // Alex's chest at x 300 lies outside radius 20 of the centre.
        assertEquals(List.of(5, -2), amounts(hook.lookupContainers(null, 3600, 10, centre, 20, null)));
        // The limit counts rows kept with action 1: Steve's +5 and Alex's +3.
        assertEquals(List.of(5, 3), amounts(hook.lookupContainers(null, 3600, 2, null, 0, 1)));
        // The +5 row, dropped by action 0, doesn't use up the one-row limit.
        assertEquals(List.of(-2), amounts(hook.lookupContainers("Steve", 3600, 1, null, 0, 0)));
    }
}
