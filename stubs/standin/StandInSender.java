/* Stand-in server: the console, and the base of every player; it keeps the messages it receives. */
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.kyori.adventure.text.Component;

import org.bukkit.command.CommandSender;

public class StandInSender implements CommandSender {

    final String name;
    final boolean op;
    final Set<String> permissions;
    final List<String> messages = new ArrayList<>();

    StandInSender(String name, boolean op, Set<String> permissions) {
        this.name = name;
        this.op = op;
        this.permissions = permissions;
    }

    @Override
    public void sendMessage(Component message) {
        // Messages are kept as plain text and never shown, so any colour or style is dropped.
        messages.add(StandInServer.plain(message));
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean hasPermission(String permission) {
        return op || permissions.contains(permission);
    }
}
