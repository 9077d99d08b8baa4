// Stand-in for Minecraft 1.20.1 and Forge 47: health, absorption, effects and equipment (no armor, no invulnerability frames).
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingFallEvent;

/**
 * Keeps health, absorption, effects and equipment only. Hurting skips armor, invulnerability
 * frames and Forge's hurt and death events; a death is just recorded in the level. Effects count
 * down but never act, so regeneration or poison change nothing. Attack damage is 1 plus a held
 * sword's damage rather than an attribute value. An Absorption effect adds 4 per level to
 * absorption when it is added and takes it back when it is removed, work the game does in the
 * effect's own code.
 */
public abstract class LivingEntity extends Entity {
    private final float maxHealth;
    private final MobType mobType;
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private float absorption;

    protected LivingEntity(EntityType<?> type, Level level, float maxHealth, MobType mobType) {
        super(type, level);
        this.maxHealth = maxHealth;
        this.health = maxHealth;
        this.mobType = mobType;
    }

    public float m_21223_() {
        return health;
    }

    public final float m_21233_() {
        return maxHealth;
    }

    public void setHealth(float health) {
        this.health = Mth.clamp(health, 0.0F, maxHealth);
    }

    public void m_5634_(float amount) {
        if (health > 0.0F) {
            setHealth(health + amount);
        }
    }

    public float m_6103_() {
        return absorption;
    }

    public void m_7911_(float amount) {
        absorption = Math.max(0.0F, amount);
    }

    public MobType m_6336_() {
        return mobType;
    }

    @Override
    public boolean m_6084_() {
        return super.m_6084_() && health > 0.0F;
    }

    /** Absorption takes the damage first, then health; a dead entity takes none. */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (!m_6084_()) {
            return false;
        }
        float absorbed = Math.min(absorption, amount);
        m_7911_(absorption - absorbed);
        setHealth(health - (amount - absorbed));
        if (health <= 0.0F) {
            m_9236_().deaths.add(this);
        }
        return true;
    }

    /** Landing after a fall: LivingFallEvent, then ceil(distance - 3) damage unless it was cancelled. */
    public boolean causeFallDamage(float distance) {
        f_19789_ = distance;
        LivingFallEvent event = new LivingFallEvent(this, distance);
        boolean cancelled = MinecraftForge.EVENT_BUS.post(event);
        f_19789_ = 0.0F;
        int damage = Mth.ceil(event.getDistance() - 3.0F);
        return !cancelled && damage > 0 && m_6469_(m_9236_().m_269111_().fall(), damage);
    }

    public void m_147240_(double strength, double x, double z) {
        Vec3 motion = m_20184_();
        Vec3 push = new Vec3(x, 0.0, z).m_82541_().m_82490_(strength);
        m_20334_(motion.f_82479_ / 2.0 - push.f_82479_, Math.min(0.4, motion.f_82480_ / 2.0 + strength), motion.f_82481_ / 2.0 - push.f_82481_);
    }

    public final boolean m_7292_(MobEffectInstance instance) {
        MobEffectInstance old = effects.get(instance.getEffect());
        float oldShield = absorptionOf(old);
        if (old == null) {
            effects.put(instance.getEffect(), instance);
        } else if (!old.update(instance)) {
            return false;
        }
        m_7911_(absorption - oldShield + absorptionOf(effects.get(instance.getEffect())));
        return true;
    }

    /** What an Absorption effect adds to the absorption amount while it lasts. */
    private static float absorptionOf(MobEffectInstance instance) {
        return instance != null && instance.getEffect() == MobEffects.f_19617_ ? 4 * (instance.m_19564_() + 1) : 0;
    }

    public boolean m_21023_(MobEffect effect) {
        return effects.containsKey(effect);
    }

    public MobEffectInstance m_21124_(MobEffect effect) {
        return effects.get(effect);
    }

    public boolean m_21195_(MobEffect effect) {
        MobEffectInstance removed = effects.remove(effect);
        m_7911_(absorption - absorptionOf(removed));
        return removed != null;
    }

    public Collection<MobEffectInstance> getActiveEffects() {
        return effects.values();
    }

    public ItemStack m_6844_(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public ItemStack m_21120_(InteractionHand hand) {
        return m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public ItemStack m_21205_() {
        return m_21120_(InteractionHand.MAIN_HAND);
    }

    public ItemStack m_21206_() {
        return m_21120_(InteractionHand.OFF_HAND);
    }

    public void m_21190_(InteractionHand hand) {
    }

    /** Attack damage: 1, plus the main-hand weapon's. */
    public double m_21133_(Attribute attribute) {
        return 1.0 + (m_21205_().m_41720_() instanceof SwordItem sword ? sword.getDamage() : 0.0);
    }

    /** A swing of the main hand. */
    public void swing() {
        ItemStack stack = m_21205_();
        stack.m_41720_().onEntitySwing(stack, this);
    }

    @Override
    public void tick() {
        super.tick();
        for (MobEffectInstance instance : effects.values().toArray(new MobEffectInstance[0])) {
            if (!instance.tick()) {
                m_21195_(instance.getEffect());
            }
        }
    }
}
