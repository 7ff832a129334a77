package net.melteno.cpviz.aggregate;

import static net.melteno.cpviz.model.LogEntry.Kind.BLOCK;
import static net.melteno.cpviz.model.LogEntry.Kind.CONTAINER;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import net.melteno.cpviz.model.AggregatedEntry;
import net.melteno.cpviz.model.LogEntry;

import org.junit.jupiter.api.Test;

class AggregatorTest {

    private static LogEntry row(LogEntry.Kind kind, String player, int x, String material, long time, int amount) {
        return new LogEntry(kind, player, "world", x, 64, 0, material, time, amount);
    }

    @Test
    void mergesTheSameKeyWithinTheWindowAndSplitsTheRest() {
        // With a window of 300, 1000 and 1300 merge to 5 - 2 = 3, while 1301 no longer fits that
        // bucket and starts its own; Alex and DIRT get separate keys.
        List<AggregatedEntry> buckets = new Aggregator(300).aggregate(List.of(
                row(CONTAINER, "Steve", 1, "IRON_INGOT", 1301, 4),
                row(CONTAINER, "Steve", 1, "IRON_INGOT", 1000, 5),
                row(CONTAINER, "Steve", 1, "IRON_INGOT", 1300, -2),
                row(CONTAINER, "Alex", 1, "IRON_INGOT", 1100, 1),
                row(CONTAINER, "Steve", 1, "DIRT", 1200, 7)));

        assertEquals(List.of(1301L, 1300L, 1200L, 1100L), buckets.stream().map(AggregatedEntry::getBucketEnd).toList());
        assertEquals(List.of(4, 3, 7, 1), buckets.stream().map(AggregatedEntry::getNetAmount).toList());
    }

    @Test
    void containersSplitByPositionButBlocksDoNot() {
        List<AggregatedEntry> buckets = new Aggregator(300).aggregate(List.of(
                row(CONTAINER, "Steve", 1, "DIRT", 1000, 1),
                row(CONTAINER, "Steve", 2, "DIRT", 1001, 1),
                row(BLOCK, "Steve", 1, "DIRT", 1002, 1),
                row(BLOCK, "Steve", 2, "DIRT", 1003, 1)));

        // The block rows at x 1 and 2 share one bucket; the containers at those spots stay apart.
        assertEquals(List.of(2, 1, 1), buckets.stream().map(AggregatedEntry::getRawCount).toList());
        // The block bucket ends at 1003, the newest, so it comes first.
        assertEquals(BLOCK, buckets.get(0).getKind());
    }
}
