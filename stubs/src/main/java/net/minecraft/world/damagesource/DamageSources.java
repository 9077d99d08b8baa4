// Stand-in for Minecraft 1.20.1: the damage sources that the mod and the stand-in use.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    public DamageSource m_269075_(Player player) {
        return new DamageSource("player", player);
    }

    public DamageSource m_269063_() {
        return new DamageSource("drown", null);
    }

    public DamageSource fall() {
        return new DamageSource("fall", null);
    }

    public DamageSource lightningBolt(Entity bolt) {
        return new DamageSource("lightningBolt", bolt);
    }
}
