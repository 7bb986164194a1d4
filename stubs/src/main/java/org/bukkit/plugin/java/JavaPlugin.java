// Stand-in for Bukkit's JavaPlugin (not the real one): a data folder with the plug-in's config.yml.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
    private File dataFolder;
    private FileConfiguration config;

    // Called by the StandInServer when it loads the plug-in.
    public final void init(File dataFolder) { this.dataFolder = dataFolder; }

    public final File getDataFolder() { return dataFolder; }

    public void onEnable() {}

    public void onDisable() {}

    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        if (file.exists())
            return;
        dataFolder.mkdirs();
        try (InputStream in = getClass().getResourceAsStream("/config.yml")) {
            Files.copy(in, file.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public FileConfiguration getConfig() {
        if (config == null)
            reloadConfig();
        return config;
    }

    /**
     * Unlike Bukkit, which adds the jar's config.yml as defaults here, keys missing from the file
     * get no bundled fallback.
     */
    public void reloadConfig() { config = new FileConfiguration(new File(dataFolder, "config.yml")); }
}
