// Stand-in for Forge 47: a registry of named entries; the registries by their names.
package net.minecraftforge.registries;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ForgeRegistry<V> {
    private static final Map<String, ForgeRegistry<?>> REGISTRIES = new LinkedHashMap<>();
    private final Map<String, V> entries = new LinkedHashMap<>();
    private final Map<Object, String> keys = new IdentityHashMap<>();

    @SuppressWarnings("unchecked")
    public static <V> ForgeRegistry<V> named(String name) {
        return (ForgeRegistry<V>) REGISTRIES.computeIfAbsent(name, key -> new ForgeRegistry<>());
    }

    public static List<ForgeRegistry<?>> all() {
        return List.copyOf(REGISTRIES.values());
    }

    public void register(String key, V value) {
        entries.put(key, value);
        keys.put(value, key);
    }

    /**
     * An unknown key gives null here; Forge gives the registry's default, air for items.
     */
    public V getValue(String key) {
        return entries.get(key);
    }

    public String getKey(Object value) {
        return keys.get(value);
    }

    public Map<String, V> getEntries() {
        return entries;
    }
}
