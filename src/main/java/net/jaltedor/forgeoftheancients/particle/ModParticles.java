/*
 * Declares three particle types in a deferred register bound to the particle-type registry under
 * the mod's namespace. It exposes register so the mod constructor can attach that register to the
 * mod event bus. The RegistryObject fields resolve only after that bus has run the registration;
 * ModLoadingTest reads VOID_VORTEX back under forgeoftheancients:void_vortex.
 */
package net.jaltedor.forgeoftheancients.particle;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModParticles {

    /**
     * The namespace is repeated as a literal instead of MOD_ID; each name below becomes
     * forgeoftheancients:<name>.
     */
    public static final DeferredRegister<ParticleType<?>> PARTICLE_TYPES =
            DeferredRegister.create(ForgeRegistries.PARTICLE_TYPES, "forgeoftheancients");

    public static final RegistryObject<SimpleParticleType> SCULK_PARTICLES = PARTICLE_TYPES.register("sculk_particles",
            () -> new SimpleParticleType(true));
    public static final RegistryObject<SimpleParticleType> POISON_PARTICLES = PARTICLE_TYPES.register("poison_particles",
            () -> new SimpleParticleType(true));
    public static final RegistryObject<SimpleParticleType> VOID_VORTEX = PARTICLE_TYPES.register("void_vortex",
            () -> new SimpleParticleType(true));

    public static void register(IEventBus eventBus) {
        // Without this call none of the three types is registered and the RegistryObject fields
        // never resolve.
        PARTICLE_TYPES.register(eventBus);
    }
}
