/*
 * Defines a sword item that keeps its combo state, counter-stance state and statistics in the
 * stack's tag, which its hit, use, tick and tooltip overrides all share. A right-click while
 * sneaking opens a short counter window, stored as a flag plus a start tick. The next hit inside
 * that window becomes a counter strike, and either m_6883_ or a later hit clears an expired
 * window. Other hits build a timed combo that fires an area spin on every fifth hit. A plain
 * right-click off cooldown performs a stepped dash that damages entities along its path, and the
 * particle helpers draw only when given a ServerLevel.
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

public class SakurastormKatanaItem extends SwordItem {

    /**
     * All durations here are in ticks, and the inline second counts assume 20 ticks per second,
     * e.g. 280 / 20 = 14 s of cooldown after a dash.
     */
    private static final int COOLDOWN_TICKS = 280; // 14 seconds
    private static final int PETAL_DURATION = 200; // 10 seconds
    private static final float PETAL_HEAL_AMOUNT = 1.0f;
    private static final int PETAL_BURST_COUNT = 10;
    /**
     * The dash advances DASH_DISTANCE / DASH_DURATION = 8 / 10 = 0.8 blocks per step and tests for
     * hits at each of the ten steps.
     */
    private static final float DASH_DISTANCE = 8.0f;
    private static final int DASH_DURATION = 10; // 0.5 seconds
    private static final float DASH_DAMAGE = 6.0f;
    private static final int SLOWMO_DURATION = 20; // 1 second
    private static final int COUNTER_WINDOW = 10; // 0.5 seconds
    private static final float COUNTER_DAMAGE_MULTIPLIER = 2.5f;
    /**
     * The dance fires whenever the running hit count is a multiple of this value, and the dance
     * then resets the count to zero.
     */
    private static final int DANCE_HIT_THRESHOLD = 5; // Every 5 hits
    private static final float DANCE_RADIUS = 4.0f;
    private static final float DANCE_DAMAGE = 5.0f;

    // NBT keys
    private static final String NBT_TOTAL_DASHES = "TotalDashes";
    private static final String NBT_ENEMIES_HIT = "EnemiesHit";
    private static final String NBT_PETALS_HEALED = "PetalsHealed";
    private static final String NBT_PERFECT_COUNTERS = "PerfectCounters";
    private static final String NBT_DANCE_TRIGGERS = "DanceTriggers";
    /**
     * ConsecutiveHits and LastHitTime drive the dance combo. CounterStart and IsCountering hold
     * the counter stance from the right-click that opens it until the hit or tick that closes it.
     */
    private static final String NBT_CONSECUTIVE_HITS = "ConsecutiveHits";
    private static final String NBT_LAST_HIT_TIME = "LastHitTime";
    private static final String NBT_COUNTER_START = "CounterStart";
    private static final String NBT_IS_COUNTERING = "IsCountering";

    public SakurastormKatanaItem(Tier tier, int attackDamageModifier, 
                                   float attackSpeedModifier, Item.Properties properties) {
        super(tier, attackDamageModifier, attackSpeedModifier, properties);
    }

    /**
     * Runs for each hit made with this stack. Only player attackers touch the tag. A hit first
     * tries to resolve a pending counter, and only non-counter hits feed the combo and hit
     * particles. The EnemiesHit count and the kill burst apply to both kinds of hit.
     */
    @Override
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        if (attacker instanceof Player player) {
            Level level = attacker.m_9236_();
            // One tag instance is read and written throughout, so the combo values stored here are
            // the same ones triggerSakuraDance later overwrites.
            CompoundTag tag = stack.m_41784_();

            // Check if this was a perfect counter hit
            boolean wasCounter = checkPerfectCounter(stack, player, target, level);

            // The counter check runs before the combo logic. A successful counter returns true,
            // and that hit is then kept out of the combo count and its particles.
            if (!wasCounter) {
                // Track consecutive hits for Sakura Dance
                long currentTime = level.m_46467_();
                // LastHitTime and ConsecutiveHits persist on the stack between hits, so the gap is
                // measured against the previous hit on any target.
                long lastHitTime = tag.m_128454_(NBT_LAST_HIT_TIME);
                int consecutiveHits = tag.m_128451_(NBT_CONSECUTIVE_HITS);
                
                // Reset consecutive hits if too much time passed (3 seconds)
                if (currentTime - lastHitTime > 60) {
                    // 60 ticks is the 3-second gap. Example: a last hit at tick 100 and this one
                    // at 170 gives 70 > 60, so the count restarts and this hit becomes 1.
                    consecutiveHits = 0;
                }
                
                // The count is stored before the dance check, so if the dance fires it replaces
                // this stored value with zero.
                consecutiveHits++;
                tag.m_128405_(NBT_CONSECUTIVE_HITS, consecutiveHits);
                tag.m_128356_(NBT_LAST_HIT_TIME, currentTime);

                // Check for Sakura Dance trigger
                if (consecutiveHits % DANCE_HIT_THRESHOLD == 0) {
                    // The fifth hit within the gap makes 5 % 5 == 0 and starts the dance. The
                    // target's f_19802_ is zeroed before the dance's damage pass, and that pass
                    // can include this same target if it stands within the dance area.
                    target.f_19802_ = 0;
                    triggerSakuraDance(stack, player, level);
                }

                // Particle effect for hit
                if (level instanceof ServerLevel serverLevel) {
                    spawnPetalHitEffect(serverLevel, target);
                }
            }

            // Track statistics
            int enemiesHit = tag.m_128451_(NBT_ENEMIES_HIT) + 1;
            // Counted for every player hit, counters included.
            tag.m_128405_(NBT_ENEMIES_HIT, enemiesHit);

            // Petal burst when the target dies
            if (!target.m_6084_() && level instanceof ServerLevel serverLevel) {
                // Checked after any counter damage and before the super call. When the target's
                // m_6084_ reports false, a petal burst and a sound mark the kill at its position.
                createPetalBurst(serverLevel, target.m_20182_(), player);
                level.m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(),
                              SoundEvents.f_144073_, SoundSource.PLAYERS, 0.8f, 1.5f);
            }
        }

        // Always reached, also for non-player attackers, whose hits change no tag state.
        return super.m_7579_(stack, target, attacker);
    }

    /**
     * Check whether this hit lands inside the counter window
     */
    private boolean checkPerfectCounter(ItemStack stack, Player player, LivingEntity target, Level level) {
        // Consumes the counter stance. With no open stance it returns false at once. Inside the
        // window it performs the counter and returns true. Otherwise it clears the flag and
        // returns false, so an expired stance is closed here even before m_6883_ notices.
        CompoundTag tag = stack.m_41784_();

        if (!tag.m_128471_(NBT_IS_COUNTERING)) {
            return false;
        }

        long counterStart = tag.m_128454_(NBT_COUNTER_START);
        long currentTime = level.m_46467_();

        // Example: with a stance opened at tick 1000, a hit at 1010 gives 10 <= 10 and counts,
        // while a hit at 1011 does not.
        if (currentTime - counterStart <= COUNTER_WINDOW) {
            // Perfect counter executed!
            executePerfectCounter(stack, player, target, level);
            return true;
        } else {
            // Counter window expired
            tag.m_128379_(NBT_IS_COUNTERING, false);
        }

        return false;
    }

    /**
     * Execute perfect counter - teleport behind and deal massive damage
     */
    private void executePerfectCounter(ItemStack stack, Player player, LivingEntity target, Level level) {
        // Heals the player, moves them behind the target when there is room, then deals multiplied
        // damage and plays effects. It then raises the PerfectCounters count and closes the
        // stance, so the same window cannot fire twice.
        CompoundTag tag = stack.m_41784_();

        // Restore health
        player.m_5634_(2.0f); // 1 full heart

        // Teleport behind target
        Vec3 targetPos = target.m_20182_();
        // Takes the target's m_20154_ vector, negates x and z, zeroes y and normalizes it into a
        // flat unit vector. For example, (0.6, 0.5, 0.8) becomes (-0.6, 0, -0.8).
        Vec3 direction = target.m_20154_().m_82542_(-1, 0, -1).m_82541_();
        // The landing point lies two blocks along that vector from the target's position.
        Vec3 behindPos = targetPos.m_82549_(direction.m_82490_(2.0));

        // If isBlocked finds a solid block at that point the player stays put, but the damage and
        // effects below still happen.
        if (!isBlocked(level, behindPos)) {
            player.m_6021_(behindPos.f_82479_, behindPos.f_82480_, behindPos.f_82481_);
            // Yaw is the vector's angle from atan2(z, x) in degrees, plus 90. For direction (1, 0,
            // 0) that is 0 + 90 = 90.
            player.m_146922_((float) Math.toDegrees(Math.atan2(direction.f_82481_, direction.f_82479_)) + 90);
        }

        // Deal bonus counter damage to the target
        float baseDamage = (float) player.m_21133_(Attributes.f_22281_);
        // Scales the attribute value read through m_21133_. Example: a value of 7 gives 7 × 2.5 =
        // 17.5 damage.
        float counterDamage = baseDamage * COUNTER_DAMAGE_MULTIPLIER;
        // Zeroed just before the damage call, as the hit path does before the dance.
        target.f_19802_ = 0;
        target.m_6469_(level.m_269111_().m_269075_(player), counterDamage);

        // Visual effects
        if (level instanceof ServerLevel serverLevel) {
            spawnCounterEffect(serverLevel, player, target);
        }

        // Sound
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                       SoundEvents.f_12313_, SoundSource.PLAYERS, 1.0f, 1.5f);
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                       SoundEvents.f_144073_, SoundSource.PLAYERS, 1.2f, 2.0f);

        player.m_5661_(Component.m_237113_("🌸 PERFECT COUNTER!")
            .m_130944_(ChatFormatting.LIGHT_PURPLE, ChatFormatting.BOLD), true);

        // Track statistics
        int perfectCounters = tag.m_128451_(NBT_PERFECT_COUNTERS) + 1;
        tag.m_128405_(NBT_PERFECT_COUNTERS, perfectCounters);

        // Reset counter state
        tag.m_128379_(NBT_IS_COUNTERING, false);
    }

    /**
     * Trigger Sakura Dance - AOE spin attack
     */
    private void triggerSakuraDance(ItemStack stack, Player player, Level level) {
        // Hits every living entity in the box grown by DANCE_RADIUS around the player, except the
        // player itself, entities whose m_6084_ is false and those isAllyOf accepts. With no such
        // entity it returns before any effect or reset, so the stored count stays at its multiple
        // of five and the next hit makes it six.
        CompoundTag tag = stack.m_41784_();

        // Find enemies in radius
        AABB area = player.m_20191_().m_82400_(DANCE_RADIUS);
        List<LivingEntity> enemies = level.m_6443_(LivingEntity.class, area, 
            entity -> entity != player && entity.m_6084_() && !isAllyOf(player, entity));

        if (enemies.isEmpty()) {
            return;
        }

        // Hit all enemies
        for (LivingEntity enemy : enemies) {
            enemy.m_6469_(level.m_269111_().m_269075_(player), DANCE_DAMAGE);
            // Knockback has strength 0.5 and direction terms sin(yaw) and -cos(yaw), where
            // 0.017453292 converts the player's m_146908_ degrees to radians. Every target
            // therefore gets the same push direction, taken from the player's facing.
            enemy.m_147240_(0.5, Mth.m_14031_(player.m_146908_() * 0.017453292F), 
                          -Mth.m_14089_(player.m_146908_() * 0.017453292F));
        }

        // Spawn dance particles
        if (level instanceof ServerLevel serverLevel) {
            spawnDanceEffect(serverLevel, player);
        }

        // Sound
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                       SoundEvents.f_12317_, SoundSource.PLAYERS, 1.0f, 1.3f);
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                       SoundEvents.f_144073_, SoundSource.PLAYERS, 1.0f, 1.8f);

        // The message shows how many entities the spin hit.
        player.m_5661_(Component.m_237113_("🌸 SAKURA DANCE! ×" + enemies.size())
            .m_130940_(ChatFormatting.LIGHT_PURPLE), true);

        // Reset consecutive hits
        tag.m_128405_(NBT_CONSECUTIVE_HITS, 0);
        
        // Track statistics
        int dances = tag.m_128451_(NBT_DANCE_TRIGGERS) + 1;
        tag.m_128405_(NBT_DANCE_TRIGGERS, dances);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // Both abilities run only when f_46443_ is false. Sneaking opens the counter stance
        // regardless of cooldown. Otherwise the dash runs only when m_41519_ reports false for
        // this item, and any other case falls through to m_19098_.
        ItemStack stack = player.m_21120_(hand);

        if (!level.f_46443_) {
            // SHIFT + Right-click: Perfect Counter
            if (player.m_6144_()) {
                // activateCounter ignores the call when a stance is already open, yet this branch
                // still returns m_19090_.
                activateCounter(stack, player);
                return InteractionResultHolder.m_19090_(stack);
            }

            // Normal Right-click: Thousand Petal Cut (dash)
            if (!player.m_36335_().m_41519_(this)) {
                activateThousandPetalCut(stack, level, player, hand);
                return InteractionResultHolder.m_19090_(stack);
            }
        }

        return InteractionResultHolder.m_19098_(stack);
    }

    /**
     * Activate counter stance
     */
    private void activateCounter(ItemStack stack, Player player) {
        // Sets IsCountering and records the current tick in CounterStart. A second call while the
        // flag is set returns early, so repeated presses do not push the window start forward.
        CompoundTag tag = stack.m_41784_();

        if (tag.m_128471_(NBT_IS_COUNTERING)) {
            return; // Already countering
        }

        tag.m_128379_(NBT_IS_COUNTERING, true);
        tag.m_128356_(NBT_COUNTER_START, player.m_9236_().m_46467_());

        // Visual preparation effect
        if (player.m_9236_() instanceof ServerLevel serverLevel) {
            Vec3 pos = player.m_20182_();

            // Gather petals around player
            for (int i = 0; i < 12; i++) {
                // Twelve points, 30 degrees apart, on a ring of radius 1 placed one block above
                // the player's position.
                double angle = 2 * Math.PI * i / 12;
                double radius = 1.0;
                serverLevel.m_8767_(ParticleTypes.f_276452_,
                    pos.f_82479_ + Math.cos(angle) * radius,
                    pos.f_82480_ + 1.0,
                    pos.f_82481_ + Math.sin(angle) * radius,
                    1, 0, 0, 0, 0);
            }
        }

        // Sound
        player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                                SoundEvents.f_12346_, SoundSource.PLAYERS, 0.7f, 1.5f);

        player.m_5661_(Component.m_237113_("🌸 Counter Ready...")
            .m_130940_(ChatFormatting.YELLOW), true);
    }

    /**
     * Activate Thousand Petal Cut - dash attack
     */
    private void activateThousandPetalCut(ItemStack stack, Level level, Player player, InteractionHand hand) {
        // Performs the whole dash in one call. It samples ten points along a flat look direction,
        // damages new non-allied entities near each point and stops early at a wall. It then moves
        // the player once to the final point, adds effects and buffs, and applies durability loss
        // and the cooldown.
        CompoundTag tag = stack.m_41784_();

        // Calculate dash direction
        Vec3 direction = player.m_20154_().m_82542_(1, 0, 1).m_82541_();
        // The direction is the player's m_20154_ vector with y zeroed and normalized, so looking
        // up or down still gives a level dash. Each step is 0.8 blocks long.
        Vec3 dashVec = direction.m_82490_(DASH_DISTANCE / DASH_DURATION);

        // Dash through enemies
        List<LivingEntity> hitEnemies = new ArrayList<>();
        Vec3 startPos = player.m_20182_();
        // Defaults to the full ten steps; only the wall check lowers it.
        int dashSteps = DASH_DURATION;

        for (int i = 0; i < DASH_DURATION; i++) {
            // Steps sit at 0, 0.8, up to 7.2 blocks from the start. The hit box around each step
            // is 1 block wide and 2 tall, starting at the step's feet height.
            Vec3 stepPos = startPos.m_82549_(dashVec.m_82490_(i));

            // Check for enemies along dash path
            AABB hitbox = new AABB(
                stepPos.m_82520_(-0.5, 0, -0.5),
                stepPos.m_82520_(0.5, 2, 0.5)
            );

            // hitEnemies is checked in the filter, so an entity overlapping several step boxes
            // takes DASH_DAMAGE only once.
            List<LivingEntity> nearby = level.m_6443_(LivingEntity.class, hitbox,
                entity -> entity != player && entity.m_6084_() && !hitEnemies.contains(entity) && !isAllyOf(player, entity));

            for (LivingEntity enemy : nearby) {
                enemy.m_6469_(level.m_269111_().m_269075_(player), DASH_DAMAGE);
                hitEnemies.add(enemy);
            }

            // Spawn petal trail
            if (level instanceof ServerLevel serverLevel) {
                spawnDashPetals(serverLevel, stepPos);
            }

            // Stop short of a wall or slope
            if (isBlocked(level, stepPos.m_82549_(dashVec).m_82549_(direction.m_82490_(0.5)))) {
                // The probe lies one step plus half a block ahead, i.e. 1.3 blocks past stepPos.
                // If it is blocked at i = 3, the dash ends at 8 × 3 / 10 = 2.4 blocks, and at i =
                // 0 the player stays in place. Entities in the current step's box were already hit
                // before this test.
                dashSteps = i;
                break;
            }
        }

        // Apply final position
        Vec3 endPos = startPos.m_82549_(direction.m_82490_(DASH_DISTANCE * dashSteps / DASH_DURATION));
        // The player moves only here, once, after all steps; the steps before were just sample
        // points for hits and particles.
        player.m_6021_(endPos.f_82479_, endPos.f_82480_, endPos.f_82481_);

        // Leave petal trail
        if (level instanceof ServerLevel serverLevel) {
            createHealingPetals(serverLevel, startPos, endPos, player);
        }

        // Apply slow motion effect
        player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, SLOWMO_DURATION, 2, false, false));

        // Apply brief damage resistance
        player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, SLOWMO_DURATION, 1, false, false));

        // Visual & Sound effects
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                       SoundEvents.f_12317_, SoundSource.PLAYERS, 1.2f, 1.8f);
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                       SoundEvents.f_144073_, SoundSource.PLAYERS, 1.0f, 2.0f);

        player.m_5661_(Component.m_237113_("🌸 Thousand Petal Cut! ×" + hitEnemies.size())
            .m_130944_(ChatFormatting.LIGHT_PURPLE, ChatFormatting.BOLD), true);

        // Track statistics
        int totalDashes = tag.m_128451_(NBT_TOTAL_DASHES) + 1;
        tag.m_128405_(NBT_TOTAL_DASHES, totalDashes);

        // Damage durability
        stack.m_41622_(2, player, p -> p.m_21190_(hand));
        // The cooldown of 280 ticks is set after the durability cost. m_7203_ checks it before the
        // next dash, but the counter stance ignores it.
        player.m_36335_().m_41524_(this, COOLDOWN_TICKS);
    }

    /**
     * Spawn petal particles along dash path
     */
    private void createHealingPetals(ServerLevel level, Vec3 start, Vec3 end, @Nullable Player owner) {
        // Spawns three particles per whole block of distance, at unit spacing from the start. An
        // 8-block dash casts (int) 8.0 = 8 and places bursts at 0 through 7 blocks, while a
        // zero-length dash casts 0 and spawns none.
        Vec3 direction = end.m_82546_(start).m_82541_();
        int steps = (int) start.m_82554_(end);

        for (int i = 0; i < steps; i++) {
            Vec3 petalPos = start.m_82549_(direction.m_82490_(i));

            // Spawn petal particles
            level.m_8767_(ParticleTypes.f_276452_,
                petalPos.f_82479_, petalPos.f_82480_ + 0.1, petalPos.f_82481_,
                3, 0.2, 0.1, 0.2, 0);
        }
    }

    /**
     * Spawn burst of petal particles at position
     */
    private void createPetalBurst(ServerLevel level, Vec3 center, @Nullable Player owner) {
        // Places PETAL_BURST_COUNT = 10 groups at 36-degree steps, one block up, on a ring whose
        // radius is 1.5 plus the f_46441_.m_188500_() value. It passes cos and sin of the angle,
        // scaled by 0.5, among the spawn arguments, then adds one central group of 20.
        for (int i = 0; i < PETAL_BURST_COUNT; i++) {
            double angle = 2 * Math.PI * i / PETAL_BURST_COUNT;
            double radius = 1.5 + level.f_46441_.m_188500_() * 1.0;

            Vec3 offset = new Vec3(
                Math.cos(angle) * radius,
                0,
                Math.sin(angle) * radius
            );

            Vec3 petalPos = center.m_82549_(offset);

            level.m_8767_(ParticleTypes.f_276452_,
                petalPos.f_82479_, petalPos.f_82480_ + 1, petalPos.f_82481_,
                2, Math.cos(angle) * 0.5, 0.5, Math.sin(angle) * 0.5, 0.3);
        }

        // Central burst
        level.m_8767_(ParticleTypes.f_276452_,
            center.f_82479_, center.f_82480_ + 1, center.f_82481_,
            20, 0.5, 0.5, 0.5, 0.2);
    }

    /**
     * Spawn effect when hitting enemy
     */
    private void spawnPetalHitEffect(ServerLevel level, LivingEntity target) {
        // Centres the particles half the target's m_20206_ value above its position.
        Vec3 pos = target.m_20182_().m_82520_(0, target.m_20206_() / 2, 0);

        level.m_8767_(ParticleTypes.f_276452_,
            pos.f_82479_, pos.f_82480_, pos.f_82481_,
            5, 0.3, 0.3, 0.3, 0.1);
    }

    /**
     * Spawn counter effect
     */
    private void spawnCounterEffect(ServerLevel level, Player player, LivingEntity target) {
        // Spawns two 30-count petal groups, one a block above the player and one at the target's
        // mid-height, plus 20 f_123797_ particles at the target.
        Vec3 playerPos = player.m_20182_().m_82520_(0, 1, 0);
        Vec3 targetPos = target.m_20182_().m_82520_(0, target.m_20206_() / 2, 0);

        // Player burst
        level.m_8767_(ParticleTypes.f_276452_,
            playerPos.f_82479_, playerPos.f_82480_, playerPos.f_82481_,
            30, 0.8, 0.8, 0.8, 0.3);

        // Target impact
        level.m_8767_(ParticleTypes.f_276452_,
            targetPos.f_82479_, targetPos.f_82480_, targetPos.f_82481_,
            30, 0.8, 0.8, 0.8, 0.3);

        // Flash at target
        level.m_8767_(ParticleTypes.f_123797_,
            targetPos.f_82479_, targetPos.f_82480_, targetPos.f_82481_,
            20, 0.5, 0.5, 0.5, 0.2);
    }

    /**
     * Spawn Sakura Dance effect
     */
    private void spawnDanceEffect(ServerLevel level, Player player) {
        // Three rings at radius 1, 2 and 3 with 12, 18 and 24 points give 54 spawn calls of 2
        // particles each, plus a central group of 40, all one block above the player.
        Vec3 pos = player.m_20182_().m_82520_(0, 1, 0);

        // Spawn rings of petals
        for (int ring = 0; ring < 3; ring++) {
            int petals = 12 + ring * 6;
            double radius = 1.0 + ring * 1.0;

            for (int i = 0; i < petals; i++) {
                double angle = 2 * Math.PI * i / petals;

                level.m_8767_(ParticleTypes.f_276452_,
                    pos.f_82479_ + Math.cos(angle) * radius,
                    pos.f_82480_,
                    pos.f_82481_ + Math.sin(angle) * radius,
                    2, 0.1, 0.2, 0.1, 0.05);
            }
        }

        // Central burst
        level.m_8767_(ParticleTypes.f_276452_,
            pos.f_82479_, pos.f_82480_, pos.f_82481_,
            40, 0.8, 0.5, 0.8, 0.2);
    }

    /**
     * Spawn dash petal trail
     */
    private void spawnDashPetals(ServerLevel level, Vec3 pos) {
        // Drawn one block above the step's sample point.
        level.m_8767_(ParticleTypes.f_276452_,
            pos.f_82479_, pos.f_82480_ + 1, pos.f_82481_,
            3, 0.2, 0.2, 0.2, 0.1);
    }

    /**
     * Check if a solid block stands at the feet or head of a player at this position
     */
    private boolean isBlocked(Level level, Vec3 pos) {
        // Floors each coordinate to a block position. The result is true when m_280555_ holds for
        // that block or for the block m_7494_ returns from it.
        BlockPos feetPos = new BlockPos(Mth.m_14107_(pos.f_82479_), Mth.m_14107_(pos.f_82480_), Mth.m_14107_(pos.f_82481_));
        return level.m_8055_(feetPos).m_280555_() || level.m_8055_(feetPos.m_7494_()).m_280555_();
    }

    /**
     * Check if entity is ally
     */
    private boolean isAllyOf(Player player, LivingEntity entity) {
        // The same-team test needs a non-null m_5647_ result for the player and reference equality
        // with the entity's one.
        if (player.m_5647_() != null && player.m_5647_() == entity.m_5647_()) {
            return true;
        }

        // Any other Player also counts as an ally, so neither the dash nor the dance damages
        // players.
        if (entity instanceof Player) {
            return true;
        }

        return false;
    }

    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        // Runs only when f_46443_ is false and the holder is a player, and both branches end in
        // the super call.
        if (!level.f_46443_ && entity instanceof Player player) {
            CompoundTag tag = stack.m_41784_();
            long currentTime = level.m_46467_();

            // Leave petals while moving
            if (selected && player.m_20184_().m_82556_() > 0.001) {
                // Movement counts when m_82556_ of the m_20184_ vector exceeds 0.001. The modulo
                // limits spawning to ticks divisible by 10, e.g. 100 and 110.
                if (currentTime % 10 == 0) { // Every 0.5 seconds
                    Vec3 pos = player.m_20182_();

                    if (level instanceof ServerLevel serverLevel) {
                        serverLevel.m_8767_(ParticleTypes.f_276452_,
                            pos.f_82479_, pos.f_82480_ + 0.1, pos.f_82481_,
                            1, 0.1, 0, 0.1, 0);
                    }
                }
            }

            // Check counter window expiration
            if (tag.m_128471_(NBT_IS_COUNTERING)) {
                long counterStart = tag.m_128454_(NBT_COUNTER_START);
                // Closes an expired stance on each tick. With a start at 1000, the flag clears on
                // the first tick seen at 1011 or later, whether or not the stack is selected.
                if (currentTime - counterStart > COUNTER_WINDOW) {
                    tag.m_128379_(NBT_IS_COUNTERING, false);
                }
            }

            super.m_6883_(stack, level, entity, slot, selected);
        } else {
            super.m_6883_(stack, level, entity, slot, selected);
        }
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag isAdvanced) {
        // The super output comes first; the tag values are then read once for the sections below.
        super.m_7373_(stack, level, tooltip, isAdvanced);

        CompoundTag tag = stack.m_41784_();
        int totalDashes = tag.m_128451_(NBT_TOTAL_DASHES);
        int enemiesHit = tag.m_128451_(NBT_ENEMIES_HIT);
        int petalsHealed = tag.m_128451_(NBT_PETALS_HEALED);
        int perfectCounters = tag.m_128451_(NBT_PERFECT_COUNTERS);
        int dances = tag.m_128451_(NBT_DANCE_TRIGGERS);

        // ═══════════════════════════════════════════════════════════════
        // HEADER WITH PETAL ANIMATION
        // ═══════════════════════════════════════════════════════════════
        tooltip.add(Component.m_237119_());

        // Animated petal border
        float pulse = 0.5f + 0.5f * Mth.m_14031_(level != null ? level.m_46467_() * 0.15f : 0);
        // pulse swings between 0 and 1 through sin(time × 0.15), or stays at 0.5 when level is
        // null. The third argument therefore ranges from 0.9 to 1.0; e.g. pulse 0.5 gives 0.95.
        int pulseColor = Mth.m_14169_(0.92f, 0.3f, 0.9f + pulse * 0.1f);

        // The same pulseColor is reused for the footer border, so both borders match.
        tooltip.add(TooltipUtils.createBorderLine("🌸", 32, pulseColor));
        tooltip.add(Component.m_237119_());

        // ═══════════════════════════════════════════════════════════════
        // CORE ABILITIES
        // ═══════════════════════════════════════════════════════════════

        // PASSIVE: Petal Trail
        tooltip.add(createTooltipLine("🌸 Petal Trail", ChatFormatting.LIGHT_PURPLE, true));
        // The numbers in these ability lines are literal text, so changing the constants does not
        // update them.
        tooltip.add(createTooltipLine("  ▸ Leaves healing petals while walking", ChatFormatting.GRAY, false));
        tooltip.add(createTooltipLine("  ▸ Heals 1.0 HP when touched", ChatFormatting.GRAY, false));
        tooltip.add(createTooltipLine("  ▸ Lasts 10 seconds", ChatFormatting.GRAY, false));
        tooltip.add(createTooltipLine("  ▸ Kill enemies for petal burst", ChatFormatting.GRAY, false));
        tooltip.add(Component.m_237119_());

        // RMB ABILITY: Thousand Petal Cut
        tooltip.add(createTooltipLine("🌸 Thousand Petal Cut", ChatFormatting.LIGHT_PURPLE, true));
        tooltip.add(createTooltipLine("  ▸ Dash 8 blocks in 0.5s", ChatFormatting.GRAY, false));
        tooltip.add(createTooltipLine("  ▸ 6.0 damage to enemies in path", ChatFormatting.GRAY, false));
        tooltip.add(createTooltipLine("  ▸ Leave healing petal trail", ChatFormatting.GRAY, false));
        tooltip.add(createTooltipLine("  ▸ Brief slow-motion after (1s)", ChatFormatting.GRAY, false));
        tooltip.add(Component.m_237119_());

        // SHIFT+RMB: Perfect Counter
        tooltip.add(createTooltipLine("🌸 Perfect Counter", ChatFormatting.GOLD, true));
        tooltip.add(createTooltipLine("  ▸ Hold sneak before being hit", ChatFormatting.GRAY, false));
        tooltip.add(createTooltipLine("  ▸ 0.5s window to negate damage", ChatFormatting.GRAY, false));
        tooltip.add(createTooltipLine("  ▸ Teleport behind + 2.5× crit", ChatFormatting.GRAY, false));
        tooltip.add(createTooltipLine("  ▸ Beautiful petal explosion", ChatFormatting.GRAY, false));
        tooltip.add(Component.m_237119_());

        // SPECIAL: Sakura Dance
        tooltip.add(createTooltipLine("🌸 Sakura Dance", ChatFormatting.LIGHT_PURPLE, true));
        tooltip.add(createTooltipLine("  ▸ Every 5th consecutive hit", ChatFormatting.GRAY, false));
        tooltip.add(createTooltipLine("  ▸ 4 block spin attack", ChatFormatting.GRAY, false));
        tooltip.add(createTooltipLine("  ▸ 5.0 damage + knockback", ChatFormatting.GRAY, false));
        tooltip.add(Component.m_237119_());

        // ═══════════════════════════════════════════════════════════════
        // STATISTICS
        // ═══════════════════════════════════════════════════════════════
        tooltip.add(createStatLine("🌸 Dash Distance", "8 blocks"));
        // These values are fixed strings as well, not read from DASH_DISTANCE, DASH_DAMAGE,
        // DANCE_RADIUS or COOLDOWN_TICKS.
        tooltip.add(createStatLine("⚔ Dash Damage", "6.0"));
        tooltip.add(createStatLine("🔄 Dance Radius", "4 blocks"));
        tooltip.add(createStatLine("⌛ Cooldown", "14s"));

        // ═══════════════════════════════════════════════════════════════
        // PLAYER STATISTICS
        // ═══════════════════════════════════════════════════════════════
        if (totalDashes > 0 || perfectCounters > 0 || dances > 0) {
            // The block appears only when dashes, counters or dances are non-zero. EnemiesHit and
            // PetalsHealed alone do not open it, though each is listed inside it when positive.
            tooltip.add(Component.m_237119_());
            tooltip.add(createTooltipLine("  Statistics:", ChatFormatting.DARK_GRAY, true));

            if (totalDashes > 0) {
                tooltip.add(Component.m_237113_("    • Thousand Cuts: " + totalDashes)
                    .m_130940_(ChatFormatting.GRAY));
            }
            if (enemiesHit > 0) {
                tooltip.add(Component.m_237113_("    • Enemies Hit: " + enemiesHit)
                    .m_130940_(ChatFormatting.GRAY));
            }
            if (perfectCounters > 0) {
                tooltip.add(Component.m_237113_("    • Perfect Counters: " + perfectCounters)
                    .m_130940_(ChatFormatting.GRAY));
            }
            if (dances > 0) {
                tooltip.add(Component.m_237113_("    • Sakura Dances: " + dances)
                    .m_130940_(ChatFormatting.GRAY));
            }
            if (petalsHealed > 0) {
                tooltip.add(Component.m_237113_("    • Petals Collected: " + petalsHealed)
                    .m_130940_(ChatFormatting.GRAY));
            }
        }

        int consecutiveHits = tag.m_128451_(NBT_CONSECUTIVE_HITS);
        if (consecutiveHits > 0) {
            tooltip.add(Component.m_237119_());
            // Example: 3 stored hits give 5 − 3 % 5 = 2 hits left.
            int hitsUntilDance = DANCE_HIT_THRESHOLD - (consecutiveHits % DANCE_HIT_THRESHOLD);
            tooltip.add(Component.m_237113_("  🌸 Combo: " + consecutiveHits + " | Dance in " + hitsUntilDance + " hits")
                .m_130940_(ChatFormatting.LIGHT_PURPLE));
        }

        // ═══════════════════════════════════════════════════════════════
        // FLAVOR TEXT
        // ═══════════════════════════════════════════════════════════════
        tooltip.add(Component.m_237119_());
        tooltip.add(Component.m_237113_("\"When petals fall, so do your foes\"")
            .m_130944_(ChatFormatting.LIGHT_PURPLE, ChatFormatting.ITALIC));

        // Footer
        tooltip.add(TooltipUtils.createBorderLine("🌸", 32, pulseColor));
    }

    /**
     * Helper to create formatted tooltip line
     */
    private MutableComponent createTooltipLine(String text, ChatFormatting color, boolean bold) {
        // Applies the colour and the bold flag to the whole style; false explicitly turns bold
        // off.
        return Component.m_237113_(text)
            .m_130938_(style -> style.m_131140_(color).m_131136_(bold));
    }

    /**
     * Helper to create stat line
     */
    private MutableComponent createStatLine(String label, String value) {
        // Label and value are separate children in the same colour, after a two-space indent.
        return Component.m_237113_("  ")
            .m_7220_(Component.m_237113_(label + ": ").m_130940_(ChatFormatting.LIGHT_PURPLE))
            .m_7220_(Component.m_237113_(value).m_130940_(ChatFormatting.LIGHT_PURPLE));
    }
}
