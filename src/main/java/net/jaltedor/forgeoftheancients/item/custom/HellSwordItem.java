/*
 * Implements a fire sword that builds a timed burn stack on each target it hits and, on use,
 * releases a burst around the holder. Burn stacks live in each target's persistent data under two
 * keys: a count capped at MAX_BURN_STACKS and a game-time expiry. applyBurnStacks writes them on a
 * hit, activateInferno forces them to the cap, and getBurnStacks reads them and drops them once
 * expired. Usage counters sit in the item stack's own tag and are only read back by the tooltip.
 * The burst runs only when level.f_46443_ is false, and it ends by putting the item on cooldown.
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
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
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
import net.jaltedor.forgeoftheancients.util.TooltipUtils;

public class HellSwordItem extends SwordItem {

    /**
     * 140 ticks, which is 7 seconds at the standard 20 ticks per second. The tooltip's hard-coded
     * "7s" matches this value.
     */
    private static final int COOLDOWN_TICKS = 140;
    /**
     * Fire length for a single stack; each extra stack adds one, so fire lengths run from 6 to 8.
     */
    private static final int BASE_FIRE_DURATION = 6;
    /**
     * Used both as the fire length and, multiplied by 20, as the tick window for forced stacks. A
     * value of 10 gives a 200-tick window.
     */
    private static final int INFERNO_DURATION = 10;
    /**
     * A MobEffectInstance duration in ticks: 60 ticks is the 3 seconds the tooltip advertises.
     */
    private static final int FIRE_IMMUNITY_DURATION = 60;
    private static final float INFERNO_RADIUS = 6.0f;
    private static final float INFERNO_DAMAGE = 4.0f;
    private static final float BURNING_BONUS_DAMAGE = 2.0f;
    private static final int PARTICLE_COUNT = 50;
    private static final int MAX_BURN_STACKS = 3;

    /**
     * These keys live on the sword's item stack, unlike the burn-stack keys, which are written as
     * literals onto each target.
     */
    private static final String NBT_TOTAL_USES = "TotalUses";
    private static final String NBT_ENEMIES_BURNED = "EnemiesBurned";
    private static final String NBT_BURN_DAMAGE = "BurnDamage";

    public HellSwordItem(Tier tier, int attackDamageModifier, float attackSpeedModifier, Item.Properties properties) {
        super(tier, attackDamageModifier, attackSpeedModifier, properties);
    }

    @Override
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        // Both branches return the superclass result; only a Player attacker triggers the burn
        // logic.
        if (attacker instanceof Player player) {
            Level level = attacker.m_9236_();
            CompoundTag tag = stack.m_41784_();
            // Captured before applyBurnStacks sets the target alight. Checking afterwards would
            // make every hit count as a hit on a burning target.
            boolean wasBurning = target.m_6060_();

            applyBurnStacks(target, level);

            if (wasBurning) {
                target.f_19802_ = 0;
                target.m_6469_(level.m_269111_().m_269075_(player), BURNING_BONUS_DAMAGE);

                // The bonus is added to the running total whether or not the extra damage call
                // succeeds. The total is the attempted bonus, not the damage actually dealt.
                float totalBurnDamage = tag.m_128457_(NBT_BURN_DAMAGE) + BURNING_BONUS_DAMAGE;
                tag.m_128350_(NBT_BURN_DAMAGE, totalBurnDamage);

                player.m_5661_(Component.m_237113_("🔥 Burn! +" + BURNING_BONUS_DAMAGE)
                                .m_130940_(ChatFormatting.GOLD),
                        true);

                // Particles are sent through ServerLevel, so this branch only runs on the server
                // side of the level.
                if (!level.f_46443_ && level instanceof ServerLevel serverLevel) {
                    serverLevel.m_8767_(
                            ParticleTypes.f_123744_,
                            target.m_20185_(),
                            target.m_20186_() + target.m_20206_() / 2.0F,
                            target.m_20189_(),
                            10,
                            0.3, 0.3, 0.3,
                            0.05
                    );
                }
            }

            return super.m_7579_(stack, target, attacker);
        }
        return super.m_7579_(stack, target, attacker);
    }

    /**
     * Each hit adds one stack up to the cap and restarts a 120-tick expiry. Stacks go 0→1 (fire
     * 6), 1→2 (fire 7), 2→3 (fire 8), then stay at 3 with fire 8.
     */
    private void applyBurnStacks(LivingEntity target, Level level) {
        CompoundTag data = target.getPersistentData();
        // Reading through getBurnStacks means an expired count restarts from 0 rather than
        // continuing.
        int burnStacks = getBurnStacks(target);
        int newStacks = Math.min(burnStacks + 1, MAX_BURN_STACKS);

        data.m_128405_("HellSwordBurnStacks", newStacks);
        data.m_128356_("HellSwordBurnEnd", level.m_46467_() + 120);

        int fireDuration = BASE_FIRE_DURATION + (newStacks - 1);
        target.m_20254_(fireDuration);
    }

    /**
     * Returns 0 when no count is stored. When game time has reached the stored end, it also
     * deletes both keys, so even read-only callers such as the held-item check clean up expired
     * data.
     */
    private int getBurnStacks(LivingEntity target) {
        CompoundTag data = target.getPersistentData();
        if (!data.m_128441_("HellSwordBurnStacks")) return 0;

        long burnEnd = data.m_128454_("HellSwordBurnEnd");
        if (target.m_9236_().m_46467_() >= burnEnd) {
            data.m_128473_("HellSwordBurnStacks");
            data.m_128473_("HellSwordBurnEnd");
            return 0;
        }

        return data.m_128451_("HellSwordBurnStacks");
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);

        // Does nothing while the item is on cooldown or when level.f_46443_ is true. Both cases
        // fall through to the second result type.
        if (!level.f_46443_ && !player.m_36335_().m_41519_(this)) {
            activateInferno(stack, level, player, hand);
            return InteractionResultHolder.m_19090_(stack);
        }

        return InteractionResultHolder.m_19098_(stack);
    }

    private void activateInferno(ItemStack stack, Level level, Player player, InteractionHand hand) {
        CompoundTag tag = stack.m_41784_();
        Vec3 center = player.m_20182_();

        player.m_7292_(new MobEffectInstance(MobEffects.f_19607_, FIRE_IMMUNITY_DURATION, 0, false, false));

        // The search area is an axis-aligned box, 12 wide, 12 deep and 5 tall (2 below, 3 above
        // the holder). Entities in its corners beyond INFERNO_RADIUS horizontally are still hit.
        List<LivingEntity> targets = level.m_6443_(LivingEntity.class,
                new AABB(
                        center.f_82479_ - INFERNO_RADIUS, center.f_82480_ - 2, center.f_82481_ - INFERNO_RADIUS,
                        center.f_82479_ + INFERNO_RADIUS, center.f_82480_ + 3, center.f_82481_ + INFERNO_RADIUS
                ),
                entity -> entity != player && entity.m_6084_() && !isAllyOf(player, entity)
        );

        // Counts every entity the query returned, regardless of whether the damage call succeeded.
        int enemiesBurned = 0;
        for (LivingEntity target : targets) {
            target.m_6469_(level.m_269111_().m_269075_(player), INFERNO_DAMAGE);

            target.m_20254_(INFERNO_DURATION);

            CompoundTag data = target.getPersistentData();
            // Forces the cap directly. A sword hit within the next 200 ticks reads 3, stays at 3,
            // and sets fire for 8.
            data.m_128405_("HellSwordBurnStacks", MAX_BURN_STACKS);
            data.m_128356_("HellSwordBurnEnd", level.m_46467_() + INFERNO_DURATION * 20);

            // Direction is taken from the blast centre to the target. Horizontal push is 0.6 times
            // that unit vector, and the upward push is a fixed 0.4.
            Vec3 knockbackDir = target.m_20182_().m_82546_(center).m_82541_();
            target.m_20334_(knockbackDir.f_82479_ * 0.6, 0.4, knockbackDir.f_82481_ * 0.6);
            target.f_19864_ = true;

            if (level instanceof ServerLevel serverLevel) {
                serverLevel.m_8767_(ParticleTypes.f_123756_, target.m_20185_(),
                        target.m_20186_() + target.m_20206_() / 2.0F, target.m_20189_(),
                        8, 0.3, 0.3, 0.3, 0.05);

                serverLevel.m_8767_(ParticleTypes.f_123744_, target.m_20185_(),
                        target.m_20186_() + target.m_20206_(), target.m_20189_(),
                        10, 0.2, 0.2, 0.2, 0.1);
            }

            enemiesBurned++;
        }

        spawnInfernoEffects(level, player);

        // Missing keys read as 0, so the first use stores 1.
        int totalUses = tag.m_128451_(NBT_TOTAL_USES) + 1;
        tag.m_128405_(NBT_TOTAL_USES, totalUses);

        int totalBurned = tag.m_128451_(NBT_ENEMIES_BURNED) + enemiesBurned;
        tag.m_128405_(NBT_ENEMIES_BURNED, totalBurned);

        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_11874_, SoundSource.PLAYERS, 1.2F, 0.8F);
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_11705_, SoundSource.HOSTILE, 1.0F, 1.0F);

        player.m_5661_(Component.m_237113_("🔥 Inferno Wave! " + enemiesBurned + " enemies burned")
                        .m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD),
                true);

        // Costs one durability point per cast. The callback receives the hand so a broken item is
        // reported for the correct slot.
        stack.m_41622_(1, player, p -> p.m_21190_(hand));
        // The cooldown is applied last, after all effects and statistics have been written.
        player.m_36335_().m_41524_(this, COOLDOWN_TICKS);
    }

    /**
     * Draws three flat rings plus a random scatter. The early return makes this a no-op on
     * non-server levels.
     */
    private void spawnInfernoEffects(Level level, Player player) {
        if (!(level instanceof ServerLevel serverLevel)) return;

        Vec3 pos = player.m_20182_();

        // Ring n has radius 2(n+1) and 12(n+1) evenly spaced points: radius 2 with 12 points, 4
        // with 24, and 6 with 36. That is 72 points with 2 particles each, and the outer ring
        // reaches INFERNO_RADIUS.
        for (int ring = 0; ring < 3; ring++) {
            double radius = (ring + 1) * 2.0;
            int particlesInRing = 12 * (ring + 1);

            for (int i = 0; i < particlesInRing; i++) {
                double angle = 2 * Math.PI * i / particlesInRing;
                double x = pos.f_82479_ + radius * Math.cos(angle);
                double z = pos.f_82481_ + radius * Math.sin(angle);
                double y = pos.f_82480_ + 0.3;

                serverLevel.m_8767_(ParticleTypes.f_123744_, x, y, z,
                        2, 0.1, 0.1, 0.1, 0.05);
            }
        }

        // Each point uses a random angle, a radius drawn uniformly from 0 to INFERNO_RADIUS, and a
        // height of 0 to 2 above the holder.
        for (int i = 0; i < PARTICLE_COUNT; i++) {
            double angle = level.f_46441_.m_188500_() * Math.PI * 2.0;
            double radius = level.f_46441_.m_188500_() * INFERNO_RADIUS;
            double x = pos.f_82479_ + radius * Math.cos(angle);
            double z = pos.f_82481_ + radius * Math.sin(angle);
            double y = pos.f_82480_ + level.f_46441_.m_188500_() * 2.0;

            serverLevel.m_8767_(ParticleTypes.f_123744_, x, y, z,
                    1, 0, 0.1, 0, 0.02);

            // Fires for i = 0, 5, …, 45, adding 10 of the second particle type among the 50
            // points.
            if (i % 5 == 0) {
                serverLevel.m_8767_(ParticleTypes.f_123755_, x, y, z,
                        1, 0, 0.05, 0, 0);
            }
        }

        serverLevel.m_8767_(ParticleTypes.f_123756_,
                pos.f_82479_, pos.f_82480_ + 0.1, pos.f_82481_,
                20, 2.0, 0.0, 2.0, 0.05);
    }

    // Teammates and all other players are spared by the inferno wave
    private boolean isAllyOf(Player player, LivingEntity entity) {
        // The null check stops two team-less entities from matching each other as allies.
        if (player.m_5647_() != null && player.m_5647_() == entity.m_5647_()) {
            return true;
        }
        
        if (entity instanceof Player) {
            return true;
        }
        
        return false;
    }

    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        // Runs only server-side for a Player holder; both paths still hand off to the superclass.
        if (!level.f_46443_ && entity instanceof Player player) {
            if (selected && level instanceof ServerLevel) {
                Vec3 start = player.m_146892_();
                // Builds a segment 5 blocks along the view direction from the eye position, then
                // inflates its box by 1 on every side.
                Vec3 end = start.m_82549_(player.m_20154_().m_82490_(5.0));
                List<LivingEntity> entities = level.m_6443_(LivingEntity.class,
                        new AABB(start, end).m_82400_(1.0),
                        e -> e != player && e.m_6084_()
                );

                if (!entities.isEmpty()) {
                    // Uses the first entity returned by the query. The list is not sorted here, so
                    // this is not necessarily the closest entity.
                    LivingEntity target = entities.get(0);
                    int stacks = getBurnStacks(target);

                    if (stacks > 0) {
                        player.m_5661_(Component.m_237113_("🔥 Burn x" + stacks)
                                        .m_130940_(ChatFormatting.RED),
                                true);
                    }
                }
            }

            super.m_6883_(stack, level, entity, slot, selected);
            return;
        }

        super.m_6883_(stack, level, entity, slot, selected);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        super.m_7373_(stack, level, tooltip, flag);

        CompoundTag tag = stack.m_41784_();
        int totalUses = tag.m_128451_(NBT_TOTAL_USES);
        int enemiesBurned = tag.m_128451_(NBT_ENEMIES_BURNED);
        float burnDamage = tag.m_128457_(NBT_BURN_DAMAGE);

        // A null level is treated as time 0, giving a fixed pulse. pulseColor feeds both the top
        // and bottom borders so they stay in step.
        float pulse = 0.6f + 0.4f * Mth.m_14031_((level != null ? level.m_46467_() : 0) * 0.25f);
        int pulseColor = Mth.m_14169_(0.05f, 0.9f, 0.8f + 0.2f * pulse);

        tooltip.add(Component.m_237119_());
        tooltip.add(TooltipUtils.createBorderLine("🔥", 32, pulseColor));
        tooltip.add(Component.m_237119_());

        tooltip.add(createTooltipLine("🔥 Hellfire", ChatFormatting.RED, true));
        // These feature lines are fixed text apart from the embedded constants. Changing a
        // constant updates only the lines that concatenate it.
        tooltip.add(createTooltipLine("  ▸ Sets enemies on fire (6s)", ChatFormatting.GRAY, false));
        tooltip.add(createTooltipLine("  ▸ Stacks up to " + MAX_BURN_STACKS + "x (longer duration)", ChatFormatting.GRAY, false));
        tooltip.add(createTooltipLine("  ▸ +" + BURNING_BONUS_DAMAGE + " damage to burning enemies", ChatFormatting.GRAY, false));

        tooltip.add(Component.m_237119_());
        tooltip.add(createTooltipLine("🔥 Inferno Wave", ChatFormatting.GOLD, true));
        tooltip.add(createTooltipLine("  ▸ " + (int)INFERNO_RADIUS + " block radius explosion", ChatFormatting.GRAY, false));
        tooltip.add(createTooltipLine("  ▸ " + INFERNO_DAMAGE + " damage + " + INFERNO_DURATION + "s burn", ChatFormatting.GRAY, false));
        tooltip.add(createTooltipLine("  ▸ Knocks enemies back", ChatFormatting.GRAY, false));
        tooltip.add(createTooltipLine("  ▸ 3s fire immunity after use", ChatFormatting.GRAY, false));

        tooltip.add(Component.m_237119_());
        // These four stat values are literals and will not follow changes to the constants above.
        tooltip.add(createStatLine("⏣ Radius", "6 blocks"));
        tooltip.add(createStatLine("💥 Burst Damage", "4.0"));
        tooltip.add(createStatLine("🔥 Max Stacks", "3"));
        tooltip.add(createStatLine("⌛ Cooldown", "7s"));

        // The burn-damage line sits inside this block. It only shows when casts or burned-enemy
        // counts are non-zero, even if burn damage alone has accumulated.
        if (totalUses > 0 || enemiesBurned > 0) {
            tooltip.add(Component.m_237119_());
            tooltip.add(createTooltipLine("  Statistics:", ChatFormatting.DARK_GRAY, true));

            if (totalUses > 0) {
                tooltip.add(Component.m_237113_("    • Infernos Cast: " + totalUses)
                        .m_130940_(ChatFormatting.GRAY));
            }
            if (enemiesBurned > 0) {
                tooltip.add(Component.m_237113_("    • Enemies Burned: " + enemiesBurned)
                        .m_130940_(ChatFormatting.GRAY));
            }
            if (burnDamage > 0) {
                tooltip.add(Component.m_237113_("    • Burn Bonus Damage: " + String.format("%.1f", burnDamage))
                        .m_130940_(ChatFormatting.GRAY));
            }
        }

        tooltip.add(Component.m_237119_());
        tooltip.add(Component.m_237113_("\"The flames of perdition hunger...\"")
                .m_130944_(ChatFormatting.DARK_RED, ChatFormatting.ITALIC));
        tooltip.add(TooltipUtils.createBorderLine("🔥", 32, pulseColor));
    }

    /**
     * Applies colour and boldness through a style function, so non-bold lines explicitly carry
     * bold set to false.
     */
    private MutableComponent createTooltipLine(String text, ChatFormatting color, boolean bold) {
        return Component.m_237113_(text)
                .m_130938_(style -> style.m_131140_(color).m_131136_(bold));
    }

    /**
     * Produces a two-space indent, a dark-red "label: " part, and a red value appended as sibling
     * components.
     */
    private MutableComponent createStatLine(String label, String value) {
        return Component.m_237113_("  ")
                .m_7220_(Component.m_237113_(label + ": ").m_130940_(ChatFormatting.DARK_RED))
                .m_7220_(Component.m_237113_(value).m_130940_(ChatFormatting.RED));
    }
}
