// Stand-in for Bukkit's BarFlag (not the real one): no flag is used.
package org.bukkit.boss;

/**
 * Bukkit has three flags.
 */
public enum BarFlag {}
