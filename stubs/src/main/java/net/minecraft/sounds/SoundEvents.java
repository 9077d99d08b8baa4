// Stand-in for Minecraft 1.20.1: the sounds that the mod plays, by their names.
package net.minecraft.sounds;

/**
 * Holds only the sounds the mod plays, each a plain record of its name that is never registered,
 * whereas the game's class registers every vanilla sound in the sound registry.
 */
public class SoundEvents {
    public static final SoundEvent f_11705_ = new SoundEvent("minecraft:entity.blaze.shoot"); // BLAZE_SHOOT
    public static final SoundEvent f_11736_ = new SoundEvent("minecraft:block.beacon.activate"); // BEACON_ACTIVATE
    public static final SoundEvent f_11772_ = new SoundEvent("minecraft:block.brewing_stand.brew"); // BREWING_STAND_BREW
    public static final SoundEvent f_11852_ = new SoundEvent("minecraft:entity.enderman.teleport"); // ENDERMAN_TELEPORT
    public static final SoundEvent f_11860_ = new SoundEvent("minecraft:block.end_portal.spawn"); // END_PORTAL_SPAWN
    public static final SoundEvent f_11874_ = new SoundEvent("minecraft:item.firecharge.use"); // FIRECHARGE_USE
    public static final SoundEvent f_11880_ = new SoundEvent("minecraft:entity.elder_guardian.curse"); // ELDER_GUARDIAN_CURSE
    public static final SoundEvent f_11913_ = new SoundEvent("minecraft:entity.generic.explode"); // GENERIC_EXPLODE
    public static final SoundEvent f_11917_ = new SoundEvent("minecraft:entity.generic.splash"); // GENERIC_SPLASH
    public static final SoundEvent f_11928_ = new SoundEvent("minecraft:entity.firework_rocket.blast"); // FIREWORK_ROCKET_BLAST
    public static final SoundEvent f_11930_ = new SoundEvent("minecraft:entity.firework_rocket.large_blast"); // FIREWORK_ROCKET_LARGE_BLAST
    public static final SoundEvent f_11983_ = new SoundEvent("minecraft:block.glass.break"); // GLASS_BREAK
    public static final SoundEvent f_11985_ = new SoundEvent("minecraft:block.glass.hit"); // GLASS_HIT
    public static final SoundEvent f_12049_ = new SoundEvent("minecraft:entity.illusioner.cast_spell"); // ILLUSIONER_CAST_SPELL
    public static final SoundEvent f_12089_ = new SoundEvent("minecraft:entity.lightning_bolt.impact"); // LIGHTNING_BOLT_IMPACT
    public static final SoundEvent f_12090_ = new SoundEvent("minecraft:entity.lightning_bolt.thunder"); // LIGHTNING_BOLT_THUNDER
    public static final SoundEvent f_12274_ = new SoundEvent("minecraft:entity.player.hurt_sweet_berry_bush"); // PLAYER_HURT_SWEET_BERRY_BUSH
    public static final SoundEvent f_12275_ = new SoundEvent("minecraft:entity.player.levelup"); // PLAYER_LEVELUP
    public static final SoundEvent f_12277_ = new SoundEvent("minecraft:entity.player.splash"); // PLAYER_SPLASH
    public static final SoundEvent f_12278_ = new SoundEvent("minecraft:entity.player.splash.high_speed"); // PLAYER_SPLASH_HIGH_SPEED
    public static final SoundEvent f_12286_ = new SoundEvent("minecraft:block.portal.ambient"); // PORTAL_AMBIENT
    public static final SoundEvent f_12313_ = new SoundEvent("minecraft:entity.player.attack.crit"); // PLAYER_ATTACK_CRIT
    public static final SoundEvent f_12317_ = new SoundEvent("minecraft:entity.player.attack.sweep"); // PLAYER_ATTACK_SWEEP
    public static final SoundEvent f_12321_ = new SoundEvent("minecraft:entity.player.burp"); // PLAYER_BURP
    public static final SoundEvent f_12346_ = new SoundEvent("minecraft:item.shield.block"); // SHIELD_BLOCK
    public static final SoundEvent f_12404_ = new SoundEvent("minecraft:particle.soul_escape"); // SOUL_ESCAPE
    public static final SoundEvent f_12513_ = new SoundEvent("minecraft:item.totem.use"); // TOTEM_USE
    public static final SoundEvent f_12517_ = new SoundEvent("minecraft:item.trident.riptide_1"); // TRIDENT_RIPTIDE_1
    public static final SoundEvent f_12563_ = new SoundEvent("minecraft:entity.wither.spawn"); // WITHER_SPAWN
    public static final SoundEvent f_12608_ = new SoundEvent("minecraft:entity.zombie.hurt"); // ZOMBIE_HURT
    public static final SoundEvent f_12643_ = new SoundEvent("minecraft:ambient.underwater.loop"); // AMBIENT_UNDERWATER_LOOP
    public static final SoundEvent f_144073_ = new SoundEvent("minecraft:block.azalea_leaves.break"); // AZALEA_LEAVES_BREAK
    public static final SoundEvent f_144204_ = new SoundEvent("minecraft:block.powder_snow.step"); // POWDER_SNOW_STEP
    public static final SoundEvent f_144242_ = new SoundEvent("minecraft:block.amethyst_block.break"); // AMETHYST_BLOCK_BREAK
    public static final SoundEvent f_144243_ = new SoundEvent("minecraft:block.amethyst_block.chime"); // AMETHYST_BLOCK_CHIME
    public static final SoundEvent f_144245_ = new SoundEvent("minecraft:block.amethyst_block.hit"); // AMETHYST_BLOCK_HIT
    public static final SoundEvent f_215753_ = new SoundEvent("minecraft:block.sculk.spread"); // SCULK_BLOCK_SPREAD
    public static final SoundEvent f_215771_ = new SoundEvent("minecraft:entity.warden.sonic_boom"); // WARDEN_SONIC_BOOM
    public static final SoundEvent f_11679_ = new SoundEvent("minecraft:item.armor.equip_netherite"); // ARMOR_EQUIP_NETHERITE
}
