// Stand-in for Minecraft 1.20.1: a mob of the stand-in's world (zombie, skeleton, blaze, pig); it stands still.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class Mob extends LivingEntity {
    public Mob(EntityType<? extends Mob> type, Level level, float maxHealth, MobType mobType) {
        super(type, level, maxHealth, mobType);
    }
}
