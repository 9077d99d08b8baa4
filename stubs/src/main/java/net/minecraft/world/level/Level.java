// Stand-in for Minecraft 1.20.1: a flat world (stone below y = 0) with its entities, time and weather;
// sounds, particles, explosions and deaths are recorded for the launcher to show.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public abstract class Level {
    /**
     * Seeded with zero, so each run rolls the same numbers, unlike the game's level random.
     */
    public final RandomSource f_46441_ = RandomSource.create(0L);
    public final boolean f_46443_;
    public final Map<String, Integer> sounds = new LinkedHashMap<>();
    public final Map<String, Integer> particles = new LinkedHashMap<>();
    public final List<Explosion> explosions = new ArrayList<>();
    public final List<LivingEntity> deaths = new ArrayList<>();
    protected final List<Entity> entities = new ArrayList<>();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final DamageSources damageSources = new DamageSources();
    private int nextEntityId;
    protected long gameTime;
    private boolean raining;
    private boolean thundering;

    protected Level(boolean isClientSide) {
        f_46443_ = isClientSide;
    }

    public int nextEntityId() {
        return nextEntityId++;
    }

    public long m_46467_() {
        return gameTime;
    }

    public boolean m_46471_() {
        return raining;
    }

    public boolean m_46470_() {
        return thundering;
    }

    public void setWeather(boolean raining, boolean thundering) {
        this.raining = raining;
        this.thundering = thundering;
    }

    public DamageSources m_269111_() {
        return damageSources;
    }

    /**
     * Fixed at -64, where the game takes it from the dimension's settings.
     */
    public int m_141937_() {
        return -64;
    }

    public BlockState m_8055_(BlockPos pos) {
        return blocks.getOrDefault(pos, pos.y() < 0 ? BlockState.STONE : BlockState.AIR);
    }

    public void setBlock(BlockPos pos, BlockState state) {
        blocks.put(pos, state);
    }

    public List<Entity> getEntities() {
        return entities;
    }

    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB area) {
        return m_6443_(type, area, entity -> true);
    }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB area, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (type.isInstance(entity) && !entity.isRemoved() && entity.m_20191_().intersects(area) && filter.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    public void m_6263_(Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // Only counts the sound by its location; the game plays it to nearby players.
        sounds.merge(sound.location(), 1, Integer::sum);
    }

    /**
     * Only records the explosion; the game damages entities and breaks blocks here.
     */
    public Explosion m_254849_(Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        Explosion explosion = new Explosion(x, y, z, radius);
        explosions.add(explosion);
        return explosion;
    }

    public enum ExplosionInteraction {
        NONE
    }
}
