// Stand-in for the Bukkit API (not the real one): hands each call on to the StandInServer.
package org.bukkit;

import java.util.UUID;

import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarFlag;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
    /**
     * Overwritten per StandInServer; Bukkit permits setting once.
     */
    static StandInServer server;

    private Bukkit() {}

    public static BossBar createBossBar(String title, BarColor color, BarStyle style, BarFlag... flags) {
        return server.createBossBar(title, color, style);
    }

    public static BukkitScheduler getScheduler() { return server; }
    public static PluginManager getPluginManager() { return server; }
    public static Player getPlayer(UUID id) { return server.getPlayer(id); }
}
