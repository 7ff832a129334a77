package net.melteno.cpviz.hook;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import net.coreprotect.CoreProtect;
import net.coreprotect.CoreProtectAPI;
import net.melteno.cpviz.model.LogEntry;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.plugin.Plugin;

/**
 * Reads CoreProtect's logs through its API and turns the rows into {@link LogEntry} rows.
 */
public class CoreProtectHook {

    /** CoreProtect's action id for container transactions. */
    private static final int CONTAINER_ACTION = 4;

    private final Logger logger;
    private CoreProtectAPI api;

    public CoreProtectHook(Logger logger) {
        this.logger = logger;
    }

    /** Finds CoreProtect and its API; false, with a warning in the console, when it isn't usable. */
    public boolean setup() {
        Plugin plugin = Bukkit.getPluginManager().getPlugin("CoreProtect");
        if (!(plugin instanceof CoreProtect coreProtect)) {
            logger.warning("CoreProtect isn't installed; lookups are unavailable.");
            return false;
        }
        CoreProtectAPI found = coreProtect.getAPI();
        // Either failure leaves api null and isReady() false.
        if (!found.isEnabled() || found.APIVersion() < 9) {
            logger.warning("CoreProtect's API is disabled or older than version 9; lookups are unavailable.");
            return false;
        }
        api = found;
        return true;
    }

    public boolean isReady() {
        return api != null;
    }

    /** Items added (+) and removed (-); requiredActionId 1 keeps only added, 0 only removed. */
    public List<LogEntry> lookupContainers(String user, long seconds, int maxRows, Location center, int radius,
                                           Integer requiredActionId) {
        // The action list only selects container rows; added or removed is filtered afterwards by
        // requiredActionId.
        return lookup(LogEntry.Kind.CONTAINER, user, seconds, maxRows, center, radius, List.of(CONTAINER_ACTION),
                requiredActionId);
    }

    /** Blocks placed (+1) and broken (-1); requiredActionId 1 keeps only placed, 0 only broken. */
    public List<LogEntry> lookupBlocks(String user, long seconds, int maxRows, Location center, int radius,
                                       Integer requiredActionId) {
        // Blocks pass the wanted action into the lookup itself; with none, both broken (0) and
        // placed (1) are asked for.
        return lookup(LogEntry.Kind.BLOCK, user, seconds, maxRows, center, radius,
                requiredActionId == null ? List.of(0, 1) : List.of(requiredActionId), requiredActionId);
    }

    /** Logins (+1) and logouts (-1) of a named player. */
    public List<LogEntry> lookupSessions(String user, long seconds, int maxRows) {
        List<LogEntry> entries = new ArrayList<>();
        // api is null when setup() failed, and every lookup then throws; check isReady() first.
        for (String[] row : api.sessionLookup(user, clampSeconds(seconds))) {
            // Sessions take no action filter; maxRows caps the rows kept, in the order CoreProtect
            // gives them.
            if (entries.size() >= maxRows) break;
            entries.add(toEntry(LogEntry.Kind.SESSION, api.parseResult(row), Material.PLAYER_HEAD.name(), 1));
        }
        return entries;
    }

    private List<LogEntry> lookup(LogEntry.Kind kind, String user, long seconds, int maxRows, Location center,
                                  int radius, List<Integer> actions, Integer requiredActionId) {
        List<LogEntry> entries = new ArrayList<>();
        // A null user asks for every player; center and radius bound the lookup by place.
        List<String[]> rows = api.performLookup(clampSeconds(seconds), user == null ? null : List.of(user), null,
                null, null, actions, radius, center);
        for (String[] row : rows) {
            // maxRows counts kept rows only, so rows dropped by requiredActionId don't use it up;
            // 0 returns an empty list.
            if (entries.size() >= maxRows) break;
            CoreProtectAPI.ParseResult result = api.parseResult(row);
            if (requiredActionId == null || result.getActionId() == requiredActionId) {
                // Block rows count 1 each, whatever amount the row holds.
                int amount = kind == LogEntry.Kind.CONTAINER ? result.getAmount() : 1;
                // CoreProtect gives no type for a block that this server version doesn't know.
                Material type = result.getType();
                entries.add(toEntry(kind, result, type == null ? Material.AIR.name() : type.name(), amount));
            }
        }
        return entries;
    }

    /** Action id 1 (added, placed, login) counts up, any other down. */
    private static LogEntry toEntry(LogEntry.Kind kind, CoreProtectAPI.ParseResult result, String material, int amount) {
        // Milliseconds become whole seconds, truncated: 5999 ms gives 5.
        return new LogEntry(kind, result.getPlayer(), result.worldName(), result.getX(), result.getY(), result.getZ(),
                material, result.getTimestamp() / 1000, result.getActionId() == 1 ? amount : -amount);
    }

    private static int clampSeconds(long seconds) {
        // Lookbacks above Integer.MAX_VALUE seconds (about 68 years) become that maximum instead
        // of wrapping to a negative int.
        return (int) Math.min(seconds, Integer.MAX_VALUE);
    }
}
