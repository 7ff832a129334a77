package net.melteno.cpviz;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import standin.StandInServer;

/** Starts the stand-in server with CPViz on a CoreProtect log of the given rows. */
public final class TestServer {

    private TestServer() {}

    public static StandInServer start(Path dir, String... logRows) throws Exception {
        // Rewritten on every start, so one test can restart on new rows.
        Path log = dir.resolve("coreprotect-log.txt");
        Files.write(log, List.of(logRows));
        return new StandInServer(dir, log);
    }

    /** Plays the console lines and returns what the last one printed. */
    public static String play(StandInServer server, String... lines) {
        String out = "";
        for (String line : lines) {
            // Menus stay open across calls; only the last line's output is returned.
            out = server.run(line);
        }
        return out;
    }
}
