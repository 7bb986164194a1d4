package de.lordezo.bossbartimer.util;

public final class TimeUtil {
    private TimeUtil() {}

    /**
     * MM:SS, with the minutes not capped (5400 seconds give 90:00), or HH:MM:SS when showHours is
     * set (01:30:00).
     */
    public static String format(long seconds, boolean showHours) {
        if (showHours)
            return String.format("%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
        // Minutes can pass two digits: 6000 seconds give 100:00.
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }
}
