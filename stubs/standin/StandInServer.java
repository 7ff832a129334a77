/*
 * Stand-in for a Paper server, and the start of CPViz here: a console that loads the plug-in from
 * its plugin.yml, loads the CoreProtect stand-in, and plays one player's actions line by line.
 */
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import net.coreprotect.CoreProtect;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

/**
 * Reads lines from standard input: {@code join NAME [op | PERMISSION...]}, {@code /COMMAND ARGS},
 * {@code click SLOT}, {@code type TEXT} and {@code close}. After each line it prints what reached
 * the acting sender (the console until a player joins), the player's location and open inventory.
 */
public final class StandInServer implements PluginManager, BukkitScheduler {

    /**
     * Runs the whole server on the console thread: each input line finishes, along with every task
     * it queued or started, before the acting sender's messages, location and open inventory are
     * printed. Plug-ins, listeners, players and configs are held in maps and lists that nothing
     * ever removes from.
     */
    public static StandInServer instance;

    private final Path dir;
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final Map<String, StandInPlayer> players = new LinkedHashMap<>();
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final Map<Plugin, FileConfiguration> configs = new HashMap<>();
    private final List<Listener> listeners = new ArrayList<>();
    private final BlockingQueue<Runnable> mainTasks = new LinkedBlockingQueue<>();
    private final AtomicInteger asyncTasks = new AtomicInteger();
    private final Map<String, Map<String, Object>> commands;
    private final JavaPlugin main;
    private StandInSender actor = new StandInSender("CONSOLE", true, Set.of());

    /** Without a CoreProtect log the CoreProtect plug-in is not loaded at all. */
    @SuppressWarnings("unchecked")
    public StandInServer(Path dir, Path coreProtectLog) throws Exception {
        instance = this;
        this.dir = dir;
        for (String name : List.of("world", "world_nether", "world_the_end")) {
            worlds.put(name, () -> name);
        }
        if (coreProtectLog != null) {
            enable("CoreProtect", new CoreProtect(coreProtectLog));
        }
        Map<String, Object> description = yaml(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
        commands = (Map<String, Map<String, Object>>) description.get("commands");
        main = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        enable((String) description.get("name"), main);
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(Path.of(""), args.length > 0 ? Path.of(args[0]) : null);
        System.out.println("Stand-in server started" + (args.length > 0 ? " with CoreProtect log " + args[0] : " without CoreProtect"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (!line.isBlank()) {
                System.out.print(server.run(line.trim()));
            }
        }
    }

    private void enable(String name, JavaPlugin plugin) {
        plugins.put(name, plugin);
        plugin.onEnable();
    }

    /** Runs one console line, then the tasks it scheduled, and returns what the acting sender now sees. */
    public String run(String line) {
        StringBuilder out = new StringBuilder("> ").append(line).append('\n');
        try {
            act(line);
            // Unlike a ticking server, this loop drains queued tasks and waits for asynchronous
            // ones, so tasks that queue further tasks still finish before output.
            while (asyncTasks.get() > 0 || !mainTasks.isEmpty()) {
                Runnable task = mainTasks.poll(10, TimeUnit.MILLISECONDS);
                if (task != null) {
                    task.run();
                }
            }
        } catch (Exception e) {
            out.append("error: ").append(e.getMessage()).append('\n');
        }
        for (String message : actor.messages) {
            out.append("| ").append(message).append('\n');
        }
        actor.messages.clear();
        if (actor instanceof StandInPlayer player) {
            Location at = player.location;
            out.append("@ ").append(at.getWorld().getName()).append(' ')
                    .append(at.getX()).append(", ").append(at.getY()).append(", ").append(at.getZ()).append('\n');
            if (player.open instanceof StandInInventory inv) {
                out.append("# ").append(plain(inv.title));
                if (inv instanceof StandInInventory.Anvil anvil) {
                    out.append(" [text: ").append(anvil.getRenameText()).append(']');
                }
                out.append('\n');
                for (int slot = 0; slot < inv.items.length; slot++) {
                    if (inv.items[slot] != null) {
                        out.append(describe(slot, inv.items[slot])).append('\n');
                    }
                }
            }
        }
        return out.toString();
    }

    private static String describe(int slot, ItemStack item) {
        StandInMeta meta = (StandInMeta) item.getItemMeta();
        StringBuilder line = new StringBuilder("  " + slot + ": " + item.getAmount() + " " + item.getType());
        if (meta.displayName != null) {
            line.append(" \"").append(plain(meta.displayName)).append('"');
        }
        if (meta.owner != null) {
            line.append(" (head of ").append(meta.owner.getName()).append(')');
        }
        if (meta.enchanted) {
            line.append(" glow");
        }
        for (Component lore : meta.lore) {
            line.append(" | ").append(plain(lore));
        }
        return line.toString();
    }

    private void act(String line) {
        String[] words = line.split(" ");
        String rest = line.contains(" ") ? line.substring(line.indexOf(' ') + 1) : "";
        if (line.startsWith("/")) {
            command(words[0].substring(1).toLowerCase(), Arrays.copyOfRange(words, 1, words.length));
            return;
        }
        switch (words[0]) {
            case "join" -> join(Arrays.asList(words).subList(1, words.length));
            case "click" -> {
                StandInInventory open = openInventory();
                int slot = Integer.parseInt(rest);
                if (slot < 0 || slot >= open.items.length) {
                    throw new IllegalArgumentException("no slot " + slot + " in the open inventory");
                }
                callEvent(new InventoryClickEvent(player(), open, open, slot));
            }
            case "type" -> {
                if (!(openInventory() instanceof StandInInventory.Anvil anvil)) {
                    throw new IllegalStateException("no anvil is open");
                }
                anvil.renameText = rest;
            }
            case "close" -> player().closeInventory();
            default -> throw new IllegalArgumentException("unknown line; use join, /COMMAND, click, type or close");
        }
    }

    private void join(List<String> args) {
        if (args.isEmpty()) {
            throw new IllegalArgumentException("join needs a name");
        }
        StandInPlayer player = players.get(args.get(0));
        if (player == null) {
            Set<String> permissions = new HashSet<>(args.subList(1, args.size()));
            player = new StandInPlayer(this, args.get(0), permissions.remove("op"), permissions,
                    new Location(worlds.get("world"), 0, 64, 0));
            players.put(player.name, player);
        }
        actor = player;
    }

    private void command(String name, String[] args) {
        Map<String, Object> command = commands.get(name);
        // Only the lower-cased label is matched against plugin.yml command names; aliases are not
        // looked up as on a real server.
        if (command == null) {
            actor.sendMessage(Component.text("Unknown command: /" + name));
        } else if (command.get("permission") != null && !actor.hasPermission((String) command.get("permission"))) {
            actor.sendMessage(Component.text("I'm sorry, but you do not have permission to perform this command."));
        } else if (!main.onCommand(actor, new Command() {}, name, args)) {
            actor.sendMessage(Component.text("Usage: /" + name));
        }
    }

    private StandInPlayer player() {
        if (actor instanceof StandInPlayer player) {
            return player;
        }
        throw new IllegalStateException("join a player first");
    }

    private StandInInventory openInventory() {
        if (player().open instanceof StandInInventory open) {
            return open;
        }
        throw new IllegalStateException("no inventory is open");
    }

    /** Hands the event to every @EventHandler method that takes its type. */
    void callEvent(Object event) {
        for (Listener listener : listeners) {
            for (Method method : listener.getClass().getMethods()) {
                // Handler priority and ignoreCancelled are not considered: listeners run in
                // registration order, and each one's methods run in whatever order getMethods
                // gives.
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.invoke(listener, event);
                    } catch (InvocationTargetException e) {
                        // Unlike Bukkit, which logs a handler's exception and goes on to the next
                        // handler, this stops dispatch and rethrows, so run prints it as an error
                        // line.
                        throw e.getCause() instanceof RuntimeException r ? r : new IllegalStateException(e.getCause());
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
    }

    public static String plain(Component component) {
        return PlainTextComponentSerializer.plainText().serialize(component);
    }

    private static Map<String, Object> yaml(InputStream in) {
        Map<String, Object> values = new Yaml().load(in);
        return values == null ? new HashMap<>() : values;
    }

    public Collection<StandInPlayer> getOnlinePlayers() {
        // Joined players are never removed, so each one stays online for the rest of the run.
        return players.values();
    }

    public OfflinePlayer getOfflinePlayer(String name) {
        StandInPlayer online = players.get(name);
        return online != null ? online : new OfflinePlayer() {
            @Override
            public String getName() {
                return name;
            }

            @Override
            public UUID getUniqueId() {
                return StandInPlayer.idOf(name);
            }

            @Override
            public boolean isOnline() {
                return false;
            }
        };
    }

    public World getWorld(String name) {
        return worlds.get(name);
    }

    public String nameOf(Plugin plugin) {
        return plugins.entrySet().stream().filter(e -> e.getValue() == plugin).map(Map.Entry::getKey).findFirst().orElseThrow();
    }

    /** The plug-in's config.yml from its data folder, over the defaults in its jar. */
    public FileConfiguration configOf(JavaPlugin plugin) {
        return configs.computeIfAbsent(plugin, p -> {
            Map<String, Object> values = yaml(p.getClass().getClassLoader().getResourceAsStream("config.yml"));
            Path file = dataFolder(p).resolve("config.yml");
            if (Files.exists(file)) {
                try (InputStream in = Files.newInputStream(file)) {
                    // Top-level keys replace the defaults whole, so a nested section in the file
                    // hides every default under it, unlike Bukkit's per-path defaults.
                    values.putAll(yaml(in));
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
            return new FileConfiguration(values) {};
        });
    }

    public void saveDefaultConfig(JavaPlugin plugin) {
        Path file = dataFolder(plugin).resolve("config.yml");
        try (InputStream in = plugin.getClass().getClassLoader().getResourceAsStream("config.yml")) {
            if (!Files.exists(file)) {
                Files.createDirectories(file.getParent());
                Files.copy(in, file);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private Path dataFolder(Plugin plugin) {
        return dir.resolve("plugins").resolve(plugin.getName());
    }

    @Override
    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // The plug-in argument is ignored, while Bukkit keeps each listener under its plug-in.
        listeners.add(listener);
    }

    /** Runs on the console's thread once the current line's action is done. */
    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        // Ignores the plug-in and the tick: the task waits in the queue that run drains after the
        // line's action.
        mainTasks.add(task);
        return new BukkitTask() {};
    }

    @Override
    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
        asyncTasks.incrementAndGet();
        // Each task gets its own daemon thread rather than a shared pool, and run waits until the
        // counter returns to zero.
        Thread thread = new Thread(() -> {
            try {
                task.run();
            } finally {
                asyncTasks.decrementAndGet();
            }
        });
        thread.setDaemon(true);
        thread.start();
        return new BukkitTask() {};
    }
}
