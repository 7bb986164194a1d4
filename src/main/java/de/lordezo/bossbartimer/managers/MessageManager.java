/*
 * Resolves chat messages from the plugin config under messages.<language>.<key>, with the English
 * entry as fallback. The language is cached at construction and refreshed only by reload(), so a
 * changed setting needs a reload to apply.
 */
package de.lordezo.bossbartimer.managers;

import de.lordezo.bossbartimer.BossBarTimer;
import de.lordezo.bossbartimer.util.ChatUtil;

import java.util.Map;

public class MessageManager {
    private final BossBarTimer plugin;
    private String lang;

    public MessageManager(BossBarTimer plugin) { this.plugin=plugin; reload(); }

    public void reload() { lang = plugin.getConfig().getString("settings.language","en"); }

    public String get(String key) {
        String path = "messages."+lang+"."+key;
        String val  = plugin.getConfig().getString(path);
        // If neither language has the key, a placeholder naming the key is shown instead of null.
        if (val==null) val = plugin.getConfig().getString("messages.en."+key,"&c[Missing: "+key+"]");
        return ChatUtil.color(val);
    }

    public String get(String key, Map<String,String> placeholders) {
        String msg = get(key);
        for (Map.Entry<String,String> e : placeholders.entrySet())
            msg = msg.replace("{"+e.getKey()+"}", e.getValue()!=null?e.getValue():"");
        return msg;
    }

    public String getRaw(String key) {
        String path = "messages."+lang+"."+key;
        String val  = plugin.getConfig().getString(path);
        // Unlike get(), this returns uncolored text, and an empty string when the key is missing
        // everywhere.
        if (val==null) val = plugin.getConfig().getString("messages.en."+key,"");
        return val;
    }
}
