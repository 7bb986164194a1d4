/*
 * Ends a player's timer when they leave the server, without a chat message, so the bar and
 * repeating task do not outlive the player.
 */
package de.lordezo.bossbartimer.listeners;

import de.lordezo.bossbartimer.BossBarTimer;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

public class PlayerListener implements Listener {
    private final BossBarTimer plugin;
    public PlayerListener(BossBarTimer plugin) { this.plugin = plugin; }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        plugin.getTimerManager().stopTimer(event.getPlayer().getUniqueId(), false);
    }
}
