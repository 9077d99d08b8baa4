/*
 * Implements a sword whose melee hits stack timed crystal shards on living targets and whose use
 * action detonates them. Shard count, expiry game time and owner UUID live in each target's
 * persistent data, while lifetime totals live in the stack's own tag and feed the tooltip. Each
 * hit reads the target's shards, adds one up to five, then deals extra damage equal to the count
 * read before the hit. Using the item on the server scans a box around the player for targets
 * holding this player's live shards, damages each by its shard count, may spread shards to the
 * nearest neighbour, and clears the target's data, then charges durability and cooldown.
 * getCrystalShards reads the count and also purges expired entries, so callers using it see zero
 * once the expiry time passes.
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
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.jaltedor.forgeoftheancients.util.TooltipUtils;

/**
 * Every behavior below keys off the entity-data strings CrystallineShards, CrystallineExpiry and
 * CrystallineOwner, which must stay identical across the methods that write, read and clear them.
 */
public class CrystallineClaymoreItem extends SwordItem {
    // === Constants ===
    private static final int COOLDOWN_TICKS = 300; // 15 seconds
    /**
     * Cap on shards per target; also the level that counts a target toward resonance and that
     * triggers the effect added at the cap.
     */
    private static final int MAX_CRYSTAL_SHARDS = 5;
    /**
     * Extra damage per shard already present when a hit lands, e.g. a target holding 3 shards
     * takes 3.0 extra.
     */
    private static final float SHARD_BONUS_DAMAGE = 1.0f;
    /**
     * Per-shard detonation damage before the resonance multiplier: 5 shards give 15.0, or 22.5
     * with resonance.
     */
    private static final float SHATTER_BASE_DAMAGE = 3.0f;
    /**
     * Horizontal half-width of the scan box in blocks; the vertical half-height is a fixed 5,
     * giving a 20 by 10 by 20 box.
     */
    private static final int SHATTER_RADIUS = 10;
    /**
     * Growth applied on every side of the source's bounding box when searching for a chain target.
     */
    private static final int CHAIN_RADIUS = 6;
    private static final int CRYSTAL_DURATION = 200; // 10 seconds
    private static final int RESONANCE_THRESHOLD = 3; // 3+ enemies with max crystals
    private static final int RESONANCE_DURATION = 160; // 8 seconds

    // NBT keys
    private static final String NBT_TOTAL_SHATTERS = "TotalShatters";
    /**
     * Keys in the item stack's own tag, holding lifetime totals that only the tooltip reads; they
     * are separate from the per-entity Crystalline keys.
     */
    private static final String NBT_CRYSTALS_APPLIED = "CrystalsApplied";
    private static final String NBT_SHATTER_DAMAGE = "ShatterDamage";
    private static final String NBT_RESONANCE_COUNT = "ResonanceCount";

    public CrystallineClaymoreItem(Tier tier, int attackDamageModifier, float attackSpeedModifier, Properties properties) {
        super(tier, attackDamageModifier, attackSpeedModifier, properties);
    }

    /**
     * Runs on each melee hit by a player; non-player attackers fall straight through to the parent
     * behavior with no shards. The shard count is read before adding a new one, so the bonus lags
     * one hit behind: a fresh target gets its first shard and no bonus, while a target at 2 goes
     * to 3 and takes 2.0 extra.
     */
    @Override
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        if (attacker instanceof Player player) {
            Level level = attacker.m_9236_();
            CompoundTag tag = stack.m_41784_();

            // Apply crystal shard to target
            int currentShards = getCrystalShards(target);
            // At the cap no shard is added, so the expiry is not renewed and the crystals-applied
            // statistic does not grow; the bonus below still applies.
            if (currentShards < MAX_CRYSTAL_SHARDS) {
                applyCrystalShard(target, player, level);

                // Track statistics
                int totalCrystals = tag.m_128451_(NBT_CRYSTALS_APPLIED) + 1;
                tag.m_128405_(NBT_CRYSTALS_APPLIED, totalCrystals);
            }

            // Bonus damage based on existing shards
            if (currentShards > 0) {
                // Bonus scales linearly with the pre-hit count, so 5 shards add 5.0.
                float bonusDamage = currentShards * SHARD_BONUS_DAMAGE;
                target.f_19802_ = 0;
                target.m_6469_(level.m_269111_().m_269075_(player), bonusDamage);

                player.m_5661_(Component.m_237113_(
                        "💎 Crystal Strike! +" + bonusDamage + " (x" + currentShards + ")")
                        .m_130940_(ChatFormatting.AQUA), true);
            }

            // Both branches return the parent's result, so shard handling never changes what the
            // hit reports.
            return super.m_7579_(stack, target, attacker);
        }
        return super.m_7579_(stack, target, attacker);
    }

    /**
     * Adds one shard to the target's persistent data, capped at the maximum, and restarts the
     * lifetime from the current game time, so each hit extends the whole stack rather than each
     * shard expiring on its own. The hitting player's UUID is stored as owner, replacing any
     * previous owner, and only the owner's scan will find the target.
     */
    private void applyCrystalShard(LivingEntity target, Player player, Level level) {
        CompoundTag data = target.getPersistentData();

        // Add crystal shard
        int currentShards = data.m_128451_("CrystallineShards");
        int newShards = Math.min(currentShards + 1, MAX_CRYSTAL_SHARDS);
        data.m_128405_("CrystallineShards", newShards);
        data.m_128356_("CrystallineExpiry", level.m_46467_() + CRYSTAL_DURATION);
        data.m_128362_("CrystallineOwner", player.m_20148_());

        // Visual effect
        if (!level.f_46443_ && level instanceof ServerLevel serverLevel) {
            spawnCrystalGrowthEffect(serverLevel, target, newShards);
        }

        // Sound (increasing pitch with shards)
        float pitch = 1.0f + (newShards * 0.2f);
        level.m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(),
                SoundEvents.f_144245_, SoundSource.PLAYERS, 0.6f, pitch);

        // Message
        player.m_5661_(Component.m_237113_("💎 Crystal x" + newShards)
                .m_130940_(ChatFormatting.AQUA), true);

        // Visual: Glowing at max shards
        if (newShards >= MAX_CRYSTAL_SHARDS) {
            target.m_7292_(new MobEffectInstance(MobEffects.f_19619_, CRYSTAL_DURATION, 0, false, false));
        }
    }

    /**
     * Sprays 5 plus 3 per shard particles, e.g. 20 at five shards, at random points within 0.3
     * blocks horizontally and across the target's full height, then adds a ring once the cap is
     * reached.
     */
    private void spawnCrystalGrowthEffect(ServerLevel level, LivingEntity target, int shards) {
        Vec3 pos = target.m_20182_();
        int particleCount = 5 + shards * 3;

        // Growing crystals
        for (int i = 0; i < particleCount; i++) {
            double offsetX = (level.f_46441_.m_188500_() - 0.5) * 0.6;
            double offsetY = level.f_46441_.m_188500_() * target.m_20206_();
            double offsetZ = (level.f_46441_.m_188500_() - 0.5) * 0.6;

            level.m_8767_(ParticleTypes.f_123810_,
                    pos.f_82479_ + offsetX,
                    pos.f_82480_ + offsetY,
                    pos.f_82481_ + offsetZ,
                    1, 0, 0.1, 0, 0.02);
        }

        // Special effect at max shards
        if (shards >= MAX_CRYSTAL_SHARDS) {
            // Eight points 45 degrees apart on a 0.8-block circle at half the target's height.
            for (int i = 0; i < 8; i++) {
                double angle = (Math.PI * 2 * i) / 8;
                double radius = 0.8;
                level.m_8767_(ParticleTypes.f_175830_,
                        pos.f_82479_ + Math.cos(angle) * radius,
                        pos.f_82480_ + target.m_20206_() / 2,
                        pos.f_82481_ + Math.sin(angle) * radius,
                        1, 0, 0, 0, 0);
            }
        }
    }

    /**
     * Returns the live shard count or zero. When the stored expiry game time has been reached, all
     * three entity keys are removed here, so this read has a side effect and later writes start
     * from an empty stack. An entity with no shard key returns zero without being touched.
     */
    private int getCrystalShards(LivingEntity target) {
        CompoundTag data = target.getPersistentData();

        if (!data.m_128441_("CrystallineShards")) {
            return 0;
        }

        long expiry = data.m_128454_("CrystallineExpiry");
        // Expiry is inclusive: at exactly the stored time the shards already count as gone.
        if (target.m_9236_().m_46467_() >= expiry) {
            // Expired
            data.m_128473_("CrystallineShards");
            data.m_128473_("CrystallineExpiry");
            data.m_128473_("CrystallineOwner");
            return 0;
        }

        return data.m_128451_("CrystallineShards");
    }

    /**
     * Item use: on the client side or while the item is on cooldown nothing happens and the stack
     * comes back unchanged; on the server the detonation runs and the stack is returned through a
     * different holder result.
     */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);

        if (level.f_46443_ || player.m_36335_().m_41519_(this)) {
            return InteractionResultHolder.m_19098_(stack);
        }

        // === ACTIVATE SHATTERPOINT ===
        activateShatterpoint(stack, level, player, hand);

        return InteractionResultHolder.m_19090_(stack);
    }

    /**
     * Detonation pipeline: scan, decide resonance once, damage and clear each target, then record
     * statistics, play feedback, and charge durability and cooldown. The early return on an empty
     * scan comes before the durability and cooldown steps, so a failed attempt costs nothing and
     * can be retried at once.
     */
    private void activateShatterpoint(ItemStack stack, Level level, Player player, InteractionHand hand) {
        CompoundTag tag = stack.m_41784_();

        // Find all crystallized enemies in range
        List<LivingEntity> crystallized = findCrystallizedEnemies(level, player);

        if (crystallized.isEmpty()) {
            player.m_5661_(Component.m_237113_("💎 No crystallized enemies nearby!")
                    .m_130940_(ChatFormatting.GRAY), true);
            return;
        }

        // Check for Prismatic Resonance
        int maxCrystalCount = 0;
        // Resonance is decided from shard counts at scan time, before any chain in the loop below
        // can raise another target to the cap.
        for (var entity : crystallized) {
            if (getCrystalShards(entity) >= MAX_CRYSTAL_SHARDS) {
                maxCrystalCount++;
            }
        }

        // With the threshold at 3, two capped targets plus any number of partial ones is not
        // enough.
        boolean resonance = maxCrystalCount >= RESONANCE_THRESHOLD;

        float totalDamage = 0;
        List<LivingEntity> shatteredEnemies = new ArrayList<>();

        // The list is fixed before the loop, so a chain onto a target still waiting in the list
        // raises the count that target is detonated with; a chain onto an already cleared target
        // gives it fresh shards that stay behind.
        for (var entity : crystallized) {
            int shards = getCrystalShards(entity);
            if (shards <= 0) continue;

            // Calculate damage
            float damage = SHATTER_BASE_DAMAGE * shards;

            // Prismatic Resonance bonus
            if (resonance) {
                damage *= 1.5f;
            }

            entity.m_6469_(level.m_269111_().m_269075_(player), damage);
            totalDamage += damage;
            shatteredEnemies.add(entity);

            // Visual effect
            if (level instanceof ServerLevel serverLevel) {
                spawnShatterEffect(serverLevel, entity, shards, resonance);
            }

            // Chain to a nearby enemy
            if (shards >= 3) {
                chainShards(level, player, entity, shards);
            }

            // Clear crystals
            CompoundTag data = entity.getPersistentData();
            data.m_128473_("CrystallineShards");
            data.m_128473_("CrystallineExpiry");
            data.m_128473_("CrystallineOwner");
        }

        // Apply Prismatic Resonance buff
        if (resonance) {
            applyResonanceBuff(player, level);

            // Counters in the stack tag start from zero when a key is absent and grow by one per
            // qualifying use.
            int resonanceCount = tag.m_128451_(NBT_RESONANCE_COUNT) + 1;
            tag.m_128405_(NBT_RESONANCE_COUNT, resonanceCount);
        }

        // Statistics
        int totalShatters = tag.m_128451_(NBT_TOTAL_SHATTERS) + 1;
        tag.m_128405_(NBT_TOTAL_SHATTERS, totalShatters);
        // Accumulates the summed detonation damage of this use, e.g. two targets at 15.0 and 6.0
        // add 21.0.
        float shatterDamage = tag.m_128457_(NBT_SHATTER_DAMAGE) + totalDamage;
        tag.m_128350_(NBT_SHATTER_DAMAGE, shatterDamage);

        // Epic sound
        if (level instanceof ServerLevel serverLevel) {
            Vec3 pos = player.m_20182_();
            serverLevel.m_8767_(ParticleTypes.f_123747_,
                    pos.f_82479_, pos.f_82480_ + 1, pos.f_82481_,
                    1, 0, 0, 0, 0);
        }

        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_144242_, SoundSource.PLAYERS, 1.5f, 0.8f);
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_11983_, SoundSource.PLAYERS, 1.0f, 0.6f);

        if (resonance) {
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_12275_, SoundSource.PLAYERS, 0.8f, 2.0f);
        }

        // Message
        String message = "💎 Shatterpoint! " + shatteredEnemies.size() + " shattered";
        if (resonance) {
            message += " ⚡ RESONANCE!";
        }
        player.m_5661_(Component.m_237113_(message)
                .m_130944_(resonance ? ChatFormatting.GOLD : ChatFormatting.AQUA, ChatFormatting.BOLD), true);

        // Consume durability
        stack.m_41622_(1, player, p -> p.m_21190_(hand));
        player.m_36335_().m_41524_(this, COOLDOWN_TICKS);
    }

    /**
     * Collects living entities in the box whose owner UUID matches this player and whose shards
     * are still live. Self, entities failing m_6084_ and entities isAllyOf accepts are rejected
     * first. Because getCrystalShards runs inside the filter, the scan also purges expired shard
     * data on each entity that passes the owner check.
     */
    private List<LivingEntity> findCrystallizedEnemies(Level level, Player player) {
        AABB area = new AABB(
                player.m_20185_() - SHATTER_RADIUS, player.m_20186_() - 5, player.m_20189_() - SHATTER_RADIUS,
                player.m_20185_() + SHATTER_RADIUS, player.m_20186_() + 5, player.m_20189_() + SHATTER_RADIUS
        );

        return level.m_6443_(LivingEntity.class, area, entity -> {
            if (entity == player || !entity.m_6084_()) return false;
            if (isAllyOf(player, entity)) return false;

            CompoundTag data = entity.getPersistentData();
            // The owner key is checked for presence before it is read, so entities never marked by
            // this item are rejected without reading a UUID.
            return data.m_128403_("CrystallineOwner") &&
                    data.m_128342_("CrystallineOwner").equals(player.m_20148_()) &&
                    getCrystalShards(entity) > 0;
        });
    }

    /**
     * Bursts 20 plus 10 per shard particles from the target's mid-height, e.g. 70 at five shards,
     * each with a random velocity, then a flash of 15 plus 3 per shard; resonance adds two more
     * bursts. The blindness at the end is applied here, so it only reaches targets that were
     * detonated.
     */
    private void spawnShatterEffect(ServerLevel level, LivingEntity target, int shards, boolean resonance) {
        Vec3 pos = target.m_20182_();

        // Explosive shards
        int particleCount = 20 + (shards * 10);
        for (int i = 0; i < particleCount; i++) {
            double velocityX = (level.f_46441_.m_188500_() - 0.5) * 0.8;
            double velocityY = level.f_46441_.m_188500_() * 0.5;
            double velocityZ = (level.f_46441_.m_188500_() - 0.5) * 0.8;

            level.m_8767_(ParticleTypes.f_123810_,
                    pos.f_82479_, pos.f_82480_ + target.m_20206_() / 2, pos.f_82481_,
                    1, velocityX, velocityY, velocityZ, 0.3);
        }

        // Flash
        level.m_8767_(ParticleTypes.f_175830_,
                pos.f_82479_, pos.f_82480_ + target.m_20206_() / 2, pos.f_82481_,
                15 + (shards * 3), 0.5, 0.5, 0.5, 0.2);

        // Resonance adds extra flare
        if (resonance) {
            level.m_8767_(ParticleTypes.f_123809_,
                    pos.f_82479_, pos.f_82480_ + target.m_20206_() / 2, pos.f_82481_,
                    30, 0.8, 0.8, 0.8, 0.3);

            level.m_8767_(ParticleTypes.f_123747_,
                    pos.f_82479_, pos.f_82480_ + target.m_20206_() / 2, pos.f_82481_,
                    1, 0, 0, 0, 0);
        }

        // Apply blind for 3 seconds
        target.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 60, 0, false, true));
    }

    /**
     * Picks the single nearest living non-ally within the grown box around the source, excluding
     * the player and the source, and adds shards to it. The amount is the lesser of 2 and shards
     * minus 2: 3 shards pass 1, while 4 or 5 pass 2. The target's expiry is reset and its owner
     * set to this player, so a later scan by this player finds it.
     */
    private void chainShards(Level level, Player player, LivingEntity source, int shardCount) {
        // Chaining needs a server level for its particles; on any other level nothing happens, not
        // even the shard transfer.
        if (!(level instanceof ServerLevel serverLevel)) return;

        AABB area = source.m_20191_().m_82400_(CHAIN_RADIUS);
        List<LivingEntity> nearby = level.m_6443_(LivingEntity.class, area,
                entity -> entity != player && entity != source && entity.m_6084_() && !isAllyOf(player, entity));

        if (!nearby.isEmpty()) {
            LivingEntity target = nearby.stream()
                    .min((a, b) -> Double.compare(a.m_20280_(source), b.m_20280_(source)))
                    .orElse(null);

            if (target != null) {
                int chainShards = Math.min(2, shardCount - 2);

                CompoundTag data = target.getPersistentData();
                // Read through getCrystalShards so expired leftovers count as zero before adding;
                // the sum is capped, e.g. 4 existing plus 2 becomes 5.
                int currentShards = getCrystalShards(target);
                int newShards = Math.min(currentShards + chainShards, MAX_CRYSTAL_SHARDS);
                data.m_128405_("CrystallineShards", newShards);
                data.m_128356_("CrystallineExpiry", level.m_46467_() + CRYSTAL_DURATION);
                data.m_128362_("CrystallineOwner", player.m_20148_());

                // Chain effect
                spawnChainEffect(serverLevel, source, target);

                level.m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(),
                        SoundEvents.f_144243_, SoundSource.PLAYERS, 0.5f, 1.5f);
            }
        }
    }

    /**
     * Draws 16 evenly spaced points, ends included, along the line between the two entities'
     * mid-heights, two particles per point.
     */
    private void spawnChainEffect(ServerLevel level, LivingEntity from, LivingEntity to) {
        Vec3 start = from.m_20182_().m_82520_(0, from.m_20206_() / 2, 0);
        Vec3 end = to.m_20182_().m_82520_(0, to.m_20206_() / 2, 0);

        int steps = 15;
        for (int i = 0; i <= steps; i++) {
            double progress = i / (double) steps;
            Vec3 particlePos = start.m_165921_(end, progress);

            level.m_8767_(ParticleTypes.f_123810_,
                    particlePos.f_82479_, particlePos.f_82480_, particlePos.f_82481_,
                    2, 0.05, 0.05, 0.05, 0);
        }
    }

    /**
     * Grants two effects for RESONANCE_DURATION ticks with zero-based amplifiers 2 and 1, draws a
     * 30-point ring every 12 degrees at radius 1.5 one block above the player's position, and
     * announces it.
     */
    private void applyResonanceBuff(Player player, Level level) {
        // Haste III + Speed II for 8 seconds
        player.m_7292_(new MobEffectInstance(MobEffects.f_19598_, RESONANCE_DURATION, 2, false, true));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, RESONANCE_DURATION, 1, false, true));

        // Visual
        if (level instanceof ServerLevel serverLevel) {
            Vec3 pos = player.m_20182_();
            for (int i = 0; i < 30; i++) {
                double angle = (Math.PI * 2 * i) / 30;
                double radius = 1.5;
                serverLevel.m_8767_(ParticleTypes.f_123809_,
                        pos.f_82479_ + Math.cos(angle) * radius,
                        pos.f_82480_ + 1,
                        pos.f_82481_ + Math.sin(angle) * radius,
                        1, 0, 0.1, 0, 0.02);
            }
        }

        player.m_5661_(Component.m_237113_("⚡ PRISMATIC RESONANCE ACTIVE!")
                .m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD), true);
    }

    /**
     * Counts an entity as an ally when it shares the player's non-null team, or when it is any
     * player at all, so no player is ever crystallized, scanned or chained onto. The null check
     * stops two teamless entities from matching each other.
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
     * Per-tick hook: on the server, while the selected flag is set, it rescans once every 20 game
     * ticks and shows a status line; both branches still run the parent tick.
     */
    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        if (!level.f_46443_ && entity instanceof Player player) {
            // Display crystallized enemies count periodically
            if (selected && level.m_46467_() % 20 == 0) { // Once per second
                List<LivingEntity> crystallized = findCrystallizedEnemies(level, player);
                if (!crystallized.isEmpty()) {
                    int maxCrystalCount = 0;
                    for (var e : crystallized) {
                        if (getCrystalShards(e) >= MAX_CRYSTAL_SHARDS) {
                            maxCrystalCount++;
                        }
                    }

                    String message = "💎 " + crystallized.size() + " crystallized";
                    // Uses the same threshold test as the detonation, so READY here means the next
                    // use would resonate if nothing expires first.
                    if (maxCrystalCount >= RESONANCE_THRESHOLD) {
                        message += " ⚡ RESONANCE READY!";
                    }

                    player.m_5661_(Component.m_237113_(message)
                            .m_130940_(maxCrystalCount >= RESONANCE_THRESHOLD ? ChatFormatting.GOLD : ChatFormatting.AQUA), true);
                }
            }
            super.m_6883_(stack, level, entity, slot, selected);
        } else {
            super.m_6883_(stack, level, entity, slot, selected);
        }
    }

    /**
     * Builds the tooltip from the parent's lines, a pulsing border, fixed ability text, fixed
     * stats, then lifetime statistics from the stack tag. The ability and stat text is literal and
     * does not read the constants, so changing a constant leaves the tooltip text as it is.
     */
    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        super.m_7373_(stack, level, tooltip, flag);

        CompoundTag tag = stack.m_41784_();
        int totalShatters = tag.m_128451_(NBT_TOTAL_SHATTERS);
        int crystalsApplied = tag.m_128451_(NBT_CRYSTALS_APPLIED);
        float shatterDamage = tag.m_128457_(NBT_SHATTER_DAMAGE);
        int resonanceCount = tag.m_128451_(NBT_RESONANCE_COUNT);

        // The pulse input is game time times 0.2, or 0 when no level is given; the result shifts
        // only the third color component, 0.8 plus pulse times 0.2.
        float pulse = 0.5f + 0.5f * Mth.m_14031_(((level != null ? level.m_46467_() : 0) * 0.2f));
        int pulseColor = Mth.m_14169_(0.55f, 0.7f, 0.8f + pulse * 0.2f);

        tooltip.add(Component.m_237119_());
        tooltip.add(TooltipUtils.createBorderLine("💎", 32, pulseColor));
        tooltip.add(Component.m_237119_());

        // Ability
        tooltip.add(createTooltipLine("💎 Crystal Growth", ChatFormatting.AQUA, true));
        tooltip.add(createTooltipLine("  ▸ Apply crystal shards on hit (max 5)", ChatFormatting.GRAY, false));
        tooltip.add(createTooltipLine("  ▸ +1.0 damage per shard (from all sources)", ChatFormatting.GRAY, false));
        tooltip.add(createTooltipLine("  ▸ Shards last 10 seconds", ChatFormatting.GRAY, false));
        tooltip.add(Component.m_237119_());

        tooltip.add(createTooltipLine("💎 Shatterpoint", ChatFormatting.LIGHT_PURPLE, true));
        tooltip.add(createTooltipLine("  ▸ Detonate all crystals (10 blocks)", ChatFormatting.GRAY, false));
        tooltip.add(createTooltipLine("  ▸ 3.0 damage per shard", ChatFormatting.GRAY, false));
        tooltip.add(createTooltipLine("  ▸ Blinds enemies (3s)", ChatFormatting.GRAY, false));
        tooltip.add(createTooltipLine("  ▸ 3+ shard enemies chain to nearby", ChatFormatting.GRAY, false));
        tooltip.add(Component.m_237119_());

        tooltip.add(createTooltipLine("⚡ Prismatic Resonance", ChatFormatting.GOLD, true));
        tooltip.add(createTooltipLine("  ▸ Active when 3+ enemies have max crystals", ChatFormatting.GRAY, false));
        tooltip.add(createTooltipLine("  ▸ Shatterpoint deals 50% more damage", ChatFormatting.GRAY, false));
        tooltip.add(createTooltipLine("  ▸ Grants Haste III + Speed II (8s)", ChatFormatting.GRAY, false));
        tooltip.add(Component.m_237119_());

        // Stats
        tooltip.add(createStatLine("💎 Max Shards", "5"));
        tooltip.add(createStatLine("⏣ Shatter Radius", "10 blocks"));
        tooltip.add(createStatLine("🔗 Chain Range", "6 blocks"));
        tooltip.add(createStatLine("⌛ Cooldown", "15s"));

        // Statistics
        if (totalShatters > 0 || resonanceCount > 0) {
            tooltip.add(Component.m_237119_());
            tooltip.add(createTooltipLine("  Statistics:", ChatFormatting.DARK_GRAY, true));
            if (totalShatters > 0) {
                tooltip.add(Component.m_237113_("    • Shatterpoints: " + totalShatters)
                        .m_130940_(ChatFormatting.GRAY));
            }
            if (crystalsApplied > 0) {
                tooltip.add(Component.m_237113_("    • Crystals Applied: " + crystalsApplied)
                        .m_130940_(ChatFormatting.GRAY));
            }
            if (resonanceCount > 0) {
                tooltip.add(Component.m_237113_("    • Resonances: " + resonanceCount)
                        .m_130940_(ChatFormatting.GRAY));
            }
            if (shatterDamage > 0) {
                // Damage is printed with no decimals, e.g. 22.5 prints as 23.
                tooltip.add(Component.m_237113_("    • Shatter Damage: " + String.format("%.0f", shatterDamage))
                        .m_130940_(ChatFormatting.GRAY));
            }
        }

        tooltip.add(Component.m_237119_());
        tooltip.add(Component.m_237113_("\"Forged from the heart of a fallen star\"")
                .m_130944_(ChatFormatting.DARK_AQUA, ChatFormatting.ITALIC));

        tooltip.add(TooltipUtils.createBorderLine("💎", 32, pulseColor));
    }

    /**
     * Applies color and bold in one style update; passing false explicitly sets the text to
     * non-bold.
     */
    private MutableComponent createTooltipLine(String text, ChatFormatting color, boolean bold) {
        return Component.m_237113_(text).m_130938_(style -> style.m_131140_(color).m_131136_(bold));
    }

    /**
     * Two-space indent, then the label in dark aqua with a colon and the value in aqua, both
     * appended to one component.
     */
    private MutableComponent createStatLine(String label, String value) {
        return Component.m_237113_("  ")
                .m_7220_(Component.m_237113_(label + ": ").m_130940_(ChatFormatting.DARK_AQUA))
                .m_7220_(Component.m_237113_(value).m_130940_(ChatFormatting.AQUA));
    }
}
