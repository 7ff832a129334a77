/* Stand-in server: an online player with a location and at most one open inventory. */
package standin;

import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public class StandInPlayer extends StandInSender implements Player {

    private final StandInServer server;
    Location location;
    Inventory open;

    StandInPlayer(StandInServer server, String name, boolean op, Set<String> permissions, Location location) {
        super(name, op, permissions);
        this.server = server;
        this.location = location;
    }

    /** The id that an offline-mode server gives the name. */
    static UUID idOf(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public UUID getUniqueId() {
        // Always the offline-mode id; an online-mode Paper server uses the account's id.
        return idOf(name);
    }

    @Override
    public boolean isOnline() {
        return true;
    }

    @Override
    public Location getLocation() {
        return location;
    }

    @Override
    public boolean teleport(Location location) {
        this.location = location;
        return true;
    }

    /** Opening an inventory closes the one that is open, as on a real server. */
    @Override
    public InventoryView openInventory(Inventory inventory) {
        closeInventory();
        open = inventory;
        return new InventoryView() {};
    }

    @Override
    public void closeInventory() {
        Inventory closed = open;
        open = null;
        if (closed != null) {
            server.callEvent(new InventoryCloseEvent(this, closed));
        }
    }
}
