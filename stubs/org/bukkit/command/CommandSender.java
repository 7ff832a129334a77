/* Stand-in for the Paper 1.20.4 API: only the members that CPViz and the stand-in server use. */
package org.bukkit.command;

import net.kyori.adventure.audience.Audience;

public interface CommandSender extends Audience {
    String getName();
    boolean hasPermission(String name);
}
