// Stand-in for Minecraft 1.20.1 and Forge 47: a bolt that strikes once on its first tick, then goes.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class LightningBolt extends Entity {
    private float damage = 5.0F;

    public LightningBolt(EntityType<LightningBolt> type, Level level) {
        super(type, level);
    }

    public void setDamage(float damage) {
        this.damage = damage;
    }

    /** Hurts each living entity within 3 blocks (6 more above) and sets it on fire for 8 s. */
    @Override
    public void tick() {
        AABB area = new AABB(m_20185_() - 3, m_20186_() - 3, m_20189_() - 3, m_20185_() + 3, m_20186_() + 9, m_20189_() + 3);
        for (LivingEntity entity : m_9236_().m_45976_(LivingEntity.class, area)) {
            entity.m_6469_(m_9236_().m_269111_().lightningBolt(this), damage);
            entity.m_20254_(8);
        }
        // Gone after one tick; the game's bolt lasts several.
        discard();
    }
}
