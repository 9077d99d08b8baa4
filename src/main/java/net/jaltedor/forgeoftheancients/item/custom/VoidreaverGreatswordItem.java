/*
 * Sword item whose activation places a timed vortex ahead of the player and keeps every bit of its
 * state in the stack's CompoundTag: an active flag, an absolute end tick, the fixed centre
 * coordinates and lifetime counters. m_7203_ checks the f_46443_ flag and the player's cooldown
 * tracker, then activateSingularity writes that tag. Each later m_6883_ call for a Player holder
 * reads the tag back. Before the end tick it runs updateSingularity, which pulls and damages
 * nearby non-allies and adds to the counters; at or after it, finalizeSingularity deals the last
 * hit and clears the flag. m_7373_ shows the counters, the remaining time and the constants as a
 * tooltip.
 */
package net.jaltedor.forgeoftheancients.item.custom;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.jaltedor.forgeoftheancients.particle.ModParticles;
import net.jaltedor.forgeoftheancients.util.TooltipUtils;

/**
 * Voidreaver Greatsword - Void Singularity Weapon
 * Right-click creates gravitational anomaly for 4s.
 * Pulls enemies within 6 blocks, crushes those who get too close (2.0 damage/tick).
 */
public class VoidreaverGreatswordItem extends SwordItem {
    
    // Configuration constants
    private static final int COOLDOWN_TICKS = 200; // 10 secondes
    /**
     * Added to the level time at activation to form NBT_SINGULARITY_END; 80 / 20 gives the 4s
     * shown in the tooltip.
     */
    private static final int DURATION_TICKS = 80; // 4 secondes
    /**
     * Length of the velocity added per update toward the centre; it is added to the existing
     * motion, so successive updates accumulate.
     */
    private static final float PULL_FORCE = 0.4f;
    private static final float CRUSH_DAMAGE = 2.0f;
    /**
     * Half-width of the pull box in x and z; the box's vertical half-height is EFFECT_RADIUS / 2.0
     * = 3.0, and the particle rings use it as their outer radius.
     */
    private static final int EFFECT_RADIUS = 6;
    /**
     * Used squared (4) against squared distance for the per-update crush, but as the half-width of
     * a cube for the final implosion, so that cube's corners reach beyond 2 blocks.
     */
    private static final int CRUSH_RADIUS = 2;
    private static final float FINAL_IMPLOSION_DAMAGE = 8.0f;
    
    // NBT keys
    private static final String NBT_SINGULARITY_ACTIVE = "SingularityActive";
    /**
     * Absolute game time at which the vortex ends, stored as a long so it can be compared directly
     * with the level time.
     */
    private static final String NBT_SINGULARITY_END = "SingularityEnd";
    /**
     * The centre is stored once at activation, so later updates use that fixed point rather than
     * following the player.
     */
    private static final String NBT_SINGULARITY_X = "SingularityX";
    private static final String NBT_SINGULARITY_Y = "SingularityY";
    private static final String NBT_SINGULARITY_Z = "SingularityZ";
    /**
     * Lifetime counters: no shown code resets them, and they are only read for the tooltip
     * statistics.
     */
    private static final String NBT_TOTAL_USES = "TotalUses";
    private static final String NBT_ENEMIES_PULLED = "EnemiesPulled";
    private static final String NBT_CRUSH_DAMAGE_DEALT = "CrushDamage";
    
    public VoidreaverGreatswordItem(Tier pTier, int pAttackDamageModifier, float pAttackSpeedModifier, Item.Properties pProperties) {
        super(pTier, pAttackDamageModifier, pAttackSpeedModifier, pProperties);
    }
    
    /**
     * Returns the m_19098_ result without touching the tag when the f_46443_ flag is set or this
     * item is in the player's cooldown tracker. Because COOLDOWN_TICKS (200) exceeds
     * DURATION_TICKS (80), passing the check normally means the previous vortex's end tick has
     * already passed.
     */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        
        if (level.f_46443_ || player.m_36335_().m_41519_(this)) {
            return InteractionResultHolder.m_19098_(stack);
        }
        
        activateSingularity(stack, level, player, hand);
        return InteractionResultHolder.m_19090_(stack);
    }
    
    private void activateSingularity(ItemStack stack, Level level, Player player, InteractionHand hand) {
        CompoundTag tag = stack.m_41784_();
        
        // Centre is the m_146892_ point plus the m_20154_ vector scaled by 3.5; e.g. (0,65,0) with
        // (1,0,0) gives (3.5,65,0).
        Vec3 singularityCenter = player.m_146892_().m_82549_(player.m_20154_().m_82490_(3.5));
        
        tag.m_128379_(NBT_SINGULARITY_ACTIVE, true);
        // Activated at game time 1000, the vortex ends at the first m_6883_ call that sees time
        // 1080 or later.
        tag.m_128356_(NBT_SINGULARITY_END, level.m_46467_() + DURATION_TICKS);
        tag.m_128347_(NBT_SINGULARITY_X, singularityCenter.f_82479_);
        tag.m_128347_(NBT_SINGULARITY_Y, singularityCenter.f_82480_);
        tag.m_128347_(NBT_SINGULARITY_Z, singularityCenter.f_82481_);
        
        // A missing count reads as 0, so the first activation stores 1.
        int totalUses = tag.m_128451_(NBT_TOTAL_USES) + 1;
        tag.m_128405_(NBT_TOTAL_USES, totalUses);
        
        // Particles are sent only through a ServerLevel; the two sounds below are played on
        // whatever level was passed in.
        if (level instanceof ServerLevel serverLevel) {
            spawnActivationEffects(serverLevel, singularityCenter);
        }
        
        level.m_6263_(null, singularityCenter.f_82479_, singularityCenter.f_82480_, singularityCenter.f_82481_,
            SoundEvents.f_11852_, SoundSource.PLAYERS, 1.5f, 0.3f);
        level.m_6263_(null, singularityCenter.f_82479_, singularityCenter.f_82480_, singularityCenter.f_82481_,
            SoundEvents.f_215771_, SoundSource.PLAYERS, 0.8f, 0.5f);
        
        player.m_5661_(Component.m_237113_("◈ Void Singularity created!")
            .m_130944_(ChatFormatting.DARK_PURPLE, ChatFormatting.BOLD), true);
        
        // Durability and cooldown come last, after the tag is written; the cooldown set here is
        // what m_7203_ checks on the next attempt.
        stack.m_41622_(1, player, p -> p.m_21190_(hand));
        player.m_36335_().m_41524_(this, COOLDOWN_TICKS);
    }
    
    /**
     * Scatters 50 particles at a random angle and a radius up to EFFECT_RADIUS, with y within ±1
     * of the centre. Each gets motion of length 0.2 aimed at the centre, then one particle is
     * placed at the centre itself.
     */
    private void spawnActivationEffects(ServerLevel level, Vec3 center) {
        for (int i = 0; i < 50; i++) {
            double angle = level.f_46441_.m_188500_() * Math.PI * 2.0;
            double radius = level.f_46441_.m_188500_() * EFFECT_RADIUS;
            double x = center.f_82479_ + Math.cos(angle) * radius;
            double z = center.f_82481_ + Math.sin(angle) * radius;
            double y = center.f_82480_ + (level.f_46441_.m_188500_() - 0.5) * 2.0;
            
            // A point at (cx+3, cy, cz) normalises to (-1,0,0) and moves at (-0.2,0,0).
            Vec3 motion = new Vec3(center.f_82479_ - x, center.f_82480_ - y, center.f_82481_ - z).m_82541_().m_82490_(0.2);
            
            level.m_8767_(ParticleTypes.f_123789_, x, y, z, 1,
                motion.f_82479_, motion.f_82480_, motion.f_82481_, 0.1);
        }
        
        level.m_8767_(ParticleTypes.f_123813_, center.f_82479_, center.f_82480_, center.f_82481_,
            1, 0, 0, 0, 0);
    }
    
    /**
     * Drives the vortex only when the f_46443_ flag is clear, the entity is a Player and the tag's
     * active flag is set; every exit path still calls super. selected only controls the countdown
     * message, so the pull runs from any slot that reaches this method.
     */
    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        if (level.f_46443_ || !(entity instanceof Player player)) {
            super.m_6883_(stack, level, entity, slot, selected);
            return;
        }
        
        CompoundTag tag = stack.m_41784_();
        
        if (!tag.m_128471_(NBT_SINGULARITY_ACTIVE)) {
            super.m_6883_(stack, level, entity, slot, selected);
            return;
        }
        
        long currentTime = level.m_46467_();
        long endTime = tag.m_128454_(NBT_SINGULARITY_END);
        
        // Expiry is checked before updating: with end 1080, a call at 1079 still pulls, while one
        // at 1080 runs the implosion instead.
        if (currentTime >= endTime) {
            finalizeSingularity(stack, level, player);
            super.m_6883_(stack, level, entity, slot, selected);
            return;
        }
        
        Vec3 singularityCenter = new Vec3(
            tag.m_128459_(NBT_SINGULARITY_X),
            tag.m_128459_(NBT_SINGULARITY_Y),
            tag.m_128459_(NBT_SINGULARITY_Z)
        );
        
        updateSingularity(stack, level, player, singularityCenter, currentTime);
        
        if (selected) {
            // e.g. 30 ticks left gives 30 / 20.0 = 1.5, shown as "1.5s".
            int remainingTicks = (int)(endTime - currentTime);
            double remainingSeconds = remainingTicks / 20.0;
            player.m_5661_(Component.m_237113_(String.format("◈ Singularity: %.1fs", remainingSeconds))
                .m_130944_(ChatFormatting.DARK_PURPLE, ChatFormatting.BOLD), true);
        }
        
        super.m_6883_(stack, level, entity, slot, selected);
    }
    
    /**
     * Pulls every living non-ally in the box toward the centre, crushes those within CRUSH_RADIUS,
     * and adds the results to the tag counters. Returns at once unless the level is a ServerLevel.
     */
    private void updateSingularity(ItemStack stack, Level level, Player player, Vec3 center, long currentTime) {
        if (!(level instanceof ServerLevel serverLevel)) return;
        
        CompoundTag tag = stack.m_41784_();
        
        // Box spans 12 blocks in x and z but only 6 in y (centre y ±3).
        AABB effectBox = new AABB(
            center.f_82479_ - EFFECT_RADIUS, center.f_82480_ - EFFECT_RADIUS / 2.0, center.f_82481_ - EFFECT_RADIUS,
            center.f_82479_ + EFFECT_RADIUS, center.f_82480_ + EFFECT_RADIUS / 2.0, center.f_82481_ + EFFECT_RADIUS
        );
        
        // The filter excludes the player, entities failing m_6084_, and anything isAllyOf accepts.
        List<LivingEntity> entities = level.m_6443_(LivingEntity.class, effectBox,
            e -> e != player && e.m_6084_() && !isAllyOf(player, e));
        
        int pulledCount = 0;
        float totalDamage = 0.0f;
        
        for (LivingEntity target : entities) {
            Vec3 targetPos = new Vec3(target.m_20185_(), target.m_20186_(), target.m_20189_());
            // Vertical pull is damped to 30%
            Vec3 direction = new Vec3(
                center.f_82479_ - targetPos.f_82479_,
                (center.f_82480_ - targetPos.f_82480_) * 0.3,
                center.f_82481_ - targetPos.f_82481_
            ).m_82541_();
            
            // Damping happens before normalising, so the push still has length PULL_FORCE. e.g.
            // offset (3,10,4) becomes (3,3,4), normalises to about (0.51,0.51,0.69), and scales to
            // (0.21,0.21,0.27).
            Vec3 pullMotion = direction.m_82490_(PULL_FORCE);
            target.m_20256_(target.m_20184_().m_82549_(pullMotion));
            target.f_19864_ = true;
            // Counts each entity on every update, so one enemy held for 80 updates adds 80 to the
            // total, not 1.
            pulledCount++;
            
            double distToCenter = target.m_20275_(center.f_82479_, center.f_82480_, center.f_82481_);
            // Squared distance is compared to 4: a target 1.5 blocks away (2.25) is crushed, one
            // exactly 2.0 away is not.
            if (distToCenter < CRUSH_RADIUS * CRUSH_RADIUS) {
                // Damage is counted only when m_6469_ returns true, but the particles spawn either
                // way.
                if (target.m_6469_(level.m_269111_().m_269075_(player), CRUSH_DAMAGE)) {
                    totalDamage += CRUSH_DAMAGE;
                }
                
                serverLevel.m_8767_(ParticleTypes.f_123798_, target.m_20185_(),
                    target.m_20186_() + target.m_20206_() / 2.0f, target.m_20189_(),
                    3, 0.2, 0.2, 0.2, 0.0);
            }
        }
        
        // The tag is written only when something changed.
        if (pulledCount > 0) {
            int totalPulled = tag.m_128451_(NBT_ENEMIES_PULLED) + pulledCount;
            tag.m_128405_(NBT_ENEMIES_PULLED, totalPulled);
        }
        
        if (totalDamage > 0) {
            float dealt = tag.m_128457_(NBT_CRUSH_DAMAGE_DEALT) + totalDamage;
            tag.m_128350_(NBT_CRUSH_DAMAGE_DEALT, dealt);
        }
        
        spawnSingularityParticles(serverLevel, center);
        
        // Plays the hum once per 20 ticks: for a vortex from 1000 to 1080, at 1000, 1020, 1040 and
        // 1060.
        if (currentTime % 20 == 0) {
            level.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_,
                SoundEvents.f_12286_, SoundSource.AMBIENT, 0.3f, 0.5f);
        }
    }
    
    /**
     * Spawns 15 particles on a ring between 2 and EFFECT_RADIUS (6) blocks from the centre,
     * drifting inward at 0.15, plus two particles at the centre.
     */
    private void spawnSingularityParticles(ServerLevel level, Vec3 center) {
        for (int i = 0; i < 15; i++) {
            double angle = level.f_46441_.m_188500_() * Math.PI * 2.0;
            double radius = 2.0 + level.f_46441_.m_188500_() * (EFFECT_RADIUS - 2.0);
            double x = center.f_82479_ + Math.cos(angle) * radius;
            double z = center.f_82481_ + Math.sin(angle) * radius;
            double y = center.f_82480_ + (level.f_46441_.m_188500_() - 0.5) * 2.0;
            
            Vec3 motion = new Vec3(center.f_82479_ - x, center.f_82480_ - y, center.f_82481_ - z).m_82541_().m_82490_(0.15);
            
            // If fetching or sending VOID_VORTEX throws, the same point gets f_123789_ instead, so
            // the update still completes.
            try {
                level.m_8767_(ModParticles.VOID_VORTEX.get(), x, y, z,
                    1, motion.f_82479_, motion.f_82480_, motion.f_82481_, 0.05);
            } catch (Exception e) {
                level.m_8767_(ParticleTypes.f_123789_, x, y, z, 1,
                    motion.f_82479_, motion.f_82480_, motion.f_82481_, 0.05);
            }
        }
        
        level.m_8767_(ParticleTypes.f_123765_, center.f_82479_, center.f_82480_, center.f_82481_,
            2, 0.3, 0.3, 0.3, 0.0);
    }
    
    /**
     * Applies one hit of FINAL_IMPLOSION_DAMAGE to non-allies in the 4-block cube around the
     * stored centre, plays the closing effects, then clears the active flag.
     */
    private void finalizeSingularity(ItemStack stack, Level level, Player player) {
        CompoundTag tag = stack.m_41784_();
        
        Vec3 center = new Vec3(
            tag.m_128459_(NBT_SINGULARITY_X),
            tag.m_128459_(NBT_SINGULARITY_Y),
            tag.m_128459_(NBT_SINGULARITY_Z)
        );
        
        if (level instanceof ServerLevel serverLevel) {
            AABB crushBox = new AABB(
                center.f_82479_ - CRUSH_RADIUS, center.f_82480_ - CRUSH_RADIUS, center.f_82481_ - CRUSH_RADIUS,
                center.f_82479_ + CRUSH_RADIUS, center.f_82480_ + CRUSH_RADIUS, center.f_82481_ + CRUSH_RADIUS
            );
            
            List<LivingEntity> entities = level.m_6443_(LivingEntity.class, crushBox,
                e -> e != player && e.m_6084_() && !isAllyOf(player, e));
            
            float implosionDamage = 0.0f;
            for (LivingEntity target : entities) {
                // implosionDamage adds 8 per listed entity whatever m_6469_ returns; three
                // entities add 24 to the stored total.
                target.m_6469_(level.m_269111_().m_269075_(player), FINAL_IMPLOSION_DAMAGE);
                implosionDamage += FINAL_IMPLOSION_DAMAGE;
            }
            
            if (implosionDamage > 0) {
                float dealt = tag.m_128457_(NBT_CRUSH_DAMAGE_DEALT) + implosionDamage;
                tag.m_128350_(NBT_CRUSH_DAMAGE_DEALT, dealt);
                
                player.m_5661_(Component.m_237113_("◈ Implosion! " + entities.size() + " crushed")
                    .m_130940_(ChatFormatting.DARK_PURPLE), true);
            }
            
            serverLevel.m_8767_(ParticleTypes.f_123812_, center.f_82479_, center.f_82480_, center.f_82481_,
                1, 0.0, 0.0, 0.0, 0.0);
            serverLevel.m_8767_(ParticleTypes.f_123789_, center.f_82479_, center.f_82480_, center.f_82481_,
                100, 1.5, 1.5, 1.5, 0.5);
        }
        
        // The closing sound is played even when the level is not a ServerLevel.
        level.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_,
            SoundEvents.f_11913_, SoundSource.PLAYERS, 1.5f, 0.5f);
        
        // Cleared last, so later m_6883_ calls exit early until the next activation; the centre,
        // end time and counters stay in the tag.
        tag.m_128379_(NBT_SINGULARITY_ACTIVE, false);
    }
    
    /**
     * Treats as allies every Player and any entity whose m_5647_ equals the player's non-null one.
     * Other players are therefore never pulled, crushed or imploded.
     */
    private boolean isAllyOf(Player player, LivingEntity entity) {
        if (player.m_5647_() != null && player.m_5647_() == entity.m_5647_()) return true;
        if (entity instanceof Player) return true;
        return false;
    }
    
    /**
     * With a null level, time is 0, the border stops changing and the active countdown is skipped.
     */
    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        super.m_7373_(stack, level, tooltip, flag);
        
        CompoundTag tag = stack.m_41784_();
        int totalUses = tag.m_128451_(NBT_TOTAL_USES);
        int enemiesPulled = tag.m_128451_(NBT_ENEMIES_PULLED);
        float crushDamage = tag.m_128457_(NBT_CRUSH_DAMAGE_DEALT);
        boolean active = tag.m_128471_(NBT_SINGULARITY_ACTIVE);
        
        float time = level != null ? level.m_46467_() * 0.2f : 0;
        float pulse = 0.5f + 0.5f * Mth.m_14031_(time);
        // borderColor is recomputed from the level time each time the tooltip is built, so the
        // border shifts as time advances.
        int borderColor = Mth.m_14169_(0.75f, 0.85f, 0.6f + pulse * 0.4f);
        
        tooltip.add(Component.m_237119_());
        tooltip.add(TooltipUtils.createBorderLine("◈", 32, borderColor));
        
        if (active && level != null) {
            long currentTime = level.m_46467_();
            long endTime = tag.m_128454_(NBT_SINGULARITY_END);
            double remainingSeconds = (endTime - currentTime) / 20.0;
            
            tooltip.add(Component.m_237119_());
            tooltip.add(Component.m_237113_(String.format("  ◈ ACTIVE: %.1fs remaining", remainingSeconds))
                .m_130944_(ChatFormatting.DARK_PURPLE, ChatFormatting.BOLD));
        }
        
        tooltip.add(Component.m_237119_());
        tooltip.add(createTooltipLine("◈ Void Singularity", ChatFormatting.DARK_PURPLE, true));
        tooltip.add(createTooltipLine("  ▸ Creates gravitational vortex", ChatFormatting.GRAY, false));
        tooltip.add(createTooltipLine("  ▸ Pulls enemies to center", ChatFormatting.GRAY, false));
        // The constants are floats, so concatenation prints "2.0" and "8.0".
        tooltip.add(createTooltipLine("  ▸ " + CRUSH_DAMAGE + " damage/tick in crush zone", ChatFormatting.GRAY, false));
        tooltip.add(createTooltipLine("  ▸ " + FINAL_IMPLOSION_DAMAGE + " final implosion damage", ChatFormatting.GRAY, false));
        tooltip.add(Component.m_237119_());
        
        tooltip.add(createStatLine("⏣ Effect Radius", EFFECT_RADIUS + " blocks"));
        tooltip.add(createStatLine("💥 Crush Zone", CRUSH_RADIUS + " blocks"));
        // Integer division: 80 / 20 = 4 and 200 / 20 = 10; a value that is not a multiple of 20
        // would be truncated.
        tooltip.add(createStatLine("⏱ Duration", (DURATION_TICKS / 20) + "s"));
        tooltip.add(createStatLine("⌛ Cooldown", (COOLDOWN_TICKS / 20) + "s"));
        
        // The statistics block appears once any use or pull is recorded. The crush line also needs
        // a positive total, which %.0f rounds to whole points.
        if (totalUses > 0 || enemiesPulled > 0) {
            tooltip.add(Component.m_237119_());
            tooltip.add(createTooltipLine("  Statistics:", ChatFormatting.DARK_GRAY, true));
            if (totalUses > 0) {
                tooltip.add(Component.m_237113_("    • Singularities: " + totalUses).m_130940_(ChatFormatting.GRAY));
            }
            if (enemiesPulled > 0) {
                tooltip.add(Component.m_237113_("    • Enemies Pulled: " + enemiesPulled).m_130940_(ChatFormatting.GRAY));
            }
            if (crushDamage > 0) {
                tooltip.add(Component.m_237113_("    • Crush Damage: " + String.format("%.0f", crushDamage)).m_130940_(ChatFormatting.GRAY));
            }
        }
        
        tooltip.add(Component.m_237119_());
        tooltip.add(Component.m_237113_("\"The abyss gazes back\"").m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
        tooltip.add(TooltipUtils.createBorderLine("◈", 32, borderColor));
    }
    
    /**
     * Builds a single-colour literal line, bold or not, used for the headings and bullet points
     * above.
     */
    private MutableComponent createTooltipLine(String text, ChatFormatting color, boolean bold) {
        return Component.m_237113_(text).m_130938_(style -> style.m_131140_(color).m_131136_(bold));
    }
    
    /**
     * Builds a two-space-indented stat line with the label in dark purple followed by ": " and the
     * value in light purple.
     */
    private MutableComponent createStatLine(String label, String value) {
        return Component.m_237113_("  ")
            .m_7220_(Component.m_237113_(label + ": ").m_130940_(ChatFormatting.DARK_PURPLE))
            .m_7220_(Component.m_237113_(value).m_130940_(ChatFormatting.LIGHT_PURPLE));
    }
}
