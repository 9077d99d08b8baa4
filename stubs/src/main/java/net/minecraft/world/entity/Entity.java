// Stand-in for Minecraft 1.20.1 and Forge 47: an entity's position, look, motion, fire, team and persistent data (no physics).
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.Team;

/**
 * Stores position, look, motion, fire, team and persistent data, with no movement or physics. Its
 * tick only counts fire down. Being in water means just that the block at the feet is water,
 * whereas the game checks fluid height. Setting an entity on fire skips the fire-protection
 * reduction that the game applies to living entities.
 */
public abstract class Entity {
    public float f_19789_;
    public boolean f_19864_;
    public int f_19802_; // invulnerableTime: the mod resets it; the stand-in has no invulnerability frames
    private final EntityType<?> type;
    private final Level level;
    private final int id;
    private final UUID uuid = UUID.randomUUID();
    private final CompoundTag persistentData = new CompoundTag();
    private double x, y, z;
    private float yRot, xRot;
    private Vec3 deltaMovement = Vec3.ZERO;
    private int remainingFireTicks;
    private boolean removed;
    private Team team;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.id = level.nextEntityId();
    }

    public int getId() {
        return id;
    }

    public EntityType<?> m_6095_() {
        return type;
    }

    public Level m_9236_() {
        return level;
    }

    public UUID m_20148_() {
        return uuid;
    }

    public CompoundTag getPersistentData() {
        return persistentData;
    }

    public Team m_5647_() {
        return team;
    }

    public void setTeam(Team team) {
        this.team = team;
    }

    public final double m_20185_() {
        return x;
    }

    public final double m_20186_() {
        return y;
    }

    public final double m_20189_() {
        return z;
    }

    public Vec3 m_20182_() {
        return new Vec3(x, y, z);
    }

    public void m_6021_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void m_20219_(Vec3 pos) {
        m_6021_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
    }

    public float m_146908_() {
        return yRot;
    }

    public void m_146922_(float yRot) {
        this.yRot = yRot;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    public Vec3 m_20154_() {
        float pitch = xRot * ((float) Math.PI / 180F);
        float yaw = -yRot * ((float) Math.PI / 180F);
        float horizontal = Mth.m_14089_(pitch);
        return new Vec3(Mth.m_14031_(yaw) * horizontal, -Mth.m_14031_(pitch), Mth.m_14089_(yaw) * horizontal);
    }

    public final float m_20206_() {
        return type.getHeight();
    }

    public float m_20192_() {
        return type.getHeight() * 0.85F;
    }

    public final Vec3 m_146892_() {
        return new Vec3(x, y + m_20192_(), z);
    }

    public final AABB m_20191_() {
        double half = type.getWidth() / 2.0;
        return new AABB(x - half, y, z - half, x + half, y + type.getHeight(), z + half);
    }

    public Vec3 m_20184_() {
        return deltaMovement;
    }

    public void m_20256_(Vec3 motion) {
        deltaMovement = motion;
    }

    public void m_20334_(double x, double y, double z) {
        m_20256_(new Vec3(x, y, z));
    }

    public float m_20270_(Entity other) {
        return (float) Math.sqrt(m_20280_(other));
    }

    public double m_20280_(Entity other) {
        return m_20275_(other.x, other.y, other.z);
    }

    public double m_20275_(double x, double y, double z) {
        return m_20182_().m_82546_(new Vec3(x, y, z)).m_82556_();
    }

    public boolean m_20069_() {
        return level.m_8055_(BlockPos.containing(x, y, z)) == BlockState.WATER;
    }

    public boolean m_6144_() {
        return false;
    }

    public void m_20254_(int seconds) {
        remainingFireTicks = Math.max(remainingFireTicks, seconds * 20);
    }

    public boolean m_6060_() {
        return remainingFireTicks > 0;
    }

    public int getRemainingFireTicks() {
        return remainingFireTicks;
    }

    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    public boolean m_6084_() {
        return !removed;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void discard() {
        removed = true;
    }

    public void tick() {
        if (remainingFireTicks > 0) {
            remainingFireTicks--;
        }
    }
}
