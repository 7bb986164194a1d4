/*
 * Describes a named timer with an owner, a GLOBAL or PERSONAL scope, color and style names, an
 * onFinishCommands list, and its live state. Like TimerSession it advances one second per tick()
 * call, but it keeps a status that can be set to PAUSED and stores the remaining count instead of
 * computing it. The boss bar and task id start empty and are set by whatever schedules the entry.
 */
package de.lordezo.bossbartimer.model;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.boss.BossBar;

public class TimerEntry {

    public enum TimerType   { COUNTDOWN, STOPWATCH }
    public enum TimerStatus { RUNNING, PAUSED, FINISHED }
    public enum TimerScope  { GLOBAL, PERSONAL }

    private final String         id;
    private final String         displayName;
    private final TimerType      type;
    private final TimerScope     scope;
    private final UUID           ownerUUID;
    private final String         ownerName;
    /**
     * Starts RUNNING; tick() sets FINISHED on its own, and any other change comes through
     * setStatus.
     */
    private TimerStatus          status;
    private long                 totalSeconds;
    private long                 elapsedSeconds;
    /**
     * Updated only for countdowns; for a stopwatch it stays at the initial totalSeconds.
     */
    private long                 remainingSeconds;
    private BossBar              bossBar;
    private final String         colorName;
    private final String         styleName;
    private final List<String>   onFinishCommands;
    /**
     * -1 until a scheduled task id is stored with setTaskId.
     */
    private int                  taskId = -1;

    public TimerEntry(String id, String displayName, TimerType type, TimerScope scope,
                      UUID ownerUUID, String ownerName, long totalSeconds,
                      String colorName, String styleName, List<String> onFinishCommands) {
        this.id               = id;
        this.displayName      = displayName;
        this.type             = type;
        this.scope            = scope;
        this.ownerUUID        = ownerUUID;
        this.ownerName        = ownerName;
        this.totalSeconds     = totalSeconds;
        this.elapsedSeconds   = 0;
        this.remainingSeconds = totalSeconds;
        this.status           = TimerStatus.RUNNING;
        this.colorName        = colorName;
        this.styleName        = styleName;
        // A null list becomes an empty ArrayList, so getOnFinishCommands never returns null; a
        // given list is stored as the same instance, so the caller's later changes show through.
        this.onFinishCommands = onFinishCommands != null ? onFinishCommands : new ArrayList<>();
    }

    /**
     * Only a RUNNING entry advances, so paused or finished ones ignore ticks. It returns true on
     * the tick that brings a countdown to zero and sets FINISHED, e.g. total 3 finishes on the
     * third call; later ticks return false unless the status is set back to RUNNING.
     */
    public boolean tick() {
        if (status != TimerStatus.RUNNING) return false;
        elapsedSeconds++;
        if (type == TimerType.COUNTDOWN) {
            remainingSeconds = Math.max(0, totalSeconds - elapsedSeconds);
            if (remainingSeconds == 0) { status = TimerStatus.FINISHED; return true; }
        }
        return false;
    }

    public String       getId()               { return id; }
    public String       getDisplayName()       { return displayName; }
    public TimerType    getType()              { return type; }
    public TimerScope   getScope()             { return scope; }
    public UUID         getOwnerUUID()         { return ownerUUID; }
    public String       getOwnerName()         { return ownerName; }
    public TimerStatus  getStatus()            { return status; }
    public void         setStatus(TimerStatus s){ this.status = s; }
    public long         getTotalSeconds()      { return totalSeconds; }
    public long         getElapsedSeconds()    { return elapsedSeconds; }
    public long         getRemainingSeconds()  { return remainingSeconds; }
    public BossBar      getBossBar()           { return bossBar; }
    public void         setBossBar(BossBar bar){ this.bossBar = bar; }
    public String       getColorName()         { return colorName; }
    public String       getStyleName()         { return styleName; }
    /**
     * Returns the stored list itself, not a copy.
     */
    public List<String> getOnFinishCommands()  { return onFinishCommands; }
    public int          getTaskId()            { return taskId; }
    public void         setTaskId(int id)      { this.taskId = id; }
    public boolean      isGlobal()             { return scope == TimerScope.GLOBAL; }
    public boolean      isPersonal()           { return scope == TimerScope.PERSONAL; }
    public boolean      isRunning()            { return status == TimerStatus.RUNNING; }
    public boolean      isPaused()             { return status == TimerStatus.PAUSED; }
    public boolean      isFinished()           { return status == TimerStatus.FINISHED; }
}
