// Stand-in for Minecraft 1.20.1: the vanilla particle kinds that the mod sends, registered under their names.
package net.minecraft.core.particles;

import net.minecraftforge.registries.ForgeRegistries;

/**
 * Only some vanilla kinds are here, all of them without options. The game's ParticleTypes also has
 * kinds that take options, such as dust, block and item particles.
 */
public class ParticleTypes {
    public static final SimpleParticleType f_123744_ = register("flame"); // FLAME
    public static final SimpleParticleType f_123745_ = register("soul_fire_flame"); // SOUL_FIRE_FLAME
    public static final SimpleParticleType f_123746_ = register("soul"); // SOUL
    public static final SimpleParticleType f_123747_ = register("flash"); // FLASH
    public static final SimpleParticleType f_123750_ = register("heart"); // HEART
    public static final SimpleParticleType f_123753_ = register("item_slime"); // ITEM_SLIME
    public static final SimpleParticleType f_123754_ = register("item_snowball"); // ITEM_SNOWBALL
    public static final SimpleParticleType f_123755_ = register("large_smoke"); // LARGE_SMOKE
    public static final SimpleParticleType f_123756_ = register("lava"); // LAVA
    public static final SimpleParticleType f_123760_ = register("portal"); // PORTAL
    public static final SimpleParticleType f_123762_ = register("smoke"); // SMOKE
    public static final SimpleParticleType f_123764_ = register("spit"); // SPIT
    public static final SimpleParticleType f_123765_ = register("squid_ink"); // SQUID_INK
    public static final SimpleParticleType f_123769_ = register("splash"); // SPLASH
    public static final SimpleParticleType f_123772_ = register("bubble_pop"); // BUBBLE_POP
    public static final SimpleParticleType f_123774_ = register("bubble_column_up"); // BUBBLE_COLUMN_UP
    public static final SimpleParticleType f_123784_ = register("crimson_spore"); // CRIMSON_SPORE
    public static final SimpleParticleType f_123785_ = register("warped_spore"); // WARPED_SPORE
    public static final SimpleParticleType f_123789_ = register("reverse_portal"); // REVERSE_PORTAL
    public static final SimpleParticleType f_123795_ = register("bubble"); // BUBBLE
    public static final SimpleParticleType f_123796_ = register("cloud"); // CLOUD
    public static final SimpleParticleType f_123797_ = register("crit"); // CRIT
    public static final SimpleParticleType f_123798_ = register("damage_indicator"); // DAMAGE_INDICATOR
    public static final SimpleParticleType f_123803_ = register("dripping_water"); // DRIPPING_WATER
    public static final SimpleParticleType f_123804_ = register("falling_water"); // FALLING_WATER
    public static final SimpleParticleType f_123809_ = register("enchant"); // ENCHANT
    public static final SimpleParticleType f_123810_ = register("end_rod"); // END_ROD
    public static final SimpleParticleType f_123812_ = register("explosion_emitter"); // EXPLOSION_EMITTER
    public static final SimpleParticleType f_123813_ = register("explosion"); // EXPLOSION
    public static final SimpleParticleType f_123815_ = register("firework"); // FIREWORK
    public static final SimpleParticleType f_175821_ = register("snowflake"); // SNOWFLAKE
    public static final SimpleParticleType f_175830_ = register("electric_spark"); // ELECTRIC_SPARK
    public static final SimpleParticleType f_175833_ = register("spore_blossom_air"); // SPORE_BLOSSOM_AIR
    public static final SimpleParticleType f_235898_ = register("sculk_soul"); // SCULK_SOUL
    public static final SimpleParticleType f_235902_ = register("sonic_boom"); // SONIC_BOOM
    public static final SimpleParticleType f_276452_ = register("cherry_leaves"); // CHERRY_LEAVES

    /**
     * The game registers each kind into BuiltInRegistries.PARTICLE_TYPE. This stub puts it into
     * the Forge registry map under the name "minecraft:" plus its name, at class load.
     */
    private static SimpleParticleType register(String name) {
        SimpleParticleType type = new SimpleParticleType(false);
        ForgeRegistries.PARTICLE_TYPES.register("minecraft:" + name, type);
        return type;
    }
}
