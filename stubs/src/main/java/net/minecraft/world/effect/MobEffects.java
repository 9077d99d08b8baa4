// Stand-in for Minecraft 1.20.1: the effects that the mod gives, by their names.
package net.minecraft.world.effect;

/**
 * Holds only the effects the mod gives, each a bare name, whereas the game's class registers every
 * effect with a category and colour.
 */
public class MobEffects {
    public static final MobEffect f_19591_ = new MobEffect("slow_falling"); // SLOW_FALLING
    public static final MobEffect f_19593_ = new MobEffect("dolphins_grace"); // DOLPHINS_GRACE
    public static final MobEffect f_19596_ = new MobEffect("speed"); // MOVEMENT_SPEED
    public static final MobEffect f_19597_ = new MobEffect("slowness"); // MOVEMENT_SLOWDOWN
    public static final MobEffect f_19598_ = new MobEffect("haste"); // DIG_SPEED
    public static final MobEffect f_19600_ = new MobEffect("strength"); // DAMAGE_BOOST
    public static final MobEffect f_19604_ = new MobEffect("nausea"); // CONFUSION
    public static final MobEffect f_19605_ = new MobEffect("regeneration"); // REGENERATION
    public static final MobEffect f_19606_ = new MobEffect("resistance"); // DAMAGE_RESISTANCE
    public static final MobEffect f_19607_ = new MobEffect("fire_resistance"); // FIRE_RESISTANCE
    public static final MobEffect f_19608_ = new MobEffect("water_breathing"); // WATER_BREATHING
    public static final MobEffect f_19609_ = new MobEffect("invisibility"); // INVISIBILITY
    public static final MobEffect f_19610_ = new MobEffect("blindness"); // BLINDNESS
    public static final MobEffect f_19611_ = new MobEffect("night_vision"); // NIGHT_VISION
    public static final MobEffect f_19613_ = new MobEffect("weakness"); // WEAKNESS
    public static final MobEffect f_19614_ = new MobEffect("poison"); // POISON
    public static final MobEffect f_19615_ = new MobEffect("wither"); // WITHER
    public static final MobEffect f_19617_ = new MobEffect("absorption"); // ABSORPTION
    public static final MobEffect f_19619_ = new MobEffect("glowing"); // GLOWING
}
