// Stand-in for Bukkit's BarColor (not the real one).
package org.bukkit.boss;

/**
 * Bukkit also has PINK, GREEN, PURPLE and WHITE.
 */
public enum BarColor { BLUE, YELLOW, RED }
