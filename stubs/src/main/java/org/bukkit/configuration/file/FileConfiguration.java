// Stand-in for Bukkit's FileConfiguration (not the real one): a YAML file read with SnakeYAML, by dotted paths.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/**
 * Has no defaults: a key missing from the file gives the passed default or null, where Bukkit's
 * would first try defaults added with setDefaults.
 */
public class FileConfiguration {
    private Object root;

    public FileConfiguration(File file) {
        if (!file.exists())
            return;
        try (Reader reader = Files.newBufferedReader(file.toPath())) {
            root = new Yaml().load(reader);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private Object get(String path) {
        Object value = root;
        for (String key : path.split("\\."))
            value = value instanceof Map<?, ?> section ? section.get(key) : null;
        return value;
    }

    public String getString(String path) { return getString(path, null); }

    public String getString(String path, String def) {
        Object value = get(path);
        return value != null ? value.toString() : def;
    }

    public int getInt(String path, int def) { return get(path) instanceof Number n ? n.intValue() : def; }

    public double getDouble(String path, double def) { return get(path) instanceof Number n ? n.doubleValue() : def; }

    public boolean getBoolean(String path, boolean def) { return get(path) instanceof Boolean b ? b : def; }
}
