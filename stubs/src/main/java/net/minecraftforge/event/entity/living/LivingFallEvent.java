// Stand-in for Forge 47: fired when a living entity lands from a fall; cancelling it spares the damage.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Event;

public class LivingFallEvent extends Event {
    private final LivingEntity entity;
    /**
     * Final here; Forge lets listeners change the distance.
     */
    private final float distance;

    public LivingFallEvent(LivingEntity entity, float distance) {
        this.entity = entity;
        this.distance = distance;
    }

    public LivingEntity getEntity() {
        return entity;
    }

    public float getDistance() {
        return distance;
    }
}
