// Stand-in for Minecraft 1.20.1: a tag, by its name.
package net.minecraft.tags;

public record TagKey<T>(String location) {
}
