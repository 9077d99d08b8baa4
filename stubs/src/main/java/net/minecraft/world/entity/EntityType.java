// Stand-in for Minecraft 1.20.1: the entity kinds of the stand-in's world, with their sizes.
package net.minecraft.world.entity;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Only five kinds exist here, each with a name, width, height and factory, whereas the game
 * registers every vanilla entity type. Creating an entity here always builds a new one.
 */
public class EntityType<T extends Entity> {
    public static final EntityType<LightningBolt> f_20465_ = new EntityType<>("lightning_bolt", 0.0F, 0.0F, LightningBolt::new);
    public static final EntityType<Mob> ZOMBIE = new EntityType<>("zombie", 0.6F, 1.95F, (type, level) -> new Mob(type, level, 20, MobType.f_21641_));
    public static final EntityType<Mob> SKELETON = new EntityType<>("skeleton", 0.6F, 1.99F, (type, level) -> new Mob(type, level, 20, MobType.f_21641_));
    public static final EntityType<Mob> BLAZE = new EntityType<>("blaze", 0.6F, 1.8F, (type, level) -> new Mob(type, level, 20, MobType.UNDEFINED));
    public static final EntityType<Mob> PIG = new EntityType<>("pig", 0.9F, 0.9F, (type, level) -> new Mob(type, level, 10, MobType.UNDEFINED));
    public static final EntityType<Player> PLAYER = new EntityType<>("player", 0.6F, 1.8F, (type, level) -> new Player(level));

    private final String name;
    private final float width;
    private final float height;
    private final EntityFactory<T> factory;

    private EntityType(String name, float width, float height, EntityFactory<T> factory) {
        this.name = name;
        this.width = width;
        this.height = height;
        this.factory = factory;
    }

    public T m_20615_(Level level) {
        return factory.create(this, level);
    }

    public String getName() {
        return name;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return "entity.minecraft." + name;
    }

    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }
}
