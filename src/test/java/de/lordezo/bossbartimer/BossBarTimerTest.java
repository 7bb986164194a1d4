/*
 * JUnit tests that run the plug-in on a StandInServer and check what players get: boss bar title,
 * colour, style, progress and visibility, chat lines and sounds. Tests that need the server call
 * start, which loads the plug-in into a fresh temporary plugins folder and lets Alex join. Time
 * passes only through server.advance, at twenty ticks per second of timer time. Expected titles
 * are built with clock.
 */
package de.lordezo.bossbartimer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.lordezo.bossbartimer.managers.MessageManager;
import de.lordezo.bossbartimer.managers.TimerManager;
import de.lordezo.bossbartimer.managers.TimerSession.Mode;
import de.lordezo.bossbartimer.model.TimerEntry;
import de.lordezo.bossbartimer.model.TimerEntry.TimerScope;
import de.lordezo.bossbartimer.model.TimerEntry.TimerStatus;
import de.lordezo.bossbartimer.model.TimerEntry.TimerType;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.StandInServer;
import org.bukkit.StandInServer.StandInPlayer;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BossBarTimerTest {
    private static final String PLING = "BLOCK_NOTE_BLOCK_PLING";

    @TempDir File plugins;
    StandInServer server;
    BossBarTimer plugin;
    TimerManager timers;
    StandInPlayer alex;

    /** Loads the plug-in from plugin.yml, after writing the given config.yml when it is not null. */
    void start(String config) throws Exception {
        // Must be the data folder that the server derives from plugin.yml's name, so that
        // saveDefaultConfig keeps this file instead of copying the bundled one.
        File file = new File(plugins, "BossBarTimer/config.yml");
        if (config != null) {
            file.getParentFile().mkdirs();
            Files.writeString(file.toPath(), config);
        }
        // Each new server also replaces the static server that the Bukkit stub forwards to.
        server = new StandInServer(plugins);
        plugin = (BossBarTimer) server.loadPlugin();
        timers = plugin.getTimerManager();
        alex = server.join("Alex");
    }

    BossBar countdown(StandInPlayer player, int minutes) {
        timers.startTimer(player, minutes, Mode.COUNTDOWN, "countdown-color", "countdown-style", "countdown-title",
                "timer-started", minutes + "m");
        // startTimer adds one bar and server.bars only grows, so the last entry is the new timer's
        // bar.
        return server.bars.get(server.bars.size() - 1);
    }

    /**
     * Gives MM:SS as TimeUtil.format does without hours: 75 seconds give 01:15.
     */
    static String clock(long seconds) { return String.format("%02d:%02d", seconds / 60, seconds % 60); }

    @Test
    void enablingSavesTheDefaultConfigAndDisablingHidesEveryBar() throws Exception {
        start(null);
        // No config was written, so the saved file must equal the bundled resource.
        assertEquals(new String(getClass().getResourceAsStream("/config.yml").readAllBytes()),
                Files.readString(new File(plugin.getDataFolder(), "config.yml").toPath()));
        BossBar first = countdown(alex, 1);
        BossBar second = countdown(server.join("Sam"), 2);
        // Disabling ends both timers, so both bars are hidden and none is counted.
        server.disablePlugin();
        assertFalse(first.isVisible() || second.isVisible());
        assertEquals(0, timers.getActiveCount());
    }

    @Test
    void countdownDrainsChangesColourTicksAndFinishes() throws Exception {
        start(null);
        BossBar bar = countdown(alex, 1);
        // A one-minute countdown starts full and blue at 01:00, shown to Alex only.
        assertEquals(List.of(BarColor.BLUE, BarStyle.SEGMENTED_20, "\u00a76Countdown \u00a7f01:00", 1.0, List.of(alex)),
                List.of(bar.getColor(), bar.getStyle(), bar.getTitle(), bar.getProgress(), bar.getPlayers()));
        assertEquals(List.of(PLING + " (volume 1.0, pitch 2.0)"), alex.sounds);
        assertEquals(List.of("\u00a7aTimer started: \u00a7f1m"), alex.messages);
        alex.sounds.clear();
        for (int left = 59; left >= 0; left--) {
            // Twenty ticks make one second, so left runs from 59 down to 0.
            server.advance(20);
            assertEquals("\u00a76Countdown \u00a7f" + clock(left), bar.getTitle());
            // Progress is left over 60, floored at 0.001: 45 gives 0.75, and 0 gives 0.001 instead
            // of 0.
            assertEquals(Math.max(0.001, left / 60.0), bar.getProgress(), 1e-9);
            // Colour thresholds: 31 seconds left is blue, 30 is yellow and 10 is red.
            assertEquals(left <= 10 ? BarColor.RED : left <= 30 ? BarColor.YELLOW : BarColor.BLUE, bar.getColor());
            // From 5 down to 1 a quieter, lower pling plays each second; at 0 only the finish
            // sound plays.
            List<String> expected = left > 5 ? List.of() : left > 0 ? List.of(PLING + " (volume 0.8, pitch 1.5)")
                    : List.of("UI_TOAST_CHALLENGE_COMPLETE (volume 1.0, pitch 1.0)");
            assertEquals(expected, alex.sounds, "sounds at " + left);
            alex.sounds.clear();
        }
        assertEquals("\u00a76Time is up!", alex.messages.get(1));
        // The finished bar stays for 39 more ticks and goes on the 40th, two seconds after 00:00,
        // when the timer is gone too.
        server.advance(39);
        assertTrue(bar.isVisible());
        server.advance(1);
        assertFalse(bar.isVisible());
        assertFalse(timers.hasTimer(alex.getUniqueId()));
        assertEquals(List.of(), alex.sounds);
    }

    @Test
    void stopwatchCountsUpThroughEachMinuteAndNeverFinishes() throws Exception {
        start(null);
        // A stopwatch takes 0 minutes and a null message key, so no start message is sent.
        timers.startTimer(alex, 0, Mode.STOPWATCH, "stopwatch-color", "stopwatch-style", "stopwatch-title", null, "0m");
        BossBar bar = server.bars.get(0);
        assertEquals("\u00a7bStopwatch \u00a7f00:00", bar.getTitle());
        for (int second = 1; second <= 130; second++) {
            server.advance(20);
            assertEquals("\u00a7bStopwatch \u00a7f" + clock(second), bar.getTitle());
            // Progress restarts each minute: 90 seconds give 0.5, while 60 and 120 give 0, shown
            // as 0.001.
            assertEquals(Math.max(0.001, second % 60 / 60.0), bar.getProgress(), 1e-9);
        }
        assertTrue(bar.isVisible() && timers.hasTimer(alex.getUniqueId()));
        assertEquals(List.of(), alex.messages);
    }

    @Test
    void stoppingCancelsTheTaskHidesTheBarAndNotifies() throws Exception {
        start(null);
        StandInPlayer sam = server.join("Sam");
        BossBar bar = countdown(alex, 1);
        countdown(sam, 1);
        assertEquals(Set.of(alex.getUniqueId(), sam.getUniqueId()), Set.copyOf(timers.getActivePlayerUUIDs()));
        // True means a timer was found and ended; passing true as the second argument also sends a
        // stop notice to chat.
        assertTrue(timers.stopTimer(alex.getUniqueId(), true));
        assertEquals("\u00a7eTimer stopped.", alex.messages.get(1));
        assertFalse(bar.isVisible());
        assertEquals(List.of(), bar.getPlayers());
        server.advance(100);
        // The title still reads 01:00 after five seconds, so the task was cancelled and not only
        // the bar hidden.
        assertEquals("\u00a76Countdown \u00a7f01:00", bar.getTitle());
        // Stopping again finds nothing, returns false and sends no second notice.
        assertFalse(timers.stopTimer(alex.getUniqueId(), true));
        assertEquals(2, alex.messages.size());
        assertEquals(Set.of(sam.getUniqueId()), Set.copyOf(timers.getActivePlayerUUIDs()));
        assertEquals(1, timers.stopAllTimers(false));
        assertEquals(0, timers.getActiveCount());
    }

    @Test
    void quittingEndsThePlayersTimerThroughTheListener() throws Exception {
        start(null);
        BossBar bar = countdown(alex, 1);
        // quit fires PlayerQuitEvent to the listener registered in onEnable.
        server.quit(alex);
        assertFalse(timers.hasTimer(alex.getUniqueId()));
        assertFalse(bar.isVisible());
    }

    @Test
    void messagesUseTheLanguageThenEnglishThenTheMarker() throws Exception {
        String config = """
                settings:
                  language: de
                messages:
                  en: {timer-started: "&aStarted {duration}", timer-stopped: "&eStopped"}
                  de: {timer-started: "&aGestartet {duration}"}
                """;
        start(config);
        MessageManager messages = plugin.getMessageManager();
        assertEquals("\u00a7aGestartet 5m", messages.get("timer-started", Map.of("duration", "5m")));
        assertEquals("\u00a7eStopped", messages.get("timer-stopped"));
        // A key found in neither language gives a marker that names the key.
        assertEquals("\u00a7c[Missing: nope]", messages.get("nope"));
        assertEquals("&aGestartet {duration}", messages.getRaw("timer-started"));
        assertEquals("", messages.getRaw("nope"));
        // Only the language line ends in de followed by a newline, so only that line switches to
        // en.
        Files.writeString(new File(plugin.getDataFolder(), "config.yml").toPath(), config.replace("de\n", "en\n"));
        plugin.reloadConfig();
        messages.reload();
        assertEquals("\u00a7aStarted {duration}", messages.get("timer-started"));
    }

    static TimerEntry entry(TimerType type, long seconds) {
        // A global entry with the given type and length; the other fields are left null or fixed.
        return new TimerEntry("id", "Name", type, TimerScope.GLOBAL, null, null, seconds, "BLUE", "SOLID", null);
    }

    @Test
    void timerEntryCountsOnlyWhileRunning() {
        TimerEntry countdown = entry(TimerType.COUNTDOWN, 2);
        // Two-second countdown: tick returns true only on the tick that finishes it, and a third
        // tick changes nothing.
        assertEquals(List.of(false, true, false), List.of(countdown.tick(), countdown.tick(), countdown.tick()));
        assertEquals(List.of(TimerStatus.FINISHED, 2L, 0L),
                List.of(countdown.getStatus(), countdown.getElapsedSeconds(), countdown.getRemainingSeconds()));
        TimerEntry paused = entry(TimerType.COUNTDOWN, 2);
        paused.setStatus(TimerStatus.PAUSED);
        assertFalse(paused.tick());
        assertEquals(0, paused.getElapsedSeconds());
        TimerEntry stopwatch = entry(TimerType.STOPWATCH, 0);
        assertEquals(List.of(false, false, false), List.of(stopwatch.tick(), stopwatch.tick(), stopwatch.tick()));
        assertEquals(List.of(TimerStatus.RUNNING, 3L), List.of(stopwatch.getStatus(), stopwatch.getElapsedSeconds()));
    }

    @Test
    void startingAgainReplacesTheOldBarSilently() throws Exception {
        start(null);
        BossBar old = countdown(alex, 1);
        // Starting again replaces the first timer: its bar is hidden and no stop notice is sent,
        // so chat holds just the two start lines.
        BossBar fresh = countdown(alex, 90);
        assertFalse(old.isVisible());
        assertEquals(1, timers.getActiveCount());
        assertEquals(2, alex.messages.size());
        server.advance(20);
        // After one second the old bar is frozen, while the new 90-minute one reads 89:59, its
        // minutes not capped at 59.
        assertEquals("\u00a76Countdown \u00a7f01:00", old.getTitle());
        assertEquals("\u00a76Countdown \u00a7f89:59", fresh.getTitle());
    }

    @Test
    void badOrMissingSettingsFallBackAndOptionsChangeTheBar() throws Exception {
        // Unknown colour, style and sound names fall back or are skipped, the bar fills up instead
        // of draining, and hours are shown.
        start("""
                settings:
                  countdown-color: NOPE
                  countdown-style: WAVY
                  start-sound: NO_SUCH_SOUND
                  countdown-drains: false
                  show-hours: true
                """);
        BossBar bar = countdown(alex, 1);
        assertEquals(List.of(BarColor.BLUE, BarStyle.SEGMENTED_20, "\u23f3 00:01:00"),
                List.of(bar.getColor(), bar.getStyle(), bar.getTitle()));
        assertEquals(List.of(), alex.sounds);
        server.advance(15 * 20);
        assertEquals("\u23f3 00:00:45", bar.getTitle());
        // Filling instead of draining: after 15 of 60 seconds progress is 15/60 = 0.25, not 45/60.
        assertEquals(0.25, bar.getProgress(), 1e-9);
    }
}
