// Stand-in for Minecraft 1.20.1: a kind of particle, named by the registry it is registered in.
package net.minecraft.core.particles;

public abstract class ParticleType<T extends ParticleOptions> {
}
