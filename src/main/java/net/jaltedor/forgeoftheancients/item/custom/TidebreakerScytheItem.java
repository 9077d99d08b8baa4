/*
 * A SwordItem subclass that runs several timed combat abilities, keeping per-stack state in the
 * stack's CompoundTag and per-target marks in each entity's getPersistentData tag, both timed
 * against m_46467_. The m_7579_ override handles a strike: it marks the target, counts hits toward
 * a splash, adds depth, weather and Depth Lord extras, and counts marked targets that end the
 * chain with m_6084_ false. The m_7203_ override chooses an execute, a Maelstrom or a Tsunami Reap
 * from sneaking, available candidates and the cooldown. The m_6883_ override advances the stored
 * Maelstrom and periodic effects, and m_7373_ renders constants and counters as a tooltip.
 */
package net.jaltedor.forgeoftheancients.item.custom;

import java.util.ArrayList;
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
import net.minecraft.world.entity.ai.attributes.Attributes;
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

/**
 * Holds no instance fields of its own; all changing state lives either in the ItemStack's tag or
 * in an entity's persistent data, so state follows the stack or the entity rather than this
 * object.
 */
public class TidebreakerScytheItem extends SwordItem {
    // Unique Cooldowns
    private static final int TSUNAMI_COOLDOWN = 200; // 10s
    /**
     * Both cooldowns pass through calculateCooldown, which halves them during rain without thunder
     * using integer division: 320 becomes 160 and 200 becomes 100.
     */
    private static final int MAELSTROM_COOLDOWN = 320; // 16s

    // Ability Mechanics Constants
    private static final int WATERLOGGED_DURATION = 160; // 8s
    /**
     * Applied by m_6883_ once every 20 ticks of world time to each live, marked entity within 20
     * blocks, and only while the scythe is selected; over a 160-tick mark that is 8 applications,
     * 4.0 in total.
     */
    private static final float WATERLOGGED_DAMAGE_PER_TICK = 0.5f;
    private static final float WATERLOGGED_SLOW = 0.3f; // 30%
    /**
     * Doubles the Tsunami Reap wave amount against targets that already carry an unexpired mark,
     * so 8.0 becomes 16.0.
     */
    private static final float WATERLOGGED_DAMAGE_MULTIPLIER = 2.0f;

    /**
     * The stack's hit counter is reset to zero right after the splash, so it never climbs past
     * this value; a value of 1 would splash on every strike.
     */
    private static final int RIPTIDE_HIT_COUNT = 3; // Every 3rd hit
    /**
     * Passed to m_82400_ on the struck target's box to form the splash search area, and scaled by
     * 0.3 (0.9) as the particle spread in spawnSplashEffect.
     */
    private static final float SPLASH_RADIUS = 3.0f;
    /**
     * A flat amount per splashed entity; it does not scale with the wielder's attack attribute,
     * unlike the depth, weather and tentacle extras.
     */
    private static final float SPLASH_DAMAGE = 4.0f;

    /**
     * Used as the inclusive upper bound of an int loop in activateTsunamiReap, so 12.0 gives
     * twelve sample points one block apart; a fractional value such as 12.5 would still give
     * twelve.
     */
    private static final float TSUNAMI_DISTANCE = 12.0f;
    private static final float TSUNAMI_DAMAGE = 8.0f;
    /**
     * Not used as a raw speed: activateTsunamiReap multiplies it by 0.3, adding a 1.8-long push
     * along the flattened look direction to each hit entity's current motion.
     */
    private static final float TSUNAMI_KNOCKBACK = 6.0f;

    /**
     * Half-width of the square search box in m_6883_ (10 by 10 horizontally), also the exclusive
     * radius bound in the start effect and, minus one, the outer ring radius of 4 in the tick
     * effect.
     */
    private static final float MAELSTROM_RADIUS = 5.0f;
    /**
     * Added to m_46467_ when the Maelstrom starts; m_6883_ keeps running it only while world time
     * is below that stored end value.
     */
    private static final int MAELSTROM_DURATION = 120; // 6s
    /**
     * Applied to each enemy in the box on calls where world time is a multiple of 20; a 120-tick
     * window contains six such times, 12.0 in total.
     */
    private static final float MAELSTROM_TICK_DAMAGE = 2.0f;
    /**
     * Added on the same once-per-20-ticks beat as the tick amount, but only for entities whose
     * m_20275_ result against the center is below 1.5.
     */
    private static final float MAELSTROM_BURST_DAMAGE = 10.0f;

    /**
     * Compared with m_21223_ / m_21233_ using less-or-equal, so 5 of 20 (exactly 0.25) qualifies
     * while 5.1 of 20 does not.
     */
    private static final float EXECUTE_THRESHOLD = 0.25f; // 25%

    /**
     * Used both for the tag end time checked by isDepthLordActive and for the three
     * MobEffectInstance lengths, so the flag window and the effects start with the same length.
     */
    private static final int DEPTH_LORD_DURATION = 200; // 10s
    /**
     * Compared with the stack's WaterloggedKills counter, which is reset to zero on activation, so
     * every fifth counted kill triggers Depth Lord again.
     */
    private static final int DEPTH_LORD_KILL_REQUIREMENT = 5;

    // Environmental bonus multipliers
    private static final float RAIN_DAMAGE_BONUS = 0.20f;
    /**
     * The bonuses are exclusive, not summed: thunder wins over water and water over rain, so being
     * in water during a storm gives 0.50, not 0.80.
     */
    private static final float WATER_DAMAGE_BONUS = 0.30f;
    private static final float STORM_DAMAGE_BONUS = 0.50f;

    // Depth damage bonus multipliers
    private static final float DEPTH_DAMAGE_Y50 = 0.25f;
    /**
     * The depth bonus is 0.25 at Y=50, rises linearly to 0.50 at Y=0 and stays at 0.50 below that;
     * see calculateDepthBonus.
     */
    private static final float DEPTH_DAMAGE_Y0 = 0.50f;

    // NBT Keys
    private static final String NBT_CONSECUTIVE_HITS = "ConsecutiveHits";
    /**
     * Counts kills toward Depth Lord and is zeroed on activation, unlike NBT_ENEMIES_DROWNED,
     * which only grows and feeds the tooltip statistics.
     */
    private static final String NBT_WATERLOGGED_KILLS = "WaterloggedKills";
    /**
     * Lifetime counters read by the tooltip; each ability increments its own key once per use,
     * even when nothing was hit.
     */
    private static final String NBT_TOTAL_TSUNAMIS = "TotalTsunamis";
    private static final String NBT_TOTAL_MAELSTROMS = "TotalMaelstroms";
    private static final String NBT_EXECUTIONS = "Executions";
    private static final String NBT_ENEMIES_DROWNED = "EnemiesDrowned";
    /**
     * A flag plus end time pair; the flag alone is not relied on, because isDepthLordActive also
     * compares the end time and clears the flag once it passes.
     */
    private static final String NBT_DEPTH_LORD_ACTIVE = "DepthLordActive";
    private static final String NBT_DEPTH_LORD_END = "DepthLordEnd";
    private static final String NBT_MAELSTROM_CENTER_X = "MaelstromCenterX";
    private static final String NBT_MAELSTROM_CENTER_Y = "MaelstromCenterY";
    private static final String NBT_MAELSTROM_CENTER_Z = "MaelstromCenterZ";
    /**
     * activateMaelstrom writes the three center coordinates and this end time together, and
     * m_6883_ removes all four together; the presence of this key is what m_6883_ tests before
     * doing any Maelstrom work.
     */
    private static final String NBT_MAELSTROM_END = "MaelstromEnd";

    // Entity NBT Keys
    private static final String ENTITY_WATERLOGGED = "Waterlogged";
    /**
     * Stored on the target's getPersistentData rather than on the stack, as absolute world time,
     * so the mark stays with the entity no matter which stack applied it.
     */
    private static final String ENTITY_WATERLOGGED_END = "WaterloggedEnd";
    private static final String ENTITY_WATERLOGGED_OWNER = "WaterloggedOwner";

    public TidebreakerScytheItem(Tier tier, int attackDamageModifier, float attackSpeedModifier, Item.Properties properties) {
        super(tier, attackDamageModifier, attackSpeedModifier, properties);
    }

    /**
     * Runs the whole on-hit chain only for a Player attacker; any other attacker goes straight to
     * the superclass. The mark is applied first, so every later isWaterlogged check on this target
     * in the same call sees it as marked.
     */
    @Override
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        if (attacker instanceof Player player) {
            Level level = attacker.m_9236_();
            CompoundTag tag = stack.m_41784_();
            applyWaterloggedCurse(target, player, level);
            // Read, add one, write back; a missing key reads as 0, so the first strike with a
            // fresh stack stores 1.
            int consecutiveHits = tag.m_128451_(NBT_CONSECUTIVE_HITS) + 1;
            tag.m_128405_(NBT_CONSECUTIVE_HITS, consecutiveHits);
            // Strikes one, two and three store 1, 2 and then trigger the splash, after which the
            // counter returns to 0 and the cycle restarts.
            if (consecutiveHits >= RIPTIDE_HIT_COUNT) {
                triggerRiptideEcho(target, player, level);
                tag.m_128405_(NBT_CONSECUTIVE_HITS, 0);
            }
            // Example: at Y=30 the bonus is 0.25 + 20/50 × 0.25 = 0.35, so an attack attribute of
            // 10 makes the extra call pass 3.5.
            float depthBonus = calculateDepthBonus(player);
            if (depthBonus > 0) {
                float baseDamage = (float) player.m_21133_(Attributes.f_22281_);
                // f_19802_ is set to 0 immediately before each extra m_6469_ call on the same
                // target here and in applyEnvironmentalDamage; keep that pairing when adding
                // further extra strikes.
                target.f_19802_ = 0;
                target.m_6469_(level.m_269111_().m_269075_(player), baseDamage * depthBonus);
                if (level instanceof ServerLevel serverLevel) {
                    spawnDepthEffect(serverLevel, target);
                }
            }
            // Runs after the depth extra, so both can apply: at Y=0 during thunder with attack 10,
            // the target receives extra calls of 5.0 and then 5.0 on top of the normal strike.
            applyEnvironmentalDamage(stack, target, player, level);
            // Besides answering, isDepthLordActive writes false to the flag in the stack's tag
            // once the end time has passed.
            if (isDepthLordActive(stack, level)) {
                chainWaterTentacles(target, player, level);
            }

            // Because the mark was renewed at the top of this method, this reduces in practice to
            // a live target at or below 25% health, such as 4 of 20.
            if (isWaterlogged(target) && target.m_6084_() && target.m_21223_() / target.m_21233_() <= EXECUTE_THRESHOLD) {
                player.m_5661_(Component.m_237113_("💀 EXECUTE READY! (Sneak + Right-click)")
                        .m_130944_(ChatFormatting.DARK_RED, ChatFormatting.BOLD), true);
            }

            // A kill is counted when m_6084_ is false after the depth and weather extras have run,
            // so a target finished by one of those extras also counts.
            if (!target.m_6084_() && isWaterlogged(target)) {
                int kills = tag.m_128451_(NBT_WATERLOGGED_KILLS) + 1;
                tag.m_128405_(NBT_WATERLOGGED_KILLS, kills);
                int drowned = tag.m_128451_(NBT_ENEMIES_DROWNED) + 1;
                tag.m_128405_(NBT_ENEMIES_DROWNED, drowned);

                // Reaching 5 activates Depth Lord and zeroes the count, so kills six through ten
                // build toward the next activation even while Depth Lord is still running.
                if (kills >= DEPTH_LORD_KILL_REQUIREMENT) {
                    activateDepthLord(stack, player, level);
                    tag.m_128405_(NBT_WATERLOGGED_KILLS, 0);
                }
            }

            return super.m_7579_(stack, target, attacker);
        }

        return super.m_7579_(stack, target, attacker);
    }

    /**
     * Overwrites any earlier mark, so a repeat strike refreshes the end time to now plus 160
     * instead of stacking; the MobEffectInstance gets the same 160 length with amplifier 3.
     */
    private void applyWaterloggedCurse(LivingEntity target, Player player, Level level) {
        CompoundTag data = target.getPersistentData();
        long currentTime = level.m_46467_();

        data.m_128379_(ENTITY_WATERLOGGED, true);
        data.m_128356_(ENTITY_WATERLOGGED_END, currentTime + WATERLOGGED_DURATION);
        data.m_128362_(ENTITY_WATERLOGGED_OWNER, player.m_20148_());

        target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, WATERLOGGED_DURATION, 3, false, true));

        // Particles are only spawned on a ServerLevel; the sound call below runs on whatever level
        // was passed.
        if (level instanceof ServerLevel serverLevel) {
            spawnWaterloggedEffect(serverLevel, target);
        }

        level.m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(),
                SoundEvents.f_12277_, SoundSource.PLAYERS, 0.8f, 1.2f);
    }

    /**
     * Expires marks on read: a check at or after the end time removes all three keys and returns
     * false, so this query changes entity data. Example: marked at time 1000, it returns true
     * through 1159 and false from 1160 on.
     */
    private boolean isWaterlogged(LivingEntity target) {
        CompoundTag data = target.getPersistentData();
        if (!data.m_128471_(ENTITY_WATERLOGGED)) {
            return false;
        }

        long currentTime = target.m_9236_().m_46467_();
        long endTime = data.m_128454_(ENTITY_WATERLOGGED_END);

        if (currentTime >= endTime) {
            data.m_128473_(ENTITY_WATERLOGGED);
            data.m_128473_(ENTITY_WATERLOGGED_END);
            data.m_128473_(ENTITY_WATERLOGGED_OWNER);
            return false;
        }

        return true;
    }

    /**
     * Splashes every other live entity in the target's box grown by 3, excluding the wielder, the
     * struck target and anything isAllyOf accepts; each gets SPLASH_DAMAGE and a push away from
     * the target.
     */
    private void triggerRiptideEcho(LivingEntity target, Player player, Level level) {
        AABB area = target.m_20191_().m_82400_(SPLASH_RADIUS);
        List<LivingEntity> enemies = level.m_6443_(LivingEntity.class, area,
                entity -> entity != player &&
                        entity != target &&
                        entity.m_6084_() &&
                        !isAllyOf(player, entity));

        for (LivingEntity enemy : enemies) {
            enemy.m_6469_(level.m_269111_().m_269075_(player), SPLASH_DAMAGE);
            Vec3 direction = enemy.m_20182_().m_82546_(target.m_20182_()).m_82541_();
            // The direction is normalized and scaled to length 0.4 and passed alone, whereas the
            // tsunami passes m_20184_ plus its push.
            enemy.m_20256_(direction.m_82490_(0.4));
        }

        if (level instanceof ServerLevel serverLevel) {
            spawnSplashEffect(serverLevel, target);
        }

        level.m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(),
                SoundEvents.f_12278_, SoundSource.PLAYERS, 1.0f, 1.0f);

        // The count includes the struck target: two splashed neighbours show ×3, and none shows
        // ×1.
        player.m_5661_(Component.m_237113_("🌊 Riptide Echo! ×" + (enemies.size() + 1))
                .m_130940_(ChatFormatting.AQUA), true);
    }

    /**
     * Piecewise in m_20186_: Y≤0 gives 0.50, 0<Y≤50 interpolates from 0.50 down to 0.25, and
     * anything above 50 gives 0. Example: Y=10 gives 0.25 + 0.8 × 0.25 = 0.45.
     */
    private float calculateDepthBonus(Player player) {
        double y = player.m_20186_();

        if (y <= 0) {
            return DEPTH_DAMAGE_Y0;
        } else if (y <= 50) {
            return (float) (DEPTH_DAMAGE_Y50 + (50.0 - y) / 50.0 * DEPTH_DAMAGE_Y50);
        } else {
            return 0.0f;
        }
    }

    /**
     * Adds a further strike sized as a fraction of the player's attack attribute, choosing thunder
     * first, then the player's m_20069_ state, then rain. Example: rain alone with attack 8 passes
     * 1.6.
     */
    private void applyEnvironmentalDamage(ItemStack stack, LivingEntity target, Player player, Level level) {
        float bonus = 0.0f;
        boolean isRaining = level.m_46471_();
        boolean isThundering = level.m_46470_();
        boolean isInWater = player.m_20069_();

        if (isThundering) {
            bonus = STORM_DAMAGE_BONUS;
        } else if (isInWater) {
            bonus = WATER_DAMAGE_BONUS;
        } else if (isRaining) {
            bonus = RAIN_DAMAGE_BONUS;
        }

        if (bonus > 0) {
            float baseDamage = (float) player.m_21133_(Attributes.f_22281_);
            target.f_19802_ = 0;
            target.m_6469_(level.m_269111_().m_269075_(player), baseDamage * bonus);

            if (level instanceof ServerLevel serverLevel) {
                spawnEnvironmentalEffect(serverLevel, target, isThundering);
            }
        }
    }

    /**
     * Server-side only, when level.f_46443_ is false. Sneaking first tries an execute, else casts
     * Maelstrom if off cooldown; not sneaking casts Tsunami Reap if off cooldown. Both casts check
     * and set m_36335_ with the same key, this, so either one blocks the other. All remaining
     * cases return m_19098_.
     */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);

        if (!level.f_46443_) {
            if (player.m_6144_()) {
                LivingEntity target = findExecutableTarget(player, level);

                // An execute does not consult m_41519_, so it is available even while the shared
                // cooldown is running.
                if (target != null) {
                    executeEnemy(stack, target, player, level, hand);
                    return InteractionResultHolder.m_19090_(stack);
                } else if (!player.m_36335_().m_41519_(this)) {
                    activateMaelstrom(stack, player, level, hand);
                    return InteractionResultHolder.m_19090_(stack);
                }
            } else if (!player.m_36335_().m_41519_(this)) {
                activateTsunamiReap(stack, player, level, hand);
                return InteractionResultHolder.m_19090_(stack);
            }
        }

        return InteractionResultHolder.m_19098_(stack);
    }

    /**
     * Sweeps twelve boxes, 3 wide, 3 deep and 3 tall (1 below to 2 above), along the look vector
     * from one block above the player's position. Consecutive boxes are one block apart and
     * overlap, so waveHit records every entity already struck and the filter rejects it in later
     * boxes.
     */
    private void activateTsunamiReap(ItemStack stack, Player player, Level level, InteractionHand hand) {
        CompoundTag tag = stack.m_41784_();
        Vec3 lookDirection = player.m_20154_();
        Vec3 startPos = player.m_20182_().m_82520_(0, 1, 0);
        List<LivingEntity> waveHit = new ArrayList<>();

        // The int counter is compared with the float 12.0, giving distances 1 through 12
        // inclusive.
        for (int distance = 1; distance <= TSUNAMI_DISTANCE; distance++) {
            Vec3 wavePos = startPos.m_82549_(lookDirection.m_82490_(distance));
            AABB waveArea = new AABB(
                    wavePos.f_82479_ - 1.5, wavePos.f_82480_ - 1.0, wavePos.f_82481_ - 1.5,
                    wavePos.f_82479_ + 1.5, wavePos.f_82480_ + 2.0, wavePos.f_82481_ + 1.5
            );

            List<LivingEntity> hitEnemies = level.m_6443_(LivingEntity.class, waveArea,
                    entity -> entity != player &&
                            entity.m_6084_() &&
                            !waveHit.contains(entity) &&
                            !isAllyOf(player, entity));

            for (LivingEntity enemy : hitEnemies) {
                waveHit.add(enemy);
                float damage = TSUNAMI_DAMAGE;

                // Checked before applyWaterloggedCurse below, so only entities marked by an
                // earlier strike or cast take 16.0; the wave then marks them.
                if (isWaterlogged(enemy)) {
                    damage *= WATERLOGGED_DAMAGE_MULTIPLIER;
                }

                enemy.m_6469_(level.m_269111_().m_269075_(player), damage);
                applyWaterloggedCurse(enemy, player, level);

                // The (1, 0, 1) factors zero the vertical component before m_82541_, so even when
                // looking 45 degrees downward the 1.8-long push is horizontal.
                Vec3 knockbackDir = lookDirection.m_82542_(1, 0, 1).m_82541_();
                enemy.m_20256_(enemy.m_20184_().m_82549_(knockbackDir.m_82490_(TSUNAMI_KNOCKBACK * 0.3)));
            }

            if (level instanceof ServerLevel serverLevel) {
                spawnWaveEffect(serverLevel, wavePos);
            }
        }

        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_12278_, SoundSource.PLAYERS, 2.0f, 0.8f);
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_11917_, SoundSource.PLAYERS, 2.0f, 0.6f);

        player.m_5661_(Component.m_237113_("🌊 TSUNAMI REAP!")
                .m_130944_(ChatFormatting.AQUA, ChatFormatting.BOLD), true);

        int tsunamis = tag.m_128451_(NBT_TOTAL_TSUNAMIS) + 1;
        tag.m_128405_(NBT_TOTAL_TSUNAMIS, tsunamis);

        // m_41622_ receives 3 here, 4 for Maelstrom and 1 for an execute, with a callback tied to
        // the hand that was used.
        stack.m_41622_(3, player, p -> p.m_21190_(hand));
        // The cooldown is fixed at cast time: casting in rain sets 100 even if the rain stops a
        // moment later.
        int cooldown = calculateCooldown(level, TSUNAMI_COOLDOWN);
        player.m_36335_().m_41524_(this, cooldown);
    }

    /**
     * Only records the whirlpool, a center at the player's position and an end time 120 past now,
     * in the stack's tag; the pulling and damage happen later in m_6883_. Even the rain-halved
     * cooldown of 160 exceeds the 120 duration, so a new cast normally finds the previous one
     * already expired.
     */
    private void activateMaelstrom(ItemStack stack, Player player, Level level, InteractionHand hand) {
        CompoundTag tag = stack.m_41784_();
        long currentTime = level.m_46467_();
        Vec3 center = player.m_20182_();

        tag.m_128347_(NBT_MAELSTROM_CENTER_X, center.f_82479_);
        tag.m_128347_(NBT_MAELSTROM_CENTER_Y, center.f_82480_);
        tag.m_128347_(NBT_MAELSTROM_CENTER_Z, center.f_82481_);
        tag.m_128356_(NBT_MAELSTROM_END, currentTime + MAELSTROM_DURATION);

        if (level instanceof ServerLevel serverLevel) {
            spawnMaelstromStartEffect(serverLevel, center);
        }

        level.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_,
                SoundEvents.f_12643_, SoundSource.PLAYERS, 2.0f, 0.5f);

        player.m_5661_(Component.m_237113_("🌀 MAELSTROM!")
                .m_130944_(ChatFormatting.DARK_AQUA, ChatFormatting.BOLD), true);

        int maelstroms = tag.m_128451_(NBT_TOTAL_MAELSTROMS) + 1;
        tag.m_128405_(NBT_TOTAL_MAELSTROMS, maelstroms);

        stack.m_41622_(4, player, p -> p.m_21190_(hand));
        int cooldown = calculateCooldown(level, MAELSTROM_COOLDOWN);
        player.m_36335_().m_41524_(this, cooldown);
    }

    /**
     * Searches the player's box grown by 3 for live, non-ally, marked entities at or below 25%
     * health and returns the nearest by m_20280_, or null when none qualify. Calling isWaterlogged
     * in the filter also expires stale marks on each entity it inspects.
     */
    @Nullable
    private LivingEntity findExecutableTarget(Player player, Level level) {
        AABB area = player.m_20191_().m_82400_(3.0);

        List<LivingEntity> targets = level.m_6443_(LivingEntity.class, area,
                entity -> entity != player &&
                        entity.m_6084_() &&
                        !isAllyOf(player, entity) &&
                        isWaterlogged(entity) &&
                        (entity.m_21223_() / entity.m_21233_()) <= EXECUTE_THRESHOLD);

        if (targets.isEmpty()) {
            return null;
        }

        return targets.stream()
                .min((a, b) -> Double.compare(a.m_20280_(player), b.m_20280_(player)))
                .orElse(null);
    }

    /**
     * Passes Float.MAX_VALUE to the same m_6469_ call used for other strikes, then calls m_5634_
     * with 5.0 and m_41527_ with this item. Only the execution counter is bumped; the drowned
     * counter and Depth Lord kill count are left alone.
     */
    private void executeEnemy(ItemStack stack, LivingEntity target, Player player, Level level, InteractionHand hand) {
        CompoundTag tag = stack.m_41784_();

        target.m_6469_(level.m_269111_().m_269075_(player), Float.MAX_VALUE);
        player.m_5634_(5.0f);
        player.m_36335_().m_41527_(this);

        if (level instanceof ServerLevel serverLevel) {
            spawnExecutionEffect(serverLevel, target, player);
        }

        level.m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(),
                SoundEvents.f_12278_, SoundSource.PLAYERS, 2.0f, 1.5f);
        level.m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(),
                SoundEvents.f_12275_, SoundSource.PLAYERS, 1.0f, 2.0f);

        player.m_5661_(Component.m_237113_("💀 DROWNED! +5 HP | Tsunami Reset")
                .m_130944_(ChatFormatting.DARK_RED, ChatFormatting.BOLD), true);

        int executions = tag.m_128451_(NBT_EXECUTIONS) + 1;
        tag.m_128405_(NBT_EXECUTIONS, executions);

        stack.m_41622_(1, player, p -> p.m_21190_(hand));
    }

    /**
     * Sets the flag and an end time 200 past now, and gives the player three MobEffectInstance
     * entries of that length, the third with amplifier 1. There is no check for an active Depth
     * Lord, so a new activation restarts the 200-tick window.
     */
    private void activateDepthLord(ItemStack stack, Player player, Level level) {
        CompoundTag tag = stack.m_41784_();
        long currentTime = level.m_46467_();

        tag.m_128379_(NBT_DEPTH_LORD_ACTIVE, true);
        tag.m_128356_(NBT_DEPTH_LORD_END, currentTime + DEPTH_LORD_DURATION);

        player.m_7292_(new MobEffectInstance(MobEffects.f_19593_, DEPTH_LORD_DURATION, 0, false, true));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, DEPTH_LORD_DURATION, 0, false, true));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19617_, DEPTH_LORD_DURATION, 1, false, true));

        if (level instanceof ServerLevel serverLevel) {
            spawnDepthLordEffect(serverLevel, player);
        }

        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_11880_, SoundSource.PLAYERS, 1.0f, 1.5f);

        player.m_5661_(Component.m_237113_("🐙 DEPTH LORD AWAKENED!")
                .m_130944_(ChatFormatting.DARK_AQUA, ChatFormatting.BOLD), true);
    }

    /**
     * Expires on read like isWaterlogged: at or after the end time it writes false and returns
     * false, leaving the end time key in place. Example: activated at 500, it reports active
     * through 699.
     */
    private boolean isDepthLordActive(ItemStack stack, Level level) {
        CompoundTag tag = stack.m_41784_();

        if (!tag.m_128471_(NBT_DEPTH_LORD_ACTIVE)) {
            return false;
        }

        long currentTime = level.m_46467_();
        long endTime = tag.m_128454_(NBT_DEPTH_LORD_END);

        if (currentTime >= endTime) {
            tag.m_128379_(NBT_DEPTH_LORD_ACTIVE, false);
            return false;
        }

        return true;
    }

    /**
     * Strikes at most the two entities nearest the struck target, found within its box grown by 6,
     * each for half the player's attack attribute: attack 10 gives 5.0 each. With fewer
     * candidates, fewer are struck.
     */
    private void chainWaterTentacles(LivingEntity target, Player player, Level level) {
        AABB area = target.m_20191_().m_82400_(6.0);
        List<LivingEntity> nearby = level.m_6443_(LivingEntity.class, area,
                entity -> entity != player &&
                        entity != target &&
                        entity.m_6084_() &&
                        !isAllyOf(player, entity));

        nearby.stream()
                .sorted((a, b) -> Double.compare(a.m_20280_(target), b.m_20280_(target)))
                .limit(2)
                .forEach(enemy -> {
                    float baseDamage = (float) player.m_21133_(Attributes.f_22281_);
                    enemy.m_6469_(level.m_269111_().m_269075_(player), baseDamage * 0.5f);

                    if (level instanceof ServerLevel serverLevel) {
                        spawnTentacleChain(serverLevel, target, enemy);
                    }
                });
    }

    /**
     * Halves only in rain without thunder; a thunderstorm keeps the full value. Integer division
     * truncates, so an odd base such as 201 would give 100.
     */
    private int calculateCooldown(Level level, int baseCooldown) {
        if (level.m_46471_() && !level.m_46470_()) {
            return baseCooldown / 2;
        }
        return baseCooldown;
    }

    private void spawnWaterloggedEffect(ServerLevel level, LivingEntity target) {
        // Effects aimed at an entity are centered at mid-height, the m_20182_ position raised by
        // half of m_20206_; the other per-entity effects use the same offset.
        Vec3 pos = target.m_20182_().m_82520_(0, target.m_20206_() / 2, 0);
        level.m_8767_(ParticleTypes.f_123803_, pos.f_82479_, pos.f_82480_, pos.f_82481_,
                10, 0.3, 0.3, 0.3, 0.0);
        level.m_8767_(ParticleTypes.f_123795_, pos.f_82479_, pos.f_82480_, pos.f_82481_,
                5, 0.2, 0.2, 0.2, 0.1);
    }

    private void spawnSplashEffect(ServerLevel level, LivingEntity target) {
        Vec3 pos = target.m_20182_().m_82520_(0, target.m_20206_() / 2, 0);
        level.m_8767_(ParticleTypes.f_123769_, pos.f_82479_, pos.f_82480_, pos.f_82481_,
                30, 1.5, 0.5, 1.5, 0.3);
        level.m_8767_(ParticleTypes.f_123772_, pos.f_82479_, pos.f_82480_, pos.f_82481_,
                20, SPLASH_RADIUS * 0.3, 0.3, SPLASH_RADIUS * 0.3, 0.1);
    }

    private void spawnDepthEffect(ServerLevel level, LivingEntity target) {
        Vec3 pos = target.m_20182_().m_82520_(0, target.m_20206_() / 2, 0);
        level.m_8767_(ParticleTypes.f_123774_, pos.f_82479_, pos.f_82480_, pos.f_82481_,
                10, 0.2, 0.5, 0.2, 0.1);
    }

    /**
     * Thunder gets one particle set; the water and rain cases both fall to the other set, placed 2
     * blocks above mid-height.
     */
    private void spawnEnvironmentalEffect(ServerLevel level, LivingEntity target, boolean isThundering) {
        Vec3 pos = target.m_20182_().m_82520_(0, target.m_20206_() / 2, 0);
        if (isThundering) {
            level.m_8767_(ParticleTypes.f_175830_, pos.f_82479_, pos.f_82480_, pos.f_82481_,
                    15, 0.4, 0.4, 0.4, 0.2);
        } else {
            level.m_8767_(ParticleTypes.f_123804_, pos.f_82479_, pos.f_82480_ + 2, pos.f_82481_,
                    10, 0.3, 0.0, 0.3, 0.0);
        }
    }

    /**
     * Called once per sample point, so each cast emits twelve groups of three bursts along the
     * wave path.
     */
    private void spawnWaveEffect(ServerLevel level, Vec3 pos) {
        level.m_8767_(ParticleTypes.f_123769_, pos.f_82479_, pos.f_82480_, pos.f_82481_,
                10, 1.5, 1.0, 1.5, 0.3);
        level.m_8767_(ParticleTypes.f_123795_, pos.f_82479_, pos.f_82480_, pos.f_82481_,
                8, 1.0, 0.5, 1.0, 0.2);
        level.m_8767_(ParticleTypes.f_123804_, pos.f_82479_, pos.f_82480_ + 2, pos.f_82481_,
                5, 1.0, 0.0, 1.0, 0.0);
    }

    /**
     * Draws 36 spokes, one every 10 degrees, with points at radii 0 through 4 because r stays
     * below 5.0: 180 emitter calls, of which the 36 at r=0 all land on the center.
     */
    private void spawnMaelstromStartEffect(ServerLevel level, Vec3 center) {
        for (int angle = 0; angle < 360; angle += 10) {
            double rad = Math.toRadians(angle);
            for (int r = 0; r < MAELSTROM_RADIUS; r += 1) {
                double x = center.f_82479_ + Math.cos(rad) * r;
                double z = center.f_82481_ + Math.sin(rad) * r;

                level.m_8767_(ParticleTypes.f_123769_, x, center.f_82480_, z,
                        2, 0.1, 0.1, 0.1, 0.1);
            }
        }

        level.m_8767_(ParticleTypes.f_123774_, center.f_82479_, center.f_82480_, center.f_82481_,
                50, 0.5, 2.0, 0.5, 0.2);
    }

    /**
     * The loop runs i from 0 to 15 inclusive, passing progress 0, 1/15 and so on up to 1 to
     * m_165921_ between the target's mid-height and one block above the player's position, 16
     * calls in all.
     */
    private void spawnExecutionEffect(ServerLevel level, LivingEntity target, Player player) {
        Vec3 targetPos = target.m_20182_().m_82520_(0, target.m_20206_() / 2, 0);
        Vec3 playerPos = player.m_20182_().m_82520_(0, 1, 0);

        level.m_8767_(ParticleTypes.f_123769_, targetPos.f_82479_, targetPos.f_82480_, targetPos.f_82481_,
                50, 1.5, 1.5, 1.5, 0.5);
        level.m_8767_(ParticleTypes.f_123795_, targetPos.f_82479_, targetPos.f_82480_, targetPos.f_82481_,
                40, 1.0, 1.0, 1.0, 0.3);

        for (int i = 0; i <= 15; i++) {
            double progress = i / 15.0;
            Vec3 particlePos = targetPos.m_165921_(playerPos, progress);
            level.m_8767_(ParticleTypes.f_123746_, particlePos.f_82479_, particlePos.f_82480_, particlePos.f_82481_,
                    1, 0.0, 0.0, 0.0, 0.0);
        }

        level.m_8767_(ParticleTypes.f_123747_, targetPos.f_82479_, targetPos.f_82480_, targetPos.f_82481_,
                1, 0.0, 0.0, 0.0, 0.0);
    }

    /**
     * Places 32 points evenly on a circle of radius 2, 2π/32 apart, around one block above the
     * player's position, then adds two bursts at the center.
     */
    private void spawnDepthLordEffect(ServerLevel level, Player player) {
        Vec3 pos = player.m_20182_().m_82520_(0, 1, 0);

        for (int i = 0; i < 32; i++) {
            double angle = Math.PI * 2 * i / 32;
            double radius = 2.0;
            level.m_8767_(ParticleTypes.f_123774_,
                    pos.f_82479_ + Math.cos(angle) * radius,
                    pos.f_82480_,
                    pos.f_82481_ + Math.sin(angle) * radius,
                    1, 0, 0.3, 0, 0.05);
        }

        level.m_8767_(ParticleTypes.f_123795_, pos.f_82479_, pos.f_82480_, pos.f_82481_,
                50, 1.0, 1.5, 1.0, 0.2);
        level.m_8767_(ParticleTypes.f_123769_, pos.f_82479_, pos.f_82480_, pos.f_82481_,
                30, 1.5, 0.5, 1.5, 0.3);
    }

    /**
     * steps is 12 but the loop bound is inclusive, so 13 points run from the struck target to the
     * chained enemy, progress 0 to 1.
     */
    private void spawnTentacleChain(ServerLevel level, LivingEntity from, LivingEntity to) {
        Vec3 start = from.m_20182_().m_82520_(0, from.m_20206_() / 2, 0);
        Vec3 end = to.m_20182_().m_82520_(0, to.m_20206_() / 2, 0);

        int steps = 12;
        for (int i = 0; i <= steps; i++) {
            double progress = i / (double) steps;
            Vec3 particlePos = start.m_165921_(end, progress);
            level.m_8767_(ParticleTypes.f_123795_, particlePos.f_82479_, particlePos.f_82480_, particlePos.f_82481_,
                    2, 0.1, 0.1, 0.1, 0.0);
            level.m_8767_(ParticleTypes.f_123804_, particlePos.f_82479_, particlePos.f_82480_, particlePos.f_82481_,
                    1, 0.0, 0.0, 0.0, 0.0);
        }
    }

    /**
     * Returns true when the player's m_5647_ is non-null and the same reference as the entity's,
     * and for any Player regardless of team. Every area search in this class filters through it
     * except the two waterlogged scans in m_6883_.
     */
    private boolean isAllyOf(Player player, LivingEntity entity) {
        if (player.m_5647_() != null && player.m_5647_() == entity.m_5647_()) {
            return true;
        }
        if (entity instanceof Player) return true;
        return false;
    }

    /**
     * Server-side upkeep for a stack held by a Player; on the client or for any other holder only
     * the superclass runs. Maelstrom upkeep runs whenever its end key exists, while the other
     * branches need the stack selected and fire on world times divisible by 20, 10 or 40.
     */
    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        if (!level.f_46443_ && entity instanceof Player player) {
            CompoundTag tag = stack.m_41784_();
            long currentTime = level.m_46467_();

            if (selected) {
                // Re-applied on every call while the stack is selected, so its remaining time
                // keeps being reset to 220 while held.
                player.m_7292_(new MobEffectInstance(MobEffects.f_19608_, 220, 0, false, false, false));
            }

            // Update the Maelstrom per tick
            if (tag.m_128441_(NBT_MAELSTROM_END)) {
                // Runs whether or not the scythe is selected, as long as this method is called for
                // the stack; only the stored end time decides.
                long maelstromEnd = tag.m_128454_(NBT_MAELSTROM_END);

                if (currentTime < maelstromEnd) {
                    Vec3 center = new Vec3(
                            tag.m_128459_(NBT_MAELSTROM_CENTER_X),
                            tag.m_128459_(NBT_MAELSTROM_CENTER_Y),
                            tag.m_128459_(NBT_MAELSTROM_CENTER_Z)
                    );

                    // The box spans 10 × 5 × 10 around the stored center, from 2 below to 3 above
                    // its height.
                    AABB area = new AABB(
                            center.f_82479_ - MAELSTROM_RADIUS, center.f_82480_ - 2, center.f_82481_ - MAELSTROM_RADIUS,
                            center.f_82479_ + MAELSTROM_RADIUS, center.f_82480_ + 3, center.f_82481_ + MAELSTROM_RADIUS
                    );

                    List<LivingEntity> enemies = level.m_6443_(LivingEntity.class, area,
                            e -> e != player && e.m_6084_() && !isAllyOf(player, e));

                    for (LivingEntity enemy : enemies) {
                        // Each enemy gets a fixed 0.15-long vector pointing toward the center,
                        // recomputed on every call from its current position.
                        Vec3 direction = center.m_82546_(enemy.m_20182_()).m_82541_();
                        enemy.m_20256_(direction.m_82490_(0.15));

                        // Re-applied on every call with a length of 40, so it stays on while the
                        // entity is inside and runs out about 40 ticks after it leaves.
                        enemy.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 40, 0, false, true));

                        if (currentTime % 20 == 0) {
                            enemy.m_6469_(level.m_269111_().m_269075_(player), MAELSTROM_TICK_DAMAGE);
                        }

                        // Both calls share the % 20 beat, so an entity near the center receives
                        // m_6469_ with 2.0 and then 10.0 during the same call.
                        if (enemy.m_20275_(center.f_82479_, center.f_82480_, center.f_82481_) < 1.5 && currentTime % 20 == 0) {
                            enemy.m_6469_(level.m_269111_().m_269075_(player), MAELSTROM_BURST_DAMAGE);
                        }
                    }

                    if (currentTime % 5 == 0 && level instanceof ServerLevel serverLevel) {
                        spawnMaelstromTickEffect(serverLevel, center, currentTime);
                    }
                } else {
                    // Expired state is removed only here, on the first call after the end time;
                    // until then activateMaelstrom's keys remain in the tag.
                    tag.m_128473_(NBT_MAELSTROM_END);
                    tag.m_128473_(NBT_MAELSTROM_CENTER_X);
                    tag.m_128473_(NBT_MAELSTROM_CENTER_Y);
                    tag.m_128473_(NBT_MAELSTROM_CENTER_Z);
                }
            }
            // The damage source here is m_269063_ with no player argument, unlike every other
            // damage call in this class.
            if (selected && currentTime % 20 == 0) {
                AABB area = player.m_20191_().m_82400_(20.0);
                List<LivingEntity> waterlogged = level.m_6443_(LivingEntity.class, area,
                        e -> e != player && e.m_6084_() && isWaterlogged(e));

                for (LivingEntity enemy : waterlogged) {
                    enemy.m_6469_(level.m_269111_().m_269063_(), WATERLOGGED_DAMAGE_PER_TICK);

                    if (level instanceof ServerLevel serverLevel) {
                        spawnWaterloggedEffect(serverLevel, enemy);
                    }
                }
            }

            // Visual Depth Lord effects
            if (selected && isDepthLordActive(stack, level) && currentTime % 10 == 0) {
                if (level instanceof ServerLevel serverLevel) {
                    Vec3 pos = player.m_20182_().m_82520_(0, 1, 0);

                    // angle advances 0.2 radians per tick of world time and is sampled every 10
                    // ticks, so each particle appears 2.0 radians further round a 1.5-block
                    // circle.
                    double angle = (currentTime * 0.2) % (Math.PI * 2);
                    double radius = 1.5;

                    serverLevel.m_8767_(ParticleTypes.f_123795_,
                            pos.f_82479_ + Math.cos(angle) * radius,
                            pos.f_82480_,
                            pos.f_82481_ + Math.sin(angle) * radius,
                            1, 0, 0.1, 0, 0);
                }
            }

            // Info messages
            if (selected && currentTime % 40 == 0) { // Every 2 seconds
                // Repeats the 20-block search from above; because isWaterlogged expires marks as
                // it reads them, the count shown covers only unexpired marks.
                AABB area = player.m_20191_().m_82400_(20.0);
                List<LivingEntity> waterlogged = level.m_6443_(LivingEntity.class, area,
                        e -> e != player && e.m_6084_() && isWaterlogged(e));

                if (!waterlogged.isEmpty()) {
                    player.m_5661_(Component.m_237113_("🌊 " + waterlogged.size() + " waterlogged")
                            .m_130940_(ChatFormatting.AQUA), true);
                }
            }

            super.m_6883_(stack, level, entity, slot, selected);
        } else {
            super.m_6883_(stack, level, entity, slot, selected);
        }
    }

    /**
     * Draws two rings of 16 points, radius 4 and radius 2, rotated by time × 0.3 mod 2π; since it
     * is called every 5 ticks, each frame turns 1.5 radians from the previous one.
     */
    private void spawnMaelstromTickEffect(ServerLevel level, Vec3 center, long time) {
        double rotation = (time * 0.3) % (Math.PI * 2);

        for (int i = 0; i < 16; i++) {
            double angle = rotation + (Math.PI * 2 * i / 16);
            double radius = MAELSTROM_RADIUS - 1;

            level.m_8767_(ParticleTypes.f_123769_,
                    center.f_82479_ + Math.cos(angle) * radius,
                    center.f_82480_ + 0.5,
                    center.f_82481_ + Math.sin(angle) * radius,
                    1, 0, 0.1, 0, 0);

            level.m_8767_(ParticleTypes.f_123795_,
                    center.f_82479_ + Math.cos(angle) * radius * 0.5,
                    center.f_82480_ + 0.2,
                    center.f_82481_ + Math.sin(angle) * radius * 0.5,
                    1, 0, 0.1, 0, 0);
        }

        level.m_8767_(ParticleTypes.f_123774_, center.f_82479_, center.f_82480_, center.f_82481_,
                3, 0.3, 1.0, 0.3, 0.1);
    }


    /**
     * Builds a fixed description from the constants, then appends progress and statistics read
     * from the stack's tag. level may be null, in which case time is 0 and the border color does
     * not change between renders.
     */
    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        super.m_7373_(stack, level, tooltip, flag);

        CompoundTag tag = stack.m_41784_();
        int totalTsunamis = tag.m_128451_(NBT_TOTAL_TSUNAMIS);
        int totalMaelstroms = tag.m_128451_(NBT_TOTAL_MAELSTROMS);
        int executions = tag.m_128451_(NBT_EXECUTIONS);
        int drowned = tag.m_128451_(NBT_ENEMIES_DROWNED);
        int waterloggedKills = tag.m_128451_(NBT_WATERLOGGED_KILLS);

        float time = (level != null ? level.m_46467_() : 0) * 0.2f;
        // pulse is 0.5 + 0.5 times the Mth.m_14031_ result, and 0.6 + 0.4 × pulse goes into
        // Mth.m_14169_; a result of 0 gives pulse 0.5 and 0.8.
        float pulse = 0.5f + 0.5f * Mth.m_14031_(time);
        int pulseColor = Mth.m_14169_(0.55f, 0.8f, 0.6f + pulse * 0.4f);

        tooltip.add(Component.m_237119_());
        tooltip.add(TooltipUtils.createBorderLine("🌊", 32, pulseColor));
        tooltip.add(Component.m_237119_());

        tooltip.add(createTooltipLine("🌊 Drowned Curse", ChatFormatting.AQUA, true));
        tooltip.add(createTooltipLine("  ▸ Applies Waterlogged (8s)", ChatFormatting.GRAY, false));
        tooltip.add(createTooltipLine("  ▸ 0.5 drowning damage/sec", ChatFormatting.GRAY, false));
        tooltip.add(createTooltipLine("  ▸ 30% slower movement", ChatFormatting.GRAY, false));
        tooltip.add(createTooltipLine("  ▸ Next hit deals " + WATERLOGGED_DAMAGE_MULTIPLIER + "× damage", ChatFormatting.GRAY, false));

        tooltip.add(Component.m_237119_());

        tooltip.add(createTooltipLine("🌊 Pressure Depth", ChatFormatting.DARK_AQUA, true));
        tooltip.add(createTooltipLine("  ▸ Damage scales with depth", ChatFormatting.GRAY, false));
        tooltip.add(createTooltipLine("  ▸ Y≤50: +25% damage", ChatFormatting.GRAY, false));
        tooltip.add(createTooltipLine("  ▸ Y≤0: +50% damage", ChatFormatting.GRAY, false));
        tooltip.add(createTooltipLine("  ▸ Water Breathing when held", ChatFormatting.GRAY, false));

        tooltip.add(Component.m_237119_());

        tooltip.add(createTooltipLine("🌊 Riptide Echo", ChatFormatting.AQUA, true));
        tooltip.add(createTooltipLine("  ▸ Every " + RIPTIDE_HIT_COUNT + "rd hit creates splash", ChatFormatting.GRAY, false));
        tooltip.add(createTooltipLine("  ▸ " + (int)SPLASH_RADIUS + " block AoE, " + SPLASH_DAMAGE + " damage", ChatFormatting.GRAY, false));
        tooltip.add(createTooltipLine("  ▸ Knocks back enemies", ChatFormatting.GRAY, false));

        tooltip.add(Component.m_237119_());

        tooltip.add(createTooltipLine("🌊 Tsunami Reap", ChatFormatting.BLUE, true));
        tooltip.add(createTooltipLine("  ▸ Launch water wave " + (int)TSUNAMI_DISTANCE + " blocks", ChatFormatting.GRAY, false));
        // The int cast prints the multiplier as 2, while the float TSUNAMI_DAMAGE prints as 8.0.
        tooltip.add(createTooltipLine("  ▸ " + TSUNAMI_DAMAGE + " damage (" + (int)WATERLOGGED_DAMAGE_MULTIPLIER + "× if waterlogged)", ChatFormatting.GRAY, false));
        tooltip.add(createTooltipLine("  ▸ Applies Waterlogged + knockback", ChatFormatting.GRAY, false));

        tooltip.add(Component.m_237119_());

        tooltip.add(createTooltipLine("🌀 Maelstrom", ChatFormatting.DARK_AQUA, true));
        tooltip.add(createTooltipLine("  ▸ Sneak + Right-click", ChatFormatting.GRAY, false));
        tooltip.add(createTooltipLine("  ▸ " + (int)MAELSTROM_RADIUS + " block whirlpool (6s)", ChatFormatting.GRAY, false));
        tooltip.add(createTooltipLine("  ▸ Pulls enemies + " + MAELSTROM_TICK_DAMAGE + " dmg/sec", ChatFormatting.GRAY, false));
        tooltip.add(createTooltipLine("  ▸ Center burst: " + MAELSTROM_BURST_DAMAGE + " damage", ChatFormatting.GRAY, false));

        tooltip.add(Component.m_237119_());

        tooltip.add(createTooltipLine("💀 Drowning Execution", ChatFormatting.DARK_RED, true));
        // (int)(0.25f × 100) gives 25, so the line reads 25%.
        tooltip.add(createTooltipLine("  ▸ Waterlogged + below " + (int)(EXECUTE_THRESHOLD * 100) + "% HP", ChatFormatting.GRAY, false));
        tooltip.add(createTooltipLine("  ▸ Sneak + Right-click near target", ChatFormatting.GRAY, false));
        tooltip.add(createTooltipLine("  ▸ Instant kill + 5 HP + reset cooldown", ChatFormatting.GRAY, false));

        tooltip.add(Component.m_237119_());

        tooltip.add(createTooltipLine("🐙 Abyssal Harvest", ChatFormatting.DARK_PURPLE, true));
        tooltip.add(createTooltipLine("  ▸ Kill " + DEPTH_LORD_KILL_REQUIREMENT + " waterlogged enemies", ChatFormatting.GRAY, false));
        tooltip.add(createTooltipLine("  ▸ Depth Lord mode (10s)", ChatFormatting.GRAY, false));
        tooltip.add(createTooltipLine("  ▸ Attacks chain to 2 enemies", ChatFormatting.GRAY, false));
        tooltip.add(createTooltipLine("  ▸ Dolphins Grace + Resistance + Absorption", ChatFormatting.GRAY, false));

        tooltip.add(Component.m_237119_());

        tooltip.add(createTooltipLine("⚡ Environmental Power", ChatFormatting.YELLOW, true));
        tooltip.add(createTooltipLine("  ▸ Rain: +20% dmg, half cooldowns", ChatFormatting.GRAY, false));
        tooltip.add(createTooltipLine("  ▸ Water: +30% damage", ChatFormatting.GRAY, false));
        tooltip.add(createTooltipLine("  ▸ Storm: +50% damage", ChatFormatting.GRAY, false));

        tooltip.add(Component.m_237119_());

        tooltip.add(createStatLine("🌊 Tsunami Damage", String.valueOf(TSUNAMI_DAMAGE)));
        tooltip.add(createStatLine("🌀 Maelstrom Radius", (int)MAELSTROM_RADIUS + " blocks"));
        tooltip.add(createStatLine("💀 Execute Threshold", (int)(EXECUTE_THRESHOLD * 100) + "% HP"));
        // This value is a literal string, so changing TSUNAMI_COOLDOWN or MAELSTROM_COOLDOWN does
        // not change what it shows.
        tooltip.add(createStatLine("⌛ Cooldown", "10s / 16s"));

        // Progress
        if (waterloggedKills > 0 && waterloggedKills < DEPTH_LORD_KILL_REQUIREMENT) {
            // Shown only for 1 to 4 counted kills; the counter is zeroed on reaching 5, so a
            // stored value of 5 or more does not persist.
            tooltip.add(Component.m_237119_());
            tooltip.add(Component.m_237113_("  🐙 Depth Lord: " + waterloggedKills + "/" + DEPTH_LORD_KILL_REQUIREMENT)
                    .m_130940_(ChatFormatting.DARK_PURPLE));
        }

        // The block appears only when tsunamis or executions are nonzero; the Maelstrom and
        // drowned lines inside it are then each shown if nonzero, so a stack with only Maelstrom
        // casts shows no statistics.
        if (totalTsunamis > 0 || executions > 0) {
            tooltip.add(Component.m_237119_());
            tooltip.add(createTooltipLine("  Statistics:", ChatFormatting.DARK_GRAY, true));
            if (totalTsunamis > 0) {
                tooltip.add(Component.m_237113_("    • Tsunamis: " + totalTsunamis)
                        .m_130940_(ChatFormatting.GRAY));
            }
            if (totalMaelstroms > 0) {
                tooltip.add(Component.m_237113_("    • Maelstroms: " + totalMaelstroms)
                        .m_130940_(ChatFormatting.GRAY));
            }
            if (executions > 0) {
                tooltip.add(Component.m_237113_("    • Executions: " + executions)
                        .m_130940_(ChatFormatting.GRAY));
            }
            if (drowned > 0) {
                tooltip.add(Component.m_237113_("    • Enemies Drowned: " + drowned)
                        .m_130940_(ChatFormatting.GRAY));
            }
        }

        tooltip.add(Component.m_237119_());
        tooltip.add(Component.m_237113_("\"The ocean's wrath in your hands\"")
                .m_130944_(ChatFormatting.DARK_AQUA, ChatFormatting.ITALIC));

        tooltip.add(TooltipUtils.createBorderLine("🌊", 32, pulseColor));
    }

    /**
     * Sets color and bold through the style callback, passing the bold value through directly, so
     * false is set explicitly.
     */
    private MutableComponent createTooltipLine(String text, ChatFormatting color, boolean bold) {
        return Component.m_237113_(text)
                .m_130938_(style -> style.m_131140_(color).m_131136_(bold));
    }

    /**
     * Joins three literal parts: a two-space indent, the label plus ": " in AQUA, and the value in
     * DARK_AQUA.
     */
    private MutableComponent createStatLine(String label, String value) {
        return Component.m_237113_("  ")
                .m_7220_(Component.m_237113_(label + ": ")
                        .m_130940_(ChatFormatting.AQUA))
                .m_7220_(Component.m_237113_(value)
                        .m_130940_(ChatFormatting.DARK_AQUA));
    }
}
