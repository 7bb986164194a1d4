// Stand-in for a Minecraft server (not a rebuild): it loads the plug-in that plugin.yml names, lets players join
// and quit, hands events to listeners, and runs the scheduler's tasks as it advances time tick by tick.
package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements BukkitScheduler, PluginManager {
    /** Every boss bar created so far, oldest first. */
    public final List<BossBar> bars = new ArrayList<>();
    private final Map<UUID, StandInPlayer> online = new HashMap<>();
    private final List<Map.Entry<Listener, Method>> handlers = new ArrayList<>();
    private final List<Task> tasks = new ArrayList<>();
    private final File pluginsFolder;
    private JavaPlugin plugin;
    private long currentTick;
    private int lastTaskId;

    public StandInServer(File pluginsFolder) {
        this.pluginsFolder = pluginsFolder;
        Bukkit.server = this;
    }

    /** Creates the class that plugin.yml names as main, in the data folder plugins/name, and enables it. */
    public JavaPlugin loadPlugin() throws Exception {
        Map<String, Object> description;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(new File(pluginsFolder, (String) description.get("name")));
        plugin.onEnable();
        return plugin;
    }

    /**
     * Only calls onDisable; Bukkit also cancels the plug-in's tasks and unregisters its listeners,
     * which here keep running.
     */
    public void disablePlugin() { plugin.onDisable(); }

    public StandInPlayer join(String name) {
        StandInPlayer player = new StandInPlayer(
                UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
        online.put(player.getUniqueId(), player);
        return player;
    }

    public void quit(StandInPlayer player) {
        player.online = false;
        online.remove(player.getUniqueId());
        callEvent(new PlayerQuitEvent(player));
    }

    /** Runs, tick by tick, every task that is due. */
    public void advance(long ticks) {
        for (long i = 0; i < ticks; i++) {
            currentTick++;
            for (Task task : new ArrayList<>(tasks)) {
                if (!tasks.contains(task) || task.nextRun > currentTick)
                    continue;
                if (task.period > 0)
                    task.nextRun += task.period;
                else
                    tasks.remove(task);
                task.runnable.run();
            }
        }
    }

    BossBar createBossBar(String title, BarColor color, BarStyle style) {
        StandInBossBar bar = new StandInBossBar(title, color, style);
        bars.add(bar);
        return bar;
    }

    Player getPlayer(UUID id) { return online.get(id); }

    @Override
    public BukkitTask runTaskTimer(Plugin plugin, Runnable runnable, long delay, long period) {
        // The plugin argument is ignored here; Bukkit rejects tasks from a disabled plug-in with
        // an exception.
        Task task = new Task(++lastTaskId, runnable, currentTick + Math.max(1, delay), period);
        tasks.add(task);
        return task;
    }

    @Override
    public BukkitTask runTaskLater(Plugin plugin, Runnable runnable, long delay) {
        return runTaskTimer(plugin, runnable, delay, 0);
    }

    @Override
    public void cancelTask(int taskId) { tasks.removeIf(task -> task.id == taskId); }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // Handlers run in the order they were registered; Bukkit orders them by EventPriority and
        // honours ignoreCancelled.
        for (Method method : listener.getClass().getMethods())
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1)
                handlers.add(Map.entry(listener, method));
    }

    @Override
    public void callEvent(Event event) {
        for (Map.Entry<Listener, Method> handler : handlers)
            if (handler.getValue().getParameterTypes()[0].isInstance(event))
                try {
                    handler.getValue().invoke(handler.getKey(), event);
                } catch (ReflectiveOperationException e) {
                    // A failing handler stops the event and throws here, while Bukkit logs the
                    // error and goes on to the next handler.
                    throw new IllegalStateException(e);
                }
    }

    private static class Task implements BukkitTask {
        final int id;
        final Runnable runnable;
        final long period;
        long nextRun;

        Task(int id, Runnable runnable, long nextRun, long period) {
            this.id = id;
            this.runnable = runnable;
            this.nextRun = nextRun;
            this.period = period;
        }

        @Override
        public int getTaskId() { return id; }
    }

    /** Keeps the chat lines and sounds that reach it, so a run can read them. */
    public static class StandInPlayer implements Player {
        public final List<String> messages = new ArrayList<>();
        public final List<String> sounds = new ArrayList<>();
        private final UUID uuid;
        private final Location location = new Location(0, 64, 0);
        private boolean online = true;

        StandInPlayer(UUID uuid) { this.uuid = uuid; }

        @Override public UUID getUniqueId() { return uuid; }
        @Override public boolean isOnline() { return online; }
        @Override public Location getLocation() { return location; }
        @Override public void sendMessage(String message) { messages.add(message); }

        @Override
        public void playSound(Location location, Sound sound, float volume, float pitch) {
            sounds.add(sound + " (volume " + volume + ", pitch " + pitch + ")");
        }
    }

    private static class StandInBossBar implements BossBar {
        private final List<Player> players = new ArrayList<>();
        private final BarStyle style;
        private String title;
        private BarColor color;
        private double progress = 1.0;
        private boolean visible = true;

        StandInBossBar(String title, BarColor color, BarStyle style) {
            this.title = title;
            this.color = color;
            this.style = style;
        }

        @Override public String getTitle() { return title; }
        @Override public void setTitle(String title) { this.title = title; }
        @Override public BarColor getColor() { return color; }
        @Override public void setColor(BarColor color) { this.color = color; }
        @Override public BarStyle getStyle() { return style; }
        @Override public double getProgress() { return progress; }
        @Override public void addPlayer(Player player) { players.add(player); }
        @Override public void removeAll() { players.clear(); }
        @Override public List<Player> getPlayers() { return new ArrayList<>(players); }
        @Override public boolean isVisible() { return visible; }
        @Override public void setVisible(boolean visible) { this.visible = visible; }

        @Override
        public void setProgress(double progress) {
            if (progress < 0.0 || progress > 1.0)
                throw new IllegalArgumentException("Progress must be between 0.0 and 1.0, was " + progress);
            this.progress = progress;
        }
    }
}
