package net.melteno.cpviz.model;

/**
 * One row of CoreProtect's log, as the menus read it.
 */
public class LogEntry {

    /**
     * The kind is the first part of Aggregator's bucket key; only CONTAINER adds the position.
     */
    public enum Kind { CONTAINER, BLOCK, SESSION }

    private final Kind kind;
    private final String player;
    private final String world;
    private final int x, y, z;
    /** The Material enum name, e.g. "IRON_INGOT"; never null. */
    private final String material;
    /**
     * Whole seconds; CoreProtectHook drops the milliseconds of CoreProtect's timestamp.
     */
    private final long epochSeconds;
    /**
     * Containers: +added / -removed item count. Blocks: +1 placed / -1 broken. Sessions: +1 login /
     * -1 logout.
     */
    private final int signedAmount;

    /**
     * Arguments are stored unchecked, so a non-null material rests on the caller.
     */
    public LogEntry(Kind kind, String player, String world, int x, int y, int z, String material,
                    long epochSeconds, int signedAmount) {
        this.kind = kind;
        this.player = player;
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
        this.material = material;
        this.epochSeconds = epochSeconds;
        this.signedAmount = signedAmount;
    }

    public Kind getKind() { return kind; }
    public String getPlayer() { return player; }
    public String getWorld() { return world; }
    public int getX() { return x; }
    public int getY() { return y; }
    public int getZ() { return z; }
    public String getMaterial() { return material; }
    public long getEpochSeconds() { return epochSeconds; }
    public int getSignedAmount() { return signedAmount; }
}
