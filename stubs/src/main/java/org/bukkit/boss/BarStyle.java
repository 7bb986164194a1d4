// Stand-in for Bukkit's BarStyle (not the real one).
package org.bukkit.boss;

/**
 * Bukkit also has SOLID, SEGMENTED_6, SEGMENTED_10 and SEGMENTED_12.
 */
public enum BarStyle { SEGMENTED_20 }
