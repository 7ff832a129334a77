/*
 * Groups log records into one row keyed by the first record's kind, player, world, block position
 * and material, keeping each record added, a running total of their signed amounts, and the
 * earliest and latest timestamps seen.
 */
package net.melteno.cpviz.model;

import java.util.ArrayList;
import java.util.List;

public class AggregatedEntry {

    private final LogEntry.Kind kind;
    private final String player;
    private final String world;
    private final int x, y, z;
    private final String material;
    private int netAmount;
    private long bucketStart;
    private long bucketEnd;
    private final List<LogEntry> raw = new ArrayList<>();

    /**
     * Identity fields and both bucket bounds come from the first record before add runs, so that
     * record counts once in netAmount and raw.
     */
    public AggregatedEntry(LogEntry first) {
        this.netAmount = 0;
        this.kind = first.getKind();
        this.player = first.getPlayer();
        this.world = first.getWorld();
        this.x = first.getX();
        this.y = first.getY();
        this.z = first.getZ();
        this.material = first.getMaterial();
        this.bucketStart = first.getEpochSeconds();
        this.bucketEnd = first.getEpochSeconds();
        add(first);
    }

    /**
     * Adds without checking identity or fits; callers decide membership. Timestamps outside the
     * current bounds widen them.
     */
    public void add(LogEntry entry) {
        raw.add(entry);
        netAmount += entry.getSignedAmount();
        if (entry.getEpochSeconds() < bucketStart) bucketStart = entry.getEpochSeconds();
        if (entry.getEpochSeconds() > bucketEnd) bucketEnd = entry.getEpochSeconds();
    }

    /**
     * Measured only from bucketStart, in both directions: with bucketStart 100 and window 60,
     * times 40 through 160 fit and 161 does not. An earlier record added later moves bucketStart
     * down and shifts the window.
     */
    public boolean fits(LogEntry entry, long windowSeconds) {
        return Math.abs(entry.getEpochSeconds() - bucketStart) <= windowSeconds;
    }

    public LogEntry.Kind getKind() { return kind; }
    public String getPlayer() { return player; }
    public String getWorld() { return world; }
    public int getX() { return x; }
    public int getY() { return y; }
    public int getZ() { return z; }
    public String getMaterial() { return material; }
    public int getNetAmount() { return netAmount; }
    public long getBucketStart() { return bucketStart; }
    public long getBucketEnd() { return bucketEnd; }
    public int getRawCount() { return raw.size(); }
    public List<LogEntry> getRaw() { return raw; }
}
