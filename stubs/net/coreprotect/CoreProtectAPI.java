/*
 * Stand-in for CoreProtect's API: only the calls that CPViz makes, answered from a plain text log
 * with one row a line: kind (container, block or session), seconds before the server started,
 * user, world, x, y, z, type (a Material name), action (0 removed, broken or logout; 1 added,
 * placed or login) and amount. Blank lines and lines starting with # are skipped.
 */
package net.coreprotect;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;

public class CoreProtectAPI {

    /** The log's rows, the time turned into epoch seconds, newest first. */
    private final List<String[]> rows = new ArrayList<>();

    CoreProtectAPI(List<String> lines) {
        long start = System.currentTimeMillis() / 1000;
        for (String line : lines) {
            if (!line.isBlank() && !line.startsWith("#")) {
                String[] row = line.trim().split("\\s+");
                row[1] = String.valueOf(start - Long.parseLong(row[1]));
                rows.add(row);
            }
        }
        rows.sort(Comparator.comparingLong((String[] row) -> Long.parseLong(row[1])).reversed());
    }

    public boolean isEnabled() {
        // Always true here; CoreProtect returns false when its API is turned off in its config.
        return true;
    }

    public int APIVersion() {
        // Fixed at 10 here; CoreProtect reports its own API version.
        return 10;
    }

    /**
     * Container and block rows of the last {@code time} seconds. Action 4 selects container rows,
     * 0 and 1 block rows of that action; no actions selects both. CPViz passes no exclusions and
     * no block lists, so those are not read.
     */
    public List<String[]> performLookup(int time, List<String> restrictUsers, List<String> excludeUsers,
                                        List<Object> restrictBlocks, List<Object> excludeBlocks,
                                        List<Integer> actionList, int radius, Location radiusLocation) {
        List<String[]> found = new ArrayList<>();
        for (String[] row : rows) {
            int action = row[0].equals("container") ? 4 : Integer.parseInt(row[8]);
            if (!row[0].equals("session") && recent(row, time)
                    && (actionList == null || actionList.isEmpty() || actionList.contains(action))
                    && (restrictUsers == null || restrictUsers.stream().anyMatch(row[2]::equalsIgnoreCase))
                    && (radiusLocation == null || radius <= 0 || near(row, radius, radiusLocation))) {
                found.add(row);
            }
        }
        return found;
    }

    /** The user's logins and logouts of the last {@code time} seconds. */
    public List<String[]> sessionLookup(String user, int time) {
        List<String[]> found = new ArrayList<>();
        for (String[] row : rows) {
            if (row[0].equals("session") && row[2].equalsIgnoreCase(user) && recent(row, time)) {
                found.add(row);
            }
        }
        return found;
    }

    private static boolean recent(String[] row, int time) {
        return Long.parseLong(row[1]) >= System.currentTimeMillis() / 1000 - time;
    }

    private static boolean near(String[] row, int radius, Location centre) {
        return row[3].equals(centre.getWorld().getName())
                && Math.abs(Integer.parseInt(row[4]) - centre.getX()) <= radius
                && Math.abs(Integer.parseInt(row[6]) - centre.getZ()) <= radius;
    }

    public ParseResult parseResult(String[] row) {
        return new ParseResult(row);
    }

    public static class ParseResult {

        private final String[] row;

        ParseResult(String[] row) {
            this.row = row;
        }

        public String getPlayer() { return row[2]; }
        /** Milliseconds since the epoch. */
        public long getTimestamp() { return Long.parseLong(row[1]) * 1000; }
        public String worldName() { return row[3]; }
        public int getX() { return Integer.parseInt(row[4]); }
        public int getY() { return Integer.parseInt(row[5]); }
        public int getZ() { return Integer.parseInt(row[6]); }
        public Material getType() { return Material.matchMaterial(row[7]); }
        public int getActionId() { return Integer.parseInt(row[8]); }
        /** A container row's item count. */
        public int getAmount() { return Integer.parseInt(row[9]); }
    }
}
