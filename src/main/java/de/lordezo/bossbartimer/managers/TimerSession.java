/*
 * Holds the clock state of one player timer: mode, total length, seconds elapsed, and the boss bar
 * and task id that TimerManager attaches. Time moves only through tick(), called once per second;
 * a countdown stops itself when elapsed reaches total, while a stopwatch runs until stopped from
 * outside.
 */
package de.lordezo.bossbartimer.managers;

import org.bukkit.boss.BossBar;

public class TimerSession {

    public enum Mode { COUNTDOWN, STOPWATCH }

    private final Mode   mode;
    private final long   totalSeconds;
    private long         elapsedSeconds;
    private boolean      running;
    private BossBar      bossBar;
    private int          taskId = -1;

    public TimerSession(Mode mode, long totalSeconds) {
        this.mode         = mode;
        this.totalSeconds = totalSeconds;
        this.elapsedSeconds = 0;
        this.running      = true;
    }

    public boolean tick() {
        if (!running) return false;
        elapsedSeconds++;
        // With totalSeconds 0 the first tick already finishes, since 1 >= 0.
        if (mode == Mode.COUNTDOWN && elapsedSeconds >= totalSeconds) {
            running = false;
            return true;
        }
        return false;
    }

    public long getRemainingSeconds() {
        // For a stopwatch this returns the elapsed seconds.
        if (mode == Mode.STOPWATCH) return elapsedSeconds;
        return Math.max(0, totalSeconds - elapsedSeconds);
    }

    public long getElapsedSeconds()                       { return elapsedSeconds; }
    public long getTotalSeconds()                         { return totalSeconds; }
    public Mode getMode()                                 { return mode; }
    public boolean isRunning()                            { return running; }
    public void    setRunning(boolean r)                  { running = r; }
    public BossBar getBossBar()                           { return bossBar; }
    public void    setBossBar(BossBar bossBar)            { this.bossBar = bossBar; }
    public int     getTaskId()                            { return taskId; }
    public void    setTaskId(int taskId)                  { this.taskId = taskId; }

    public double getProgress(boolean drains) {
        if (mode == Mode.STOPWATCH)
            return (elapsedSeconds % 60) / 60.0;
        if (totalSeconds <= 0) return 1.0;
        double ratio = (double) getRemainingSeconds() / totalSeconds;
        // With drains true the bar empties as time runs out: 30 of 120 seconds left gives 0.25, or
        // 0.75 when filling.
        return drains ? ratio : 1.0 - ratio;
    }
}
