// Stand-in for Minecraft 1.20.1: the key of a registry, by its name.
package net.minecraft.resources;

public record ResourceKey<T>(String location) {
    public static <T> ResourceKey<T> createRegistryKey(String location) {
        return new ResourceKey<>(location);
    }
}
