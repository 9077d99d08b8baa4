// Stand-in for Forge 47: the registries the mod registers in.
package net.minecraftforge.registries;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.world.item.Item;

public class ForgeRegistries {
    public static final ForgeRegistry<Item> ITEMS = ForgeRegistry.named("minecraft:item");
    public static final ForgeRegistry<ParticleType<?>> PARTICLE_TYPES = ForgeRegistry.named("minecraft:particle_type");
}
