package de.lordezo.bossbartimer.util;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public final class ChatUtil {
    private ChatUtil() {}

    /** Turns &amp; colour codes into the ones Minecraft shows. */
    public static String color(String text) { return ChatColor.translateAlternateColorCodes('&', text); }

    /**
     * Sends the text unchanged; run it through color first for & codes to show.
     */
    public static void send(Player player, String text) { player.sendMessage(text); }
}
