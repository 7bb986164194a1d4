/*
 * Plug-in entry point that, when enabled, writes the bundled config.yml if none exists, creates
 * the timer and message managers and registers the player listener. The getters hand these
 * managers to other classes.
 */
package de.lordezo.bossbartimer;

import de.lordezo.bossbartimer.listeners.PlayerListener;
import de.lordezo.bossbartimer.managers.MessageManager;
import de.lordezo.bossbartimer.managers.TimerManager;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class BossBarTimer extends JavaPlugin {
    private TimerManager   timerManager;
    private MessageManager messageManager;

    @Override
    public void onEnable() {
        // Comes before the managers so that a fresh server already has a config file for them to
        // read.
        saveDefaultConfig();
        timerManager   = new TimerManager(this);
        messageManager = new MessageManager(this);
        Bukkit.getPluginManager().registerEvents(new PlayerListener(this), this);
    }

    @Override
    public void onDisable() {
        // Ends every timer without a chat notice, so no bar or task outlives the plug-in.
        timerManager.stopAllTimers(false);
    }

    public TimerManager   getTimerManager()   { return timerManager; }
    public MessageManager getMessageManager() { return messageManager; }
}
