// Stand-in for Bukkit's BossBar (not the real one).
package org.bukkit.boss;

import java.util.List;

import org.bukkit.entity.Player;

/**
 * Bukkit's BossBar also has removePlayer, flags and more.
 */
public interface BossBar {
    String getTitle();
    void setTitle(String title);
    BarColor getColor();
    void setColor(BarColor color);
    BarStyle getStyle();
    double getProgress();
    void setProgress(double progress);
    void addPlayer(Player player);
    void removeAll();
    List<Player> getPlayers();
    boolean isVisible();
    void setVisible(boolean visible);
}
