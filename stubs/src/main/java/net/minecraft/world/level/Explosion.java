// Stand-in for Minecraft 1.20.1: an explosion, recorded by the level (it does no damage here).
package net.minecraft.world.level;

public record Explosion(double x, double y, double z, float radius) {
}
