/*
 * Implements a mark-then-recall sword: each hit by a player records the target's UUID in the
 * stack's tag. Using the item schedules a delayed meteor on each marked entity that is still found
 * and passes m_6084_. markEntity, getMarkedEntities and clearMarks share one compound under
 * "MarkedEntities" holding Entity0..EntityN-1, Count and the Timestamp of the latest mark. The
 * inventory tick clears all marks once that timestamp is more than MARK_DURATION ticks old. A
 * successful use clears the marks and stamps LastUse, and each meteor's damage lands 30 server
 * ticks later through a scheduled task.
 */
package net.jaltedor.forgeoftheancients.item.custom;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.TickTask;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class TestStickItem extends SwordItem {

    /**
     * Capacity of the mark list; a new mark beyond it evicts the oldest.
     */
    private static final int MAX_MARKS = 10;
    /**
     * Marks expire together: the timestamp is refreshed on every hit, so the whole list survives
     * while hits keep arriving within 100 ticks of each other.
     */
    private static final int MARK_DURATION = 100; // 5 seconds
    private static final int COOLDOWN = 200; // 10 seconds
    private static final float METEOR_DAMAGE = 15.0F;
    private static final float METEOR_EXPLOSION_POWER = 2.0F;

    public TestStickItem(Tier tier, int attackDamage, float attackSpeed, Item.Properties properties) {
        super(tier, attackDamage, attackSpeed, properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);

        if (!level.f_46443_) {
            CompoundTag tag = stack.m_41784_();
            long lastUse = tag.m_128454_("LastUse");
            long currentTime = level.m_46467_();

            // Check cooldown
            if (currentTime - lastUse < COOLDOWN) {
                // The remaining time comes from the tag's LastUse tick: lastUse 1000 at time 1150
                // leaves 50 ticks, shown as 2s because integer division drops the remainder.
                int ticksLeft = (int) (COOLDOWN - (currentTime - lastUse));
                int secondsLeft = ticksLeft / 20;
                player.m_5661_(Component.m_237113_("§cCooldown: " + secondsLeft + "s"), true);
                return InteractionResultHolder.m_19100_(stack);
            }

            // Get marked entities
            List<UUID> markedUUIDs = getMarkedEntities(stack);

            if (markedUUIDs.isEmpty()) {
                player.m_5661_(Component.m_237113_("§eNo enemies marked! Hit enemies to mark them."), true);
                return InteractionResultHolder.m_19100_(stack);
            }

            // Summon meteors at current positions
            int meteorsCalled = 0;
            for (UUID uuid : markedUUIDs) {
                // Each UUID is looked up in the server level; entities that are gone, are not
                // LivingEntity or fail m_6084_ get no meteor.
                Entity entity = ((ServerLevel) level).m_8791_(uuid);
                if (entity instanceof LivingEntity living && living.m_6084_()) {
                    summonMeteor(level, living, player);
                    meteorsCalled++;
                }
            }

            // Marks are cleared and both cooldowns started only when at least one meteor was
            // called; if every mark is stale, the marks stay and the item can be tried again at
            // once.
            if (meteorsCalled > 0) {
                // Clear marks and set cooldown
                clearMarks(stack);
                // LastUse feeds the message check above, while the tracker cooldown set below is
                // separate; both last COOLDOWN ticks.
                tag.m_128356_("LastUse", currentTime);

                player.m_5661_(Component.m_237113_(
                        "§6☄ Starfall activated! " + meteorsCalled + " meteors summoned!"), true);
                player.m_36335_().m_41524_(this, COOLDOWN);

                level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                        SoundEvents.f_12090_, SoundSource.PLAYERS, 1.0F, 1.2F);

                return InteractionResultHolder.m_19090_(stack);
            }
        }

        return InteractionResultHolder.m_19100_(stack);
    }

    @Override
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        // Marks only when f_46443_ is false and the attacker is a player, then defers to the
        // superclass for the hit result.
        if (!target.m_9236_().f_46443_ && attacker instanceof Player) {
            markEntity(stack, target);

            // Visual feedback
            if (target.m_9236_() instanceof ServerLevel serverLevel) {
                serverLevel.m_8767_(ParticleTypes.f_123810_,
                        target.m_20185_(), target.m_20186_() + target.m_20206_() + 0.5, target.m_20189_(),
                        10, 0.3, 0.3, 0.3, 0.05);
            }

            target.m_9236_().m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(),
                    SoundEvents.f_11736_, SoundSource.PLAYERS, 0.3F, 2.0F);
        }

        return super.m_7579_(stack, target, attacker);
    }

    /**
     * Rebuilds the whole compound from the list, so indices stay contiguous. With 10 marks, a new
     * hit drops the UUID at index 0, shifts the rest down and stores the new one as Entity9.
     * Hitting an already marked entity keeps the order but still refreshes Timestamp.
     */
    private void markEntity(ItemStack stack, LivingEntity entity) {
        CompoundTag tag = stack.m_41784_();
        List<UUID> marked = getMarkedEntities(stack);

        UUID entityUUID = entity.m_20148_();

        if (!marked.contains(entityUUID)) {
            if (marked.size() >= MAX_MARKS) {
                marked.remove(0);
            }
            marked.add(entityUUID);
        }

        CompoundTag markedData = new CompoundTag();
        for (int i = 0; i < marked.size(); i++) {
            markedData.m_128362_("Entity" + i, marked.get(i));
        }
        markedData.m_128405_("Count", marked.size());
        markedData.m_128356_("Timestamp", entity.m_9236_().m_46467_());

        tag.m_128365_("MarkedEntities", markedData);
    }

    /**
     * Reads Count entries and skips any index for which m_128403_ is false. It returns a new
     * ArrayList, empty when no compound exists, so markEntity can modify it freely.
     */
    private List<UUID> getMarkedEntities(ItemStack stack) {
        CompoundTag tag = stack.m_41784_();
        List<UUID> marked = new ArrayList<>();

        if (tag.m_128441_("MarkedEntities")) {
            CompoundTag markedData = tag.m_128469_("MarkedEntities");
            int count = markedData.m_128451_("Count");

            for (int i = 0; i < count; i++) {
                if (markedData.m_128403_("Entity" + i)) {
                    marked.add(markedData.m_128342_("Entity" + i));
                }
            }
        }

        return marked;
    }

    /**
     * Removes the whole compound, so Count, every UUID and Timestamp go at once.
     */
    private void clearMarks(ItemStack stack) {
        CompoundTag tag = stack.m_41784_();
        tag.m_128473_("MarkedEntities");
    }

    /**
     * Particles appear at once at the target's current spot, while damage is deferred. The five
     * warning bursts total 100 particles, and the trail places 30 single particles from 20 blocks
     * above the target down to 9 below it (meteorStartY - i for i = 0..29), each offset by up to
     * one block horizontally.
     */
    private void summonMeteor(Level level, LivingEntity target, Player player) {
        if (level instanceof ServerLevel serverLevel) {
            Vec3 targetPos = target.m_20182_();

            // Spawn meteor high above
            double meteorStartY = targetPos.f_82480_ + 20;

            // Warning particles on the ground
            for (int i = 0; i < 5; i++) {
                serverLevel.m_8767_(ParticleTypes.f_123744_,
                        targetPos.f_82479_, targetPos.f_82480_ + 0.1, targetPos.f_82481_,
                        20, 0.5, 0.1, 0.5, 0.05);
            }

            // Schedule meteor impact
            serverLevel.m_7654_().m_6937_(new TickTask(
                    serverLevel.m_7654_().m_129921_() + 30,
                    () -> {
                        // Runs 30 ticks after the server's current tick count and hits only if the
                        // target passes m_6084_ then; the impact lands where the target stands at
                        // that moment, not where it stood when marked.
                        if (target.m_6084_()) {
                            spawnMeteorImpact(serverLevel, target, player);
                        }
                    }
            ));

            // Trail particles during fall
            for (int i = 0; i < 30; i++) {
                double offsetX = (Math.random() - 0.5) * 2;
                double offsetZ = (Math.random() - 0.5) * 2;
                serverLevel.m_8767_(ParticleTypes.f_123744_,
                        targetPos.f_82479_ + offsetX, meteorStartY - i, targetPos.f_82481_ + offsetZ,
                        1, 0, 0, 0, 0);
            }
        }
    }

    /**
     * Deals METEOR_DAMAGE to the target with a damage source built from the owner, then sets off
     * an explosion of power 2 with interaction NONE at the same point.
     */
    private void spawnMeteorImpact(ServerLevel level, LivingEntity target, Player owner) {
        Vec3 pos = target.m_20182_();

        // Damage target
        DamageSource damageSource = level.m_269111_().m_269075_(owner);
        target.m_6469_(damageSource, METEOR_DAMAGE);

        // Explosion
        level.m_254849_(null, pos.f_82479_, pos.f_82480_, pos.f_82481_, METEOR_EXPLOSION_POWER, Level.ExplosionInteraction.NONE);

        // Area damage
        AABB area = new AABB(
                pos.f_82479_ - 3, pos.f_82480_ - 2, pos.f_82481_ - 3,
                pos.f_82479_ + 3, pos.f_82480_ + 3, pos.f_82481_ + 3
        );

        // The box reaches 3 blocks out horizontally, 2 below and 3 above, and the distance check
        // trims it to entities within 3 blocks of the target. The owner is excluded, but the
        // target itself passes at distance 0 and takes the 7.5 splash on top of the direct hit.
        List<LivingEntity> nearbyEntities = level.m_45976_(LivingEntity.class, area);
        for (LivingEntity entity : nearbyEntities) {
            if (entity != owner && entity.m_20270_(target) < 3.0F) {
                entity.m_6469_(damageSource, METEOR_DAMAGE * 0.5f);

                // Knockback
                Vec3 knockback = entity.m_20182_().m_82546_(pos).m_82541_().m_82490_(1.5);
                // The push is the direction from the impact point scaled to 1.5 on x and z, with a
                // fixed 0.5 added upward.
                entity.m_20256_(entity.m_20184_().m_82520_(knockback.f_82479_, 0.5, knockback.f_82481_));
            }
        }

        // Visual effects
        level.m_8767_(ParticleTypes.f_123812_,
                pos.f_82479_, pos.f_82480_, pos.f_82481_,
                1, 0, 0, 0, 0);

        level.m_8767_(ParticleTypes.f_123744_,
                pos.f_82479_, pos.f_82480_, pos.f_82481_,
                50, 2.0, 1.0, 2.0, 0.2);

        level.m_8767_(ParticleTypes.f_123756_,
                pos.f_82479_, pos.f_82480_, pos.f_82481_,
                20, 1.5, 0.5, 1.5, 0.1);

        level.m_6263_(null, pos.f_82479_, pos.f_82480_, pos.f_82481_,
                SoundEvents.f_11913_, SoundSource.PLAYERS, 2.0F, 0.8F);
    }

    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        // Expiry is checked every tick for any player carrying the stack, selected or not; a last
        // mark at tick 500 is cleared at tick 601.
        if (!level.f_46443_ && entity instanceof Player player) {
            CompoundTag tag = stack.m_41784_();

            // Clean up old marks (older than MARK_DURATION)
            if (tag.m_128441_("MarkedEntities")) {
                CompoundTag markedData = tag.m_128469_("MarkedEntities");
                long timestamp = markedData.m_128454_("Timestamp");
                long currentTime = level.m_46467_();

                if (currentTime - timestamp > MARK_DURATION) {
                    clearMarks(stack);
                }
            }

            // Show marked count when held
            if (selected) {
                List<UUID> marked = getMarkedEntities(stack);
                // Shows the count out of MAX_MARKS on every tick while the stack is selected and
                // holds marks.
                if (!marked.isEmpty()) {
                    player.m_5661_(
                            Component.m_237113_("§6⭐ Marked: " + marked.size() + "/" + MAX_MARKS),
                            true
                    );
                }
            }
        }

        super.m_6883_(stack, level, entity, slot, selected);
    }
}
