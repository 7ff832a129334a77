package net.melteno.cpviz;

import static net.melteno.cpviz.TestServer.play;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.stream.IntStream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/** Each job of the GUI, played through the stand-in server the way a moderator plays it. */
class JobsTest {

    /**
     * A fresh folder per test, so each server gets its own log.
     */
    @TempDir
    Path dir;
    StandInServer server;

    @BeforeEach
    void start() throws Exception {
        // Times are seconds before start. Within the last hour, Steve has +12 and -4 iron at one
        // chest, two oak logs broken at different spots and -3 gold in world_old; the diamond (20
        // h) and dirt (30 h) rows only show with longer lookbacks.
        server = TestServer.start(dir,
                "container 100 Steve world 10 64 -3 IRON_INGOT 1 12",
                "container 90 Steve world 10 64 -3 IRON_INGOT 0 4",
                "block 80 Steve world 12 64 -2 OAK_LOG 0 1",
                "block 70 Steve world 14 64 -2 OAK_LOG 0 1",
                "container 60 Steve world_old 1 64 1 GOLD_INGOT 0 3",
                "container 72000 Steve world 0 64 0 DIAMOND 1 1",
                "container 108000 Steve world 0 64 0 DIRT 1 1",
                "container 50 Alex world 5 64 5 COBBLESTONE 1 8",
                "container 45 Alex world 5 64 5 COBBLESTONE 0 8",
                "block 40 Alex world 3 64 3 OAK_LOG 1 1",
                "session 2000 Steve world 0 64 0 AIR 1 0",
                "session 100 Steve world 0 64 0 AIR 0 0");
    }

    /** Opens the results of Steve's containers and blocks of the last hour. */
    private String steveResults(String who) {
        // Click numbers are menu slots; 49 opens the name search and 2 is the anvil's result slot.
        return play(server, "join " + who, "/cpviz", "click 49", "type Steve", "click 2", "click 15", "click 10");
    }

    @Test
    void opensTheGuiForPlayersOnly() {
        assertTrue(play(server, "/cpviz").contains("| Only players can open CPViz."));
        String menu = play(server, "join Mod op", "/cpviz");
        assertTrue(menu.contains("# CoreViz » Select Player\n  0: 1 PLAYER_HEAD \"Mod\""));
        assertTrue(menu.contains("49: 1 NAME_TAG \"Search by name\""));
        assertTrue(play(server, "join Guest", "/cpviz").contains("do not have permission"));
    }

    @Test
    void picksTheTargetByHeadOrSearch() {
        assertTrue(play(server, "join Mod op", "/cpviz", "click 0").contains("# What to look up for Mod?"));
        // Closing the search anvil cancels it and leads back to the player list.
        assertTrue(play(server, "click 18", "click 49", "close").contains("# CoreViz » Select Player"));
        assertTrue(play(server, "click 49", "type Steve", "click 2").contains("# What to look up for Steve?"));
    }

    @Test
    void looksUpOnlyTheChosenType() {
        play(server, "join Mod op", "/cpviz", "click 49", "type Steve", "click 2");
        String containers = play(server, "click 11", "click 10");
        // +12 and -4 at the same chest merge into one +8.
        assertTrue(containers.contains("\"+8 Iron Ingot\""));
        assertFalse(containers.contains("Oak Log"));
        String blocks = play(server, "click 45", "click 18", "click 13", "click 10");
        // The two logs broke at different spots yet merge, since block buckets ignore position.
        assertTrue(blocks.contains("\"-2 Oak Log\""));
        assertFalse(blocks.contains("Iron Ingot"));
        assertFalse(play(server, "click 45", "click 26").contains("#"));
    }

    @Test
    void customHoursFallBackToTheDefaultOnBadInput() {
        play(server, "join Mod op", "/cpviz", "click 49", "type Steve", "click 2", "click 11");
        // Text that isn't a number falls back to the default lookback, which reaches the diamond
        // 20 h back but not the dirt 30 h back.
        String fallback = play(server, "click 22", "type abc", "click 2");
        assertTrue(fallback.contains("Diamond"));
        assertFalse(fallback.contains("Dirt"));
        assertFalse(play(server, "click 45", "click 22", "type 1", "click 2").contains("Diamond"));
    }

    @Test
    void saysSoWhenCoreProtectIsMissing() throws Exception {
        server = new StandInServer(dir, null);
        assertTrue(play(server, "join Mod op", "/cpviz", "click 0", "click 15", "click 10")
                .contains("| CoreProtect isn't available right now."));
    }

    @Test
    void showsEntriesPagesAndTheEmptyState() throws Exception {
        String results = steveResults("Mod op");
        // Newest first: the gold 60 s back, then the logs, then the iron. An icon's count is the
        // net amount without its sign.
        assertTrue(results.contains("# Results » Steve\n  0: 3 GOLD_INGOT \"-3 Gold Ingot\" | Container transaction"));
        assertTrue(results.contains("1: 2 OAK_LOG \"-2 Oak Log\" | Block change | Player: Steve | World: world"));
        assertTrue(results.contains("8 IRON_INGOT \"+8 Iron Ingot\" glow | Container transaction | Player: Steve"));
        assertTrue(play(server, "click 45").contains("# Time range for Steve"));
        assertTrue(play(server, "click 45", "click 18", "click 18", "click 0", "click 15", "click 10").contains("\"No activity found\""));

        // Containers split by position, so 46 rows make 46 entries; page 2 holding only slot 0
        // shows 45 a page.
        server = TestServer.start(dir, IntStream.range(0, 46)
                .mapToObj(x -> "container 60 Steve world " + x + " 64 0 DIRT 1 1").toArray(String[]::new));
        assertTrue(steveResults("Mod op").contains("\"Page 1 / 2\""));
        String second = play(server, "click 50");
        assertTrue(second.contains("\"Page 2 / 2\""));
        assertTrue(second.contains("  0: 1 DIRT"));
        assertFalse(second.contains("  1: 1 DIRT"));
        assertTrue(play(server, "click 48").contains("\"Page 1 / 2\""));
    }

    @Test
    void actsOnOneEntry() {
        steveResults("Mod op");
        assertTrue(play(server, "click 1", "click 10").contains("# Oak Log breakdown\n  0: 1 OAK_LOG \"-1 Oak Log\""));
        assertTrue(play(server, "click 49").contains("# Oak Log » What next?"));
        assertTrue(play(server, "click 13").contains("# Results » Steve (Oak Log only)"));
        assertTrue(play(server, "click 45").contains("# Results » Steve\n"));
        String teleported = play(server, "click 1", "click 16");
        // The target is the block's centre, one block up: 12, 64, -2 becomes 12.5, 65.0, -1.5.
        assertTrue(teleported.contains("| Teleported to 12, 64, -2\n@ world 12.5, 65.0, -1.5"));
    }

    @Test
    void teleportNeedsThePermissionAndALoadedWorld() {
        steveResults("Mod cpviz.use");
        assertTrue(play(server, "click 1", "click 16").contains("| You don't have permission to teleport."));
        String unloaded = play(server, "join Op op", "/cpviz", "click 49", "type Steve", "click 2", "click 11", "click 10",
                "click 0", "click 16");
        // Slot 0 holds the newest row, the gold one in world_old, which the server doesn't load.
        assertTrue(unloaded.contains("| That world (world_old) isn't loaded."));
    }

    @Test
    void customAnalysisChecksTheTimeFirstThenTheRadius() {
        assertTrue(play(server, "join Mod op", "/cpviz", "click 51", "click 24")
                .contains("| Pick a time range first.\n@ world 0.0, 64.0, 0.0\n# Time range for Anyone"));
        assertTrue(play(server, "click 10").contains("| Set a radius, or pick a specific player"));
        assertTrue(play(server, "click 18", "click 18", "click 51", "click 24")
                .contains("| CoreProtect needs either a specific player or a radius"));
    }

    @Test
    void customAnyoneLookupReadsTheTypeShown() {
        String both = play(server, "join Mod op", "/cpviz", "click 51", "click 20", "click 20", "click 22", "click 10");
        // Alex's +8 and -8 cobblestone net to +0, shown as a stack of 1 with glow.
        assertTrue(both.contains("1 COBBLESTONE \"+0 Cobblestone\" glow"));
        assertTrue(both.contains("\"+1 Oak Log\""));
        assertTrue(both.contains("\"+8 Iron Ingot\""));
        String containers = play(server, "click 45", "click 51", "click 12", "click 24");
        assertTrue(containers.contains("Iron Ingot"));
        assertFalse(containers.contains("Oak Log"));
        String blocks = play(server, "click 45", "click 51", "click 12", "click 24");
        assertTrue(blocks.contains("\"-2 Oak Log\""));
        assertFalse(blocks.contains("Iron Ingot"));
        String steveOnly = play(server, "click 1", "click 13");
        assertTrue(steveOnly.contains("# Results » Anyone (Oak Log only)\n  0: 2 OAK_LOG \"-2 Oak Log\""));
        assertFalse(steveOnly.contains("Alex"));
    }

    @Test
    void customLookupFiltersByActionAndMaterial() {
        String added = play(server, "join Mod op", "/cpviz", "click 51", "click 10", "type Steve", "click 2",
                "click 14", "click 22", "click 10");
        // With only added rows kept, the -4 no longer nets against the +12.
        assertTrue(added.contains("\"+12 Iron Ingot\""));
        assertFalse(added.contains("-4 Iron Ingot") || added.contains("Oak Log"));
        String material = play(server, "click 45", "click 51", "click 14", "click 14", "click 16", "type oak log",
                "click 2", "click 24");
        assertTrue(material.contains("\"-2 Oak Log\""));
        assertFalse(material.contains("Iron Ingot"));
        assertTrue(play(server, "click 45", "click 51", "click 16", "type clear", "click 2")
                .contains("\"Item/Block: Any\""));
    }

    @Test
    void showsANamedPlayersSessions() {
        String sessions = play(server, "join Mod op", "/cpviz", "click 51", "click 10", "type Steve", "click 2",
                "click 18", "click 16", "type player_head", "click 2", "click 22", "click 10");
        // The logout 100 s back is newer than the login 2000 s back, so it comes first.
        assertTrue(sessions.contains("0: 1 PLAYER_HEAD \"-1 Session\" | Session (login/logout)"));
        assertTrue(sessions.contains("1: 1 PLAYER_HEAD \"+1 Session\" glow"));
        assertTrue(play(server, "click 1", "click 10").contains("\"+1 Login\""));
    }
}
