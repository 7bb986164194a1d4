/*
 * Command-line demo that loads the plug-in on a StandInServer under run/plugins and has one player
 * join. It starts a countdown or stopwatch, then prints the bar's title, progress, colour and
 * visibility after each simulated second, along with any chat lines and sounds.
 */
package de.lordezo.bossbartimer;

import de.lordezo.bossbartimer.managers.TimerSession;

import java.io.File;

import org.bukkit.StandInServer;
import org.bukkit.StandInServer.StandInPlayer;
import org.bukkit.boss.BossBar;

/**
 * Loads the plug-in on the stand-in server as a server would, lets one player join, starts a timer
 * and prints what the player sees each second. Arguments: name, minutes, and optionally STOPWATCH.
 */
public class StartExample {

    public static void main(String[] args) throws Exception {
        // args[0] is the player name and args[1] the minutes; a missing or non-numeric argument
        // ends the run with an exception, as does an unknown mode name.
        int minutes = Integer.parseInt(args[1]);
        TimerSession.Mode mode = args.length > 2 ? TimerSession.Mode.valueOf(args[2].toUpperCase())
                : TimerSession.Mode.COUNTDOWN;
        boolean countdown = mode == TimerSession.Mode.COUNTDOWN;
        String prefix = countdown ? "countdown" : "stopwatch";

        StandInServer server = new StandInServer(new File("run/plugins"));
        BossBarTimer plugin = (BossBarTimer) server.loadPlugin();
        System.out.println("config: " + new File(plugin.getDataFolder(), "config.yml"));
        StandInPlayer player = server.join(args[0]);
        // A stopwatch starts from 0 with no start message, so its minutes only set how long the
        // loop below runs.
        plugin.getTimerManager().startTimer(player, countdown ? minutes : 0, mode, prefix + "-color",
                prefix + "-style", prefix + "-title", countdown ? "timer-started" : null, minutes + "m");
        BossBar bar = server.bars.get(server.bars.size() - 1);
        print(0, bar, player);
        // A countdown is printed until its bar is hidden, so the output includes the seconds the
        // finished bar stays shown; a stopwatch never ends on its own and runs for minutes times
        // 60 seconds.
        for (int second = 1; countdown ? bar.isVisible() : second <= minutes * 60; second++) {
            server.advance(20);
            print(second, bar, player);
        }
        if (!countdown) {
            plugin.getTimerManager().stopTimer(player.getUniqueId(), true);
            print(minutes * 60, bar, player);
        }
        server.disablePlugin();
    }

    private static void print(int second, BossBar bar, StandInPlayer player) {
        // Removes each section sign and the code character after it, so titles and chat print as
        // plain text.
        System.out.printf("%4ds  %-22s %.3f %-6s %s%n", second, bar.getTitle().replaceAll("\u00a7.", ""),
                bar.getProgress(), bar.getColor(), bar.isVisible() ? "shown" : "hidden");
        player.messages.forEach(line -> System.out.println("       chat:  " + line.replaceAll("\u00a7.", "")));
        player.sounds.forEach(sound -> System.out.println("       sound: " + sound));
        // Clearing after printing means each second lists only what arrived during that second.
        player.messages.clear();
        player.sounds.clear();
    }
}
