// Stand-in for Bukkit's BukkitTask (not the real one).
package org.bukkit.scheduler;

public interface BukkitTask {
    /**
     * Bukkit's BukkitTask also has cancel().
     */
    int getTaskId();
}
