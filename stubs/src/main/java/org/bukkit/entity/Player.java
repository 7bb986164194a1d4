// Stand-in for Bukkit's Player (not the real one).
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Sound;

public interface Player {
    UUID getUniqueId();
    boolean isOnline();
    Location getLocation();
    void sendMessage(String message);
    void playSound(Location location, Sound sound, float volume, float pitch);
}
