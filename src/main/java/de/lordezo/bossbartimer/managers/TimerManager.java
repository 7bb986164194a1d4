/*
 * Runs at most one boss-bar timer per player, keyed by UUID. startTimer stops any existing
 * session, builds a bar from color, style and title settings, then schedules a task every 20 ticks
 * that advances the TimerSession, redraws the bar and plays countdown sounds. stopTimer does the
 * teardown: it removes the map entry, cancels the task and hides the bar. The quit listener, the
 * offline check, the delayed finish handler and stopAllTimers all go through it.
 */
package de.lordezo.bossbartimer.managers;

import de.lordezo.bossbartimer.BossBarTimer;
import de.lordezo.bossbartimer.util.ChatUtil;
import de.lordezo.bossbartimer.util.TimeUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;

public class TimerManager {

    private final BossBarTimer plugin;
    /**
     * Active sessions by player UUID; startTimer stops the old entry before putting a new one, so
     * each player has at most one.
     */
    private final Map<UUID, TimerSession> sessions = new HashMap<>();

    public TimerManager(BossBarTimer plugin) {
        this.plugin = plugin;
    }

    public void startTimer(Player player, int minutes, TimerSession.Mode mode,
            String barColorKey, String barStyleKey, String titleKey,
            String notifyMsgKey, String duration) {
        // Clears any running timer so its task and bar are torn down before the new session
        // overwrites the map slot.
        stopTimer(player.getUniqueId(), false);
        // The 60L widens to long before multiplying, e.g. 90 minutes gives 5400 seconds.
        long totalSeconds = minutes * 60L;
        TimerSession session = new TimerSession(mode, totalSeconds);

        // Callers pass the settings key to read; unknown names fall back to BLUE and SEGMENTED_20
        // in the resolvers.
        BarColor color = resolveColor(plugin.getConfig().getString("settings." + barColorKey, "BLUE"));
        BarStyle style = resolveStyle(plugin.getConfig().getString("settings." + barStyleKey, "SEGMENTED_20"));
        // The first title shows totalSeconds in both modes; from the first tick on, updateBossBar
        // shows remaining or elapsed time instead.
        String title = buildTitle(titleKey, mode, totalSeconds);

        BossBar bar = Bukkit.createBossBar(title, color, style);
        bar.setProgress(1.0);
        bar.addPlayer(player);
        bar.setVisible(true);
        session.setBossBar(bar);

        playSound(player,
                plugin.getConfig().getString("settings.start-sound", "BLOCK_NOTE_BLOCK_PLING"),
                (float) plugin.getConfig().getDouble("settings.start-sound-volume", 1.0),
                (float) plugin.getConfig().getDouble("settings.start-sound-pitch", 2.0));

        // {duration} is filled with the caller's preformatted text, not computed from minutes
        // here.
        if (notifyMsgKey != null)
            ChatUtil.send(player, msg(notifyMsgKey).replace("{duration}", duration));

        // Runs on the main thread after a 20-tick delay and then every 20 ticks, so each run
        // counts as one second at the normal tick rate.
        int taskId = Bukkit.getScheduler().runTaskTimer(plugin, () -> {
            // Tears the session down if the player went offline without the quit listener having
            // cleared it.
            if (!player.isOnline()) {
                stopTimer(player.getUniqueId(), false);
                return;
            }
            boolean finished = session.tick();
            updateBossBar(session, titleKey, player);
            if (mode == TimerSession.Mode.COUNTDOWN) {
                // Read every run, so a reloaded config changes the warning window live; with the
                // default 5, sounds play at 5, 4, 3, 2 and 1 remaining but not at 0, where the
                // finish sound plays.
                int tickAt = plugin.getConfig().getInt("settings.tick-at-seconds", 5);
                long rem = session.getRemainingSeconds();
                if (rem <= tickAt && rem > 0)
                    playSound(player,
                            plugin.getConfig().getString("settings.tick-sound", "BLOCK_NOTE_BLOCK_PLING"),
                            0.8f,
                            (float) plugin.getConfig().getDouble("settings.tick-sound-pitch", 1.5));
            }
            if (finished)
                onFinish(player, session);
        }, 20L, 20L).getTaskId();

        // The first run fires a second later, so the task id and map entry are in place before it
        // can call stopTimer.
        session.setTaskId(taskId);
        sessions.put(player.getUniqueId(), session);
    }

    /**
     * Returns false when the UUID has no session, which lets stopAllTimers count only real stops.
     * Removing the entry first means a repeated stop or a late finish callback finds nothing.
     */
    public boolean stopTimer(UUID uuid, boolean notify) {
        TimerSession session = sessions.remove(uuid);
        if (session == null)
            return false;
        // -1 is the session's initial task id, meaning no task was ever stored.
        if (session.getTaskId() != -1)
            Bukkit.getScheduler().cancelTask(session.getTaskId());
        BossBar bar = session.getBossBar();
        // removeAll detaches every viewer so the hidden bar does not stay attached to any player.
        if (bar != null) { bar.setVisible(false); bar.removeAll(); }
        if (notify) {
            Player player = Bukkit.getPlayer(uuid);
            if (player != null && player.isOnline())
                ChatUtil.send(player, msg("timer-stopped"));
        }
        return true;
    }

    public int stopAllTimers(boolean notifyPlayers) {
        int count = 0;
        // Iterates over a copy because stopTimer removes entries; looping over the live keySet
        // would throw ConcurrentModificationException.
        for (UUID uuid : new ArrayList<>(sessions.keySet()))
            if (stopTimer(uuid, notifyPlayers))
                count++;
        return count;
    }

    /**
     * After the finish sound and message, the session is kept for 40 ticks so the final bar stays
     * visible. Meanwhile the repeating task keeps running, but tick() returns false and the time
     * no longer moves.
     */
    private void onFinish(Player player, TimerSession session) {
        playSound(player,
                plugin.getConfig().getString("settings.finish-sound", "UI_TOAST_CHALLENGE_COMPLETE"),
                (float) plugin.getConfig().getDouble("settings.finish-sound-volume", 1.0),
                (float) plugin.getConfig().getDouble("settings.finish-sound-pitch", 1.0));
        ChatUtil.send(player, msg("timer-finished"));
        // Only remove the finished session, not a timer started in the meantime
        Bukkit.getScheduler().runTaskLater(plugin, () -> {
            // The check uses reference identity, so even a new timer with identical settings
            // counts as a different session.
            if (sessions.get(player.getUniqueId()) == session)
                stopTimer(player.getUniqueId(), false);
        }, 40L);
    }

    /**
     * Called once per second by the timer task to redraw progress, color and title from the
     * session state.
     */
    private void updateBossBar(TimerSession session, String titleKey, Player player) {
        BossBar bar = session.getBossBar();
        if (bar == null)
            return;
        boolean drains = plugin.getConfig().getBoolean("settings.countdown-drains", true);
        double progress = session.getProgress(drains);
        // Clamped to 0.001..1.0 because BossBar.setProgress rejects values outside 0..1; a
        // finished countdown at 0 is drawn as 0.001.
        bar.setProgress(Math.max(0.001, Math.min(1.0, progress)));
        if (session.getMode() == TimerSession.Mode.COUNTDOWN) {
            long rem = session.getRemainingSeconds();
            // Color only escalates: YELLOW at 30 seconds or less, RED at 10 or less, and nothing
            // restores it, so the configured color holds only above 30.
            if (rem <= 10)
                bar.setColor(BarColor.RED);
            else if (rem <= 30)
                bar.setColor(BarColor.YELLOW);
        }
        bar.setTitle(buildTitle(titleKey, session.getMode(),
                session.getMode() == TimerSession.Mode.COUNTDOWN
                        ? session.getRemainingSeconds()
                        : session.getElapsedSeconds()));
    }

    /**
     * Formats the seconds with TimeUtil per settings.show-hours, puts them into the configured
     * template or a mode-specific default, then applies color codes.
     */
    private String buildTitle(String titleKey, TimerSession.Mode mode, long displaySeconds) {
        boolean showHours = plugin.getConfig().getBoolean("settings.show-hours", false);
        String timeStr = TimeUtil.format(displaySeconds, showHours);
        String template = plugin.getConfig().getString("settings." + titleKey,
                mode == TimerSession.Mode.STOPWATCH ? "\u23f1 {time}" : "\u23f3 {time}");
        return ChatUtil.color(template.replace("{time}", timeStr));
    }

    /**
     * Names match the Sound enum case-insensitively; an unknown name or any other exception is
     * swallowed, so a bad setting only skips the sound and never stops the tick task.
     */
    private void playSound(Player player, String soundName, float volume, float pitch) {
        try {
            Sound sound = Sound.valueOf(soundName.toUpperCase());
            player.playSound(player.getLocation(), sound, volume, pitch);
        } catch (Exception ignored) {
        }
    }

    /**
     * Any lookup failure, including an unknown name, yields BLUE.
     */
    private BarColor resolveColor(String name) {
        try {
            return BarColor.valueOf(name.toUpperCase());
        } catch (Exception e) {
            return BarColor.BLUE;
        }
    }

    private BarStyle resolveStyle(String name) {
        try {
            return BarStyle.valueOf(name.toUpperCase());
        } catch (Exception e) {
            return BarStyle.SEGMENTED_20;
        }
    }

    /**
     * Same lookup as MessageManager.get, except the language defaults to de when unset and the
     * last fallback is the key in brackets.
     */
    private String msg(String key) {
        String lang = plugin.getConfig().getString("settings.language", "de");
        String val = plugin.getConfig().getString("messages." + lang + "." + key);
        if (val == null)
            val = plugin.getConfig().getString("messages.en." + key, "[" + key + "]");
        return ChatUtil.color(val);
    }

    public boolean hasTimer(UUID uuid) { return sessions.containsKey(uuid); }
    /**
     * A read-only live view: it reflects later starts and stops and cannot be used to remove
     * sessions.
     */
    public Collection<UUID> getActivePlayerUUIDs() { return Collections.unmodifiableSet(sessions.keySet()); }
    public int getActiveCount() { return sessions.size(); }
}
