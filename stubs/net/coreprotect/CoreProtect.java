/* Stand-in for the CoreProtect plug-in: it serves a CoreProtectAPI over a plain text log. */
package net.coreprotect;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.plugin.java.JavaPlugin;

public class CoreProtect extends JavaPlugin {

    private final CoreProtectAPI api;

    /**
     * Unlike the real plug-in, this one is built from a log file.
     */
    public CoreProtect(Path log) throws IOException {
        this.api = new CoreProtectAPI(Files.readAllLines(log));
    }

    public CoreProtectAPI getAPI() {
        return api;
    }
}
