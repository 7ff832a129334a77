package net.melteno.cpviz;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.melteno.cpviz.gui.MenuListener;
import net.melteno.cpviz.gui.PlayerSelectMenu;
import net.melteno.cpviz.hook.CoreProtectHook;
import net.melteno.cpviz.model.GuiSession;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * CPViz: browse CoreProtect's logs through inventory menus, opened with /cpviz.
 */
public class CPVisualizerPlugin extends JavaPlugin {

    /** One session per viewer, kept while the server runs. */
    private final Map<UUID, GuiSession> sessions = new HashMap<>();
    private CoreProtectHook hook;

    @Override
    public void onEnable() {
        // Writes config.yml from the jar only when none exists; the getters below read the config
        // on each call, and getInt gives 0 for a missing key.
        saveDefaultConfig();
        hook = new CoreProtectHook(getLogger());
        // The result isn't kept: when CoreProtect is missing, the hook still exists, with
        // isReady() false.
        hook.setup();
        Bukkit.getPluginManager().registerEvents(new MenuListener(this), this);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(Component.text("Only players can open CPViz.", NamedTextColor.RED));
            return true;
        }
        // Reused on every /cpviz, so a reopened menu starts from the same session.
        GuiSession session = sessions.computeIfAbsent(player.getUniqueId(), id -> new GuiSession());
        PlayerSelectMenu.INSTANCE.open(this, player, session);
        return true;
    }

    public CoreProtectHook getHook() {
        return hook;
    }

    public int getMaxLookupRows() {
        return getConfig().getInt("max-lookup-rows");
    }

    /**
     * The config holds an int, widened here to long.
     */
    public long getAggregationWindowSeconds() {
        return getConfig().getInt("aggregation-window-seconds");
    }

    public int getResultsPerPage() {
        return getConfig().getInt("results-per-page");
    }

    public List<Integer> getLookbackPresetsHours() {
        return getConfig().getIntegerList("lookback-presets-hours");
    }

    public long getDefaultLookbackHours() {
        return getConfig().getInt("default-lookback-hours");
    }
}
