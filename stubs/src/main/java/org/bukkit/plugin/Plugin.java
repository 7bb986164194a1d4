// Stand-in for Bukkit's Plugin (not the real one).
package org.bukkit.plugin;

public interface Plugin {}
