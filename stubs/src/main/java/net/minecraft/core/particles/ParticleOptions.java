// Stand-in for Minecraft 1.20.1: what a level can send as particles.
package net.minecraft.core.particles;

public interface ParticleOptions {
}
