package net.melteno.cpviz.aggregate;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.melteno.cpviz.model.AggregatedEntry;
import net.melteno.cpviz.model.LogEntry;

/**
 * Merges log rows of the same kind, player, world and material that lie within a time window of
 * each other into one {@link AggregatedEntry}.
 */
public class Aggregator {

    private final long windowSeconds;

    public Aggregator(long windowSeconds) {
        this.windowSeconds = windowSeconds;
    }

    /**
     * Rows are taken in time order; each joins the open bucket of its key when that bucket fits it,
     * and otherwise opens a new one. Containers are keyed by position as well; blocks and sessions
     * are not, so their buckets can span several spots. Returns the newest bucket first.
     */
    public List<AggregatedEntry> aggregate(List<LogEntry> rows) {
        // A sorted copy, so the caller's list keeps its order; List.sort is stable, so rows of
        // equal time keep their input order.
        List<LogEntry> sorted = new ArrayList<>(rows);
        sorted.sort(Comparator.comparingLong(LogEntry::getEpochSeconds));
        Map<String, AggregatedEntry> open = new HashMap<>();
        List<AggregatedEntry> buckets = new ArrayList<>();
        for (LogEntry row : sorted) {
            // E.g. "CONTAINER|Steve|world|IRON_INGOT|10|64|-3"; a block or session key stops after
            // the material.
            String key = row.getKind() + "|" + row.getPlayer() + "|" + row.getWorld() + "|" + row.getMaterial()
                    + (row.getKind() == LogEntry.Kind.CONTAINER ? "|" + row.getX() + "|" + row.getY() + "|" + row.getZ() : "");
            AggregatedEntry bucket = open.get(key);
            // Only the latest bucket of a key stays open. With a 300 s window, rows at 1000 and
            // 1300 s share one, while a row at 1301 s opens another (see AggregatorTest).
            if (bucket != null && bucket.fits(row, windowSeconds)) {
                bucket.add(row);
            } else {
                bucket = new AggregatedEntry(row);
                open.put(key, bucket);
                buckets.add(bucket);
            }
        }
        buckets.sort(Comparator.comparingLong(AggregatedEntry::getBucketEnd).reversed());
        return buckets;
    }
}
