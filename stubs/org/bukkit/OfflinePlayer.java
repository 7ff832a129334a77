/* Stand-in for the Paper 1.20.4 API: only the members that CPViz and the stand-in server use. */
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {
    String getName();
    UUID getUniqueId();
    boolean isOnline();
}
