/*
 * Implements a sword whose activation dashes the player along the look direction, damaging and
 * marking living entities swept along the path and keeping running statistics on the stack. The
 * activation handler checks f_46443_ and a cooldown keyed by this item, then executeDash runs the
 * steps in order. calculateSafeDashDistance scans ahead for a clear length, and performSafeDash
 * launches the player and fills a shared target list. processDashHits damages that list with
 * rising damage, then effects, counters, durability and cooldown follow. The per-tick hook reuses
 * the distance scan to preview the landing point, and the tooltip reads the three counters back.
 */
package net.jaltedor.forgeoftheancients.item.custom;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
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
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.jaltedor.forgeoftheancients.util.TooltipUtils;

public class EternalBladeItem extends SwordItem {
    /**
     * Read by the same cooldown tracker that the activation handler queries, so a second dash is
     * refused until it expires.
     */
    private static final int DASH_COOLDOWN = 180; // 9 seconds
    private static final float DASH_SPEED = 1.5F;
    private static final float MAX_DASH_DISTANCE = 10.0F;
    /**
     * Step for the obstacle scan; the entity sweep in performSafeDash walks at twice this, 0.6
     * blocks.
     */
    private static final float DASH_STEP_SIZE = 0.3F;
    private static final float BASE_DASH_DAMAGE = 8.0F;
    private static final float COMBO_DAMAGE_BONUS = 2.0F;
    private static final float DASH_KNOCKBACK = 1.2F;
    private static final int FIRE_DURATION = 4;
    private static final int WITHER_DURATION = 80;
    private static final int WITHER_AMPLIFIER = 0;
    private static final int RESISTANCE_DURATION = 40;
    private static final int RESISTANCE_AMPLIFIER = 1;
    /**
     * Shared threshold for the speed bonus, the louder end sound and the larger particle burst.
     */
    private static final int COMBO_BONUS_THRESHOLD = 3;
    private static final int SPEED_BONUS_DURATION = 100;
    private static final int TRAIL_PARTICLE_COUNT = 30;
    /**
     * Half-width: each sweep box spans 4 blocks on both horizontal axes around the sample point.
     */
    private static final float HITBOX_WIDTH = 2.0F;

    /**
     * Keys of the per-stack counters written by executeDash and shown by the tooltip; the tooltip
     * shows each only when positive.
     */
    private static final String NBT_TOTAL_DASHES = "TotalDashes";
    private static final String NBT_ENEMIES_HIT = "EnemiesHit";
    private static final String NBT_BEST_COMBO = "BestCombo";

    public EternalBladeItem(Tier tier, int attackDamageModifier, float attackSpeedModifier, Item.Properties properties) {
        super(tier, attackDamageModifier, attackSpeedModifier, properties);
    }

    /**
     * Dashes only when f_46443_ is false and the item is not on the cooldown executeDash sets; the
     * first result holder is returned even if the dash then aborts as blocked, which sets no
     * cooldown.
     */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);

        if (!level.f_46443_ && !player.m_36335_().m_41519_(this)) {
            executeDash(stack, level, player, hand);
            return InteractionResultHolder.m_19090_(stack);
        }

        return InteractionResultHolder.m_19098_(stack);
    }

    private void executeDash(ItemStack stack, Level level, Player player, InteractionHand hand) {
        CompoundTag tag = stack.m_41784_();
        Vec3 startPos = player.m_20182_();
        // Normalised, so scaling by a distance moves exactly that many blocks.
        Vec3 direction = player.m_20154_().m_82541_();

        float dashDistance = calculateSafeDashDistance(level, player, direction);

        // The scan returns one block short of the first obstacle, so any obstacle found before 2.0
        // blocks aborts here, e.g. a wall at 1.5 gives 0.5; no stats, durability or cooldown are
        // spent.
        if (dashDistance < 1.0F) {
            player.m_5661_(
                    Component.m_237113_("⚠ Blocked! Cannot dash").m_130940_(ChatFormatting.RED),
                    true
            );
            return;
        }

        // Filled by performSafeDash in sweep order and consumed by processDashHits, so list order
        // sets who takes the higher damage.
        List<LivingEntity> hitEnemies = new ArrayList<>();
        Vec3 endPos = performSafeDash(level, player, direction, dashDistance, hitEnemies);

        // Equals the list size, since processDashHits counts once per entry whether or not the
        // damage lands.
        int comboCount = processDashHits(level, player, hitEnemies, dashDistance);

        if (comboCount >= COMBO_BONUS_THRESHOLD) {
            applyComboBonus(player, comboCount);
        }

        spawnDashEffects(level, startPos, endPos, comboCount);

        // Applied on every completed dash, even one that hits nothing.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, RESISTANCE_DURATION, RESISTANCE_AMPLIFIER, false, false));

        // Example: stored 4 dashes, 10 hits, best 3; a 5-hit dash stores 5, 15 and 5.
        int totalDashes = tag.m_128451_(NBT_TOTAL_DASHES) + 1;
        tag.m_128405_(NBT_TOTAL_DASHES, totalDashes);
        int totalEnemies = tag.m_128451_(NBT_ENEMIES_HIT) + comboCount;
        tag.m_128405_(NBT_ENEMIES_HIT, totalEnemies);
        int bestCombo = Math.max(tag.m_128451_(NBT_BEST_COMBO), comboCount);
        tag.m_128405_(NBT_BEST_COMBO, bestCombo);

        String message = comboCount > 0 ?
                "⚡ Void Dash! " + comboCount + " enemies hit!" :
                "⚡ Void Dash!";
        player.m_5661_(
                Component.m_237113_(message)
                        .m_130944_(ChatFormatting.LIGHT_PURPLE, ChatFormatting.BOLD),
                true
        );

        // Played at the starting point, while the combo sound below plays at the computed end.
        level.m_6263_(null, startPos.f_82479_, startPos.f_82480_, startPos.f_82481_,
                SoundEvents.f_215771_, SoundSource.PLAYERS,
                1.0F, 1.2F);

        if (comboCount >= COMBO_BONUS_THRESHOLD) {
            level.m_6263_(null, endPos.f_82479_, endPos.f_82480_, endPos.f_82481_,
                    SoundEvents.f_12275_, SoundSource.PLAYERS,
                    0.5F, 2.0F);
        }

        // Durability and cooldown come last, so only a dash that got past the blocked check costs
        // them.
        stack.m_41622_(1, player, (p) -> p.m_21190_(hand));
        player.m_36335_().m_41524_(this, DASH_COOLDOWN);
    }

    /**
     * Samples points from mid-height in 0.3-block steps, stopping at the first sample whose block
     * passes both state tests, whose block below holds either of the two fluids, or that lies
     * under m_141937_() plus 5. Each stop returns one block short; a clear path returns the full
     * 10.
     */
    private float calculateSafeDashDistance(Level level, Player player, Vec3 direction) {
        Vec3 startPos = player.m_20182_().m_82520_(0, player.m_20192_() / 2, 0);
        float maxDistance = MAX_DASH_DISTANCE;

        // Float stepping stops around 9.9, so the 10-block point itself is never sampled.
        for (float dist = DASH_STEP_SIZE; dist < MAX_DASH_DISTANCE; dist += DASH_STEP_SIZE) {
            Vec3 checkPos = startPos.m_82549_(direction.m_82490_(dist));
            BlockPos blockPos = new BlockPos(Mth.m_14107_(checkPos.f_82479_), Mth.m_14107_(checkPos.f_82480_),
                    Mth.m_14107_(checkPos.f_82481_));

            BlockState state = level.m_8055_(blockPos);
            if (!state.m_60795_() && state.m_280555_()) {
                // Example: first obstacle at 4.2 gives 3.2; a hit at the first 0.3 step gives a
                // negative value.
                maxDistance = dist - 1.0F;
                break;
            }

            // Tested at the block under the mid-height sample, not at the player's feet.
            BlockPos feetPos = blockPos.m_7495_();
            BlockState feetState = level.m_8055_(feetPos);
            if (feetState.m_60819_().m_76152_() == Fluids.f_76195_ ||
                    feetState.m_60819_().m_76152_() == Fluids.f_76194_) {
                maxDistance = dist - 1.0F;
                break;
            }

            if (checkPos.f_82480_ < level.m_141937_() + 5) {
                maxDistance = dist - 1.0F;
                break;
            }
        }

        return maxDistance;
    }

    /**
     * Only sets velocity, no position change; the returned point is the computed end, used for
     * effects and sounds, and the player's real stop may differ.
     */
    private Vec3 performSafeDash(Level level, Player player, Vec3 direction,
                                 float distance, List<LivingEntity> hitEnemies) {
        Vec3 startPos = player.m_20182_();
        Vec3 targetPos = startPos.m_82549_(direction.m_82490_(distance));

        // Speed scales with the fraction of the maximum: 10 blocks gives 1.5, 5 blocks gives 0.75,
        // with the vertical part halved below.
        Vec3 dashVelocity = direction.m_82490_(DASH_SPEED * distance / MAX_DASH_DISTANCE);
        player.m_20334_(dashVelocity.f_82479_, dashVelocity.f_82480_ * 0.5, dashVelocity.f_82481_);
        player.f_19864_ = true;
        player.f_19789_ = 0;

        // For a 10-block dash this samples about 17 points, 0, 0.6 up to 9.6, each with its own
        // box.
        for (float step = 0; step < distance; step += DASH_STEP_SIZE * 2) {
            Vec3 checkPos = startPos.m_82549_(direction.m_82490_(step));
            // The box runs from feet level up one player height, centred horizontally on the
            // sample.
            AABB hitbox = new AABB(
                    checkPos.f_82479_ - HITBOX_WIDTH, checkPos.f_82480_, checkPos.f_82481_ - HITBOX_WIDTH,
                    checkPos.f_82479_ + HITBOX_WIDTH, checkPos.f_82480_ + player.m_20206_(), checkPos.f_82481_ + HITBOX_WIDTH
            );

            // The contains check keeps entities caught by overlapping boxes from being listed and
            // damaged twice; allies and the player are filtered out.
            List<LivingEntity> nearbyEntities = level.m_6443_(LivingEntity.class, hitbox,
                    entity -> entity != player &&
                            entity.m_6084_() &&
                            !isAllyOf(player, entity) &&
                            !hitEnemies.contains(entity)
            );

            hitEnemies.addAll(nearbyEntities);
        }

        return targetPos;
    }

    /**
     * The nth entry, counting from zero, takes 8 + 2n damage, e.g. three targets take 8, 10 and
     * 12.
     */
    private int processDashHits(Level level, Player player, List<LivingEntity> hitEnemies, float dashDistance) {
        int comboCount = 0;

        for (LivingEntity enemy : hitEnemies) {
            float damage = BASE_DASH_DAMAGE + (comboCount * COMBO_DAMAGE_BONUS);

            enemy.m_6469_(level.m_269111_().m_269075_(player), damage);

            // Pushes directly away from the player on the horizontal axes, replacing the target's
            // velocity with a fixed 0.3 upward part.
            Vec3 knockbackDir = enemy.m_20182_().m_82546_(player.m_20182_()).m_82541_();
            enemy.m_20334_(
                    knockbackDir.f_82479_ * DASH_KNOCKBACK,
                    0.3,
                    knockbackDir.f_82481_ * DASH_KNOCKBACK
            );
            enemy.m_20254_(FIRE_DURATION);

            enemy.m_7292_(new MobEffectInstance(MobEffects.f_19615_, WITHER_DURATION, WITHER_AMPLIFIER, false, true));

            // Particles are only sent through a ServerLevel; on any other level the hits still
            // apply.
            if (level instanceof ServerLevel serverLevel) {
                serverLevel.m_8767_(ParticleTypes.f_123745_,
                        enemy.m_20185_(), enemy.m_20186_() + enemy.m_20206_() / 2, enemy.m_20189_(),
                        8, 0.3, 0.3, 0.3, 0.05);
                serverLevel.m_8767_(ParticleTypes.f_123797_,
                        enemy.m_20185_(), enemy.m_20186_() + enemy.m_20206_(), enemy.m_20189_(),
                        5, 0.2, 0.2, 0.2, 0.1);
            }

            comboCount++;
        }

        return comboCount;
    }

    /**
     * Reached only from executeDash at three or more hits; at five or more it also calls m_5634_
     * with 4.0.
     */
    private void applyComboBonus(Player player, int comboCount) {
        player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, SPEED_BONUS_DURATION, 1, false, false));
        if (comboCount >= 5) {
            player.m_5634_(4.0F);
        }
        player.m_5661_(
                Component.m_237113_("⚡ COMBO x" + comboCount + "! Speed boost!")
                        .m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD),
                true
        );
    }

    private void spawnDashEffects(Level level, Vec3 start, Vec3 end, int comboCount) {
        if (level instanceof ServerLevel serverLevel) {
            // Start and end are at least one block apart here, since shorter dashes abort, so this
            // direction is well defined.
            Vec3 direction = end.m_82546_(start).m_82541_();
            double distance = start.m_82554_(end);

            for (int i = 0; i < TRAIL_PARTICLE_COUNT; i++) {
                // Progress runs from 0 to 29/30, so the trail stops just short of the end point,
                // where the burst goes.
                float progress = (float) i / TRAIL_PARTICLE_COUNT;
                Vec3 particlePos = start.m_82549_(direction.m_82490_(distance * progress));

                serverLevel.m_8767_(ParticleTypes.f_123789_,
                        particlePos.f_82479_, particlePos.f_82480_ + 1, particlePos.f_82481_,
                        2, 0.2, 0.3, 0.2, 0.05);

                // Extra particle on every fifth point: 0, 5, 10, 15, 20 and 25.
                if (i % 5 == 0) {
                    serverLevel.m_8767_(ParticleTypes.f_123746_,
                            particlePos.f_82479_, particlePos.f_82480_ + 1, particlePos.f_82481_,
                            1, 0.1, 0.1, 0.1, 0.02);
                }
            }

            int burstCount = comboCount >= COMBO_BONUS_THRESHOLD ? 30 : 15;
            serverLevel.m_8767_(ParticleTypes.f_123745_,
                    end.f_82479_, end.f_82480_ + 1, end.f_82481_,
                    burstCount, 0.5, 0.5, 0.5, 0.1);

            if (comboCount >= COMBO_BONUS_THRESHOLD) {
                serverLevel.m_8767_(ParticleTypes.f_123747_,
                        end.f_82479_, end.f_82480_ + 1, end.f_82481_,
                        1, 0, 0, 0, 0);
            }
        }
    }

    /**
     * Any other player counts as an ally, so the sweep never lists players; teammates are matched
     * by identical non-null m_5647_ results.
     */
    private boolean isAllyOf(Player player, LivingEntity entity) {
        if (player.m_5647_() != null && player.m_5647_() == entity.m_5647_()) {
            return true;
        }
        if (entity instanceof Player) {
            return true;
        }
        return false;
    }

    /**
     * Every tenth game tick while selected, reruns the obstacle scan and marks its landing point,
     * one block up, so the player can see how far a dash would go.
     */
    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        if (!level.f_46443_ && entity instanceof Player player) {
            if (selected && level.m_46467_() % 10 == 0) {
                if (level instanceof ServerLevel serverLevel) {
                    Vec3 direction = player.m_20154_().m_82541_();
                    float dashDistance = calculateSafeDashDistance(level, player, direction);
                    Vec3 endPos = player.m_20182_().m_82549_(direction.m_82490_(dashDistance));

                    serverLevel.m_8767_(ParticleTypes.f_123760_,
                            endPos.f_82479_, endPos.f_82480_ + 1, endPos.f_82481_,
                            2, 0.2, 0.2, 0.2, 0);
                }
            }

            // Both branches pass through to the parent, so only the preview depends on the checks
            // above.
            super.m_6883_(stack, level, entity, slot, selected);
        } else {
            super.m_6883_(stack, level, entity, slot, selected);
        }
    }

    /**
     * Static ability text uses fixed numbers, while the statistics block appears only after at
     * least one dash or hit is recorded.
     */
    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        super.m_7373_(stack, level, tooltip, flag);

        CompoundTag tag = stack.m_41784_();
        int totalDashes = tag.m_128451_(NBT_TOTAL_DASHES);
        int enemiesHit = tag.m_128451_(NBT_ENEMIES_HIT);
        int bestCombo = tag.m_128451_(NBT_BEST_COMBO);

        // Pulse is 0.6 plus 0.4 times the Mth result on game time times 0.25; with no level the
        // time is taken as 0, giving a steady border.
        float pulse = 0.6F + 0.4F * Mth.m_14031_(((level != null ? level.m_46467_() : 0) * 0.25F));
        int pulseColor = Mth.m_14169_(0.75F, 0.9F, pulse * 0.9F);

        tooltip.add(Component.m_237119_());
        tooltip.add(TooltipUtils.createBorderLine("⚡", 32, pulseColor));
        tooltip.add(Component.m_237119_());

        tooltip.add(createTooltipLine("⚡ Void Dash", ChatFormatting.LIGHT_PURPLE, true));
        tooltip.add(createTooltipLine("  ▸ Dash forward with incredible speed", ChatFormatting.GRAY, false));
        tooltip.add(createTooltipLine("  ▸ Safe collision detection", ChatFormatting.GRAY, false));
        tooltip.add(createTooltipLine("  ▸ Damage & burn enemies along path", ChatFormatting.GRAY, false));
        tooltip.add(createTooltipLine("  ▸ 2s Resistance II after dash", ChatFormatting.GRAY, false));

        tooltip.add(Component.m_237119_());
        tooltip.add(createTooltipLine("⚡ Combo System", ChatFormatting.GOLD, true));
        tooltip.add(createTooltipLine("  ▸ Base: 8.0 damage", ChatFormatting.GRAY, false));
        tooltip.add(createTooltipLine("  ▸ +2.0 damage per enemy after first", ChatFormatting.GRAY, false));
        tooltip.add(createTooltipLine("  ▸ 3+ hits: Speed II bonus (5s)", ChatFormatting.GRAY, false));
        tooltip.add(createTooltipLine("  ▸ 5+ hits: Heal 4 HP", ChatFormatting.GRAY, false));

        tooltip.add(Component.m_237119_());
        tooltip.add(createStatLine("⏣ Max Distance", "10 blocks"));
        tooltip.add(createStatLine("🔥 Effects", "Wither I (4s) + Fire (4s)"));
        tooltip.add(createStatLine("⌛ Cooldown", "9s"));
        tooltip.add(createStatLine("🔧 Durability Cost", "1 per use"));

        // Best combo is listed only when positive, so a history of dashes with no hits shows just
        // the dash count.
        if (totalDashes > 0 || enemiesHit > 0) {
            tooltip.add(Component.m_237119_());
            tooltip.add(createTooltipLine("  Statistics:", ChatFormatting.DARK_GRAY, true));
            if (totalDashes > 0) {
                tooltip.add(Component.m_237113_("    • Total Dashes: " + totalDashes).m_130940_(ChatFormatting.GRAY));
            }
            if (enemiesHit > 0) {
                tooltip.add(Component.m_237113_("    • Enemies Hit: " + enemiesHit).m_130940_(ChatFormatting.GRAY));
            }
            if (bestCombo > 0) {
                tooltip.add(Component.m_237113_("    • Best Combo: x" + bestCombo).m_130940_(ChatFormatting.GRAY));
            }
        }

        tooltip.add(Component.m_237119_());
        tooltip.add(Component.m_237113_("\"Tear through reality itself\"").m_130944_(ChatFormatting.DARK_PURPLE, ChatFormatting.ITALIC));
        tooltip.add(TooltipUtils.createBorderLine("⚡", 32, pulseColor));
    }

    /**
     * Applies color and bold through one style update, so the text keeps no other styling.
     */
    private MutableComponent createTooltipLine(String text, ChatFormatting color, boolean bold) {
        return Component.m_237113_(text).m_130938_(style -> style.m_131140_(color).m_131136_(bold));
    }

    /**
     * Indented two spaces, with the label and colon in dark purple and the value in light purple.
     */
    private MutableComponent createStatLine(String label, String value) {
        return Component.m_237113_("  ")
                .m_7220_(Component.m_237113_(label + ": ").m_130940_(ChatFormatting.DARK_PURPLE))
                .m_7220_(Component.m_237113_(value).m_130940_(ChatFormatting.LIGHT_PURPLE));
    }
}
