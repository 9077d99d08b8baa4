// Stand-in for Minecraft 1.20.1: the loaded translations (the mods' en_us.json).
package net.minecraft.locale;

import java.util.HashMap;
import java.util.Map;

public class Language {
    private static final Language INSTANCE = new Language();
    private final Map<String, String> entries = new HashMap<>();

    public static Language getInstance() {
        return INSTANCE;
    }

    /**
     * The game's Language has no putAll, and its translations come from loaded resources.
     */
    public void putAll(Map<String, String> translations) {
        entries.putAll(translations);
    }

    public String getOrDefault(String key) {
        return entries.getOrDefault(key, key);
    }
}
