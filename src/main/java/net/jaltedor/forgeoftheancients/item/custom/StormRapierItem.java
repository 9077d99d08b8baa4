/*
 * Turns a sword into a thunderstrike weapon. When used off cooldown, it gathers non-ally entities
 * in a box around the player and strikes up to three of the nearest with lightning bolts. Each
 * successful bolt may chain once to the closest unstruck enemy nearby. One set of struck entities
 * is shared by the primary loop and chainLightning, so no entity is hit twice in one activation.
 * Afterwards the player gets Speed scaled by hits, and lifetime counters are added to the stack's
 * tag, which the tooltip reads back. While held, the item reports the number of targets in reach
 * once every 20 ticks.
 */
package net.jaltedor.forgeoftheancients.item.custom;

import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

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
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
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

public class StormRapierItem extends SwordItem {

    /**
     * Cooldown in ticks, set on the player's item cooldown tracker at the end of
     * activateThunderstrike and shown in the tooltip as COOLDOWN_TICKS / 20 seconds.
     */
    private static final int COOLDOWN_TICKS = 160;      // 8 seconds
    /**
     * Half-width of the search box on both horizontal axes, so the box is 40 blocks across and its
     * corners lie farther than 20 blocks from the player.
     */
    private static final double SEARCH_RADIUS = 20.0;
    /**
     * Half-height of the search box: it spans 10 blocks below to 10 blocks above the player's
     * position.
     */
    private static final int SEARCH_HEIGHT = 10;

    /**
     * Caps the number of primary bolts per activation and also caps the in-range count shown while
     * the item is held.
     */
    private static final int LIGHTNING_COUNT = 3;
    private static final float LIGHTNING_DAMAGE = 8.0f;

    private static final int SPEED_DURATION = 120;      // 6 seconds
    private static final int SPEED_PER_STRIKE = 20;     // 1 second per strike

    // Chain lightning
    private static final float CHAIN_LIGHTNING_RANGE = 8.0f;
    /**
     * Chain bolts deal 8.0 × 0.7 = 5.6 damage.
     */
    private static final float CHAIN_DAMAGE_MULTIPLIER = 0.7f;

    /**
     * Keys of lifetime counters: each activation adds to them, and the tooltip reads them back.
     */
    private static final String NBT_TOTAL_STRIKES = "TotalStrikes";
    private static final String NBT_ENEMIES_STRUCK = "EnemiesStruck";
    private static final String NBT_CHAIN_STRIKES = "ChainStrikes";
    private static final String NBT_TOTAL_DAMAGE = "TotalDamage";

    public StormRapierItem(Tier tier, int attackDamageModifier, float attackSpeedModifier, Item.Properties properties) {
        super(tier, attackDamageModifier, attackSpeedModifier, properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);

        // Activates only when the level's f_46443_ flag is false and the player's tracker holds no
        // cooldown for this item; otherwise the stack comes back with the other result, so
        // pressing again during the 160 ticks does nothing.
        if (!level.f_46443_ && !player.m_36335_().m_41519_(this)) {
            activateThunderstrike(stack, level, player, hand);
            return InteractionResultHolder.m_19090_(stack);
        }

        return InteractionResultHolder.m_19098_(stack);
    }

    /**
     * Runs the ability in order: find and sort targets, strike, grant the buff, record stats,
     * notify, then damage the stack and start the cooldown. The early return on no targets skips
     * both the durability cost and the cooldown, so an empty press can be retried at once.
     */
    private void activateThunderstrike(ItemStack stack, Level level, Player player, InteractionHand hand) {
        CompoundTag tag = stack.m_41784_();

        // Find targets
        Vec3 playerPos = player.m_20182_();
        List<LivingEntity> targets = findTargets(level, player, playerPos);

        if (targets.isEmpty()) {
            player.m_5661_(Component.m_237113_("⚡ No enemies in range!").m_130940_(ChatFormatting.GRAY), true);
            return;
        }

        // Sort by distance
        targets.sort(Comparator.comparingDouble(e -> e.m_20280_(player)));

        // Strike nearest enemies
        int targetsToStrike = Math.min(LIGHTNING_COUNT, targets.size());

        level.m_6263_(null, playerPos.f_82479_, playerPos.f_82480_, playerPos.f_82481_,
                SoundEvents.f_12517_, SoundSource.PLAYERS, 1.5f, 1.2f);

        // Shared with chainLightning, which adds each chain target, so this set holds every entity
        // hit in this activation, primary and chained; its size later drives the buff and the
        // struck count.
        Set<LivingEntity> struckEntities = new HashSet<>();
        float totalDamage = 0;
        int chainCount = 0;

        // Primary strikes
        for (int i = 0; i < targetsToStrike; i++) {
            // targets was sorted by squared distance to the player, so indices 0 to
            // targetsToStrike - 1 are the nearest; five enemies in reach give three primary
            // attempts at the three closest.
            LivingEntity target = targets.get(i);

            // A nearest target already hit by an earlier chain is skipped, and its slot is not
            // refilled from farther targets, so chains can lower the number of primary bolts.
            // Damage is counted only when strikeLightning reports a spawned bolt.
            if (!struckEntities.contains(target) && strikeLightning(level, target, LIGHTNING_DAMAGE)) {
                struckEntities.add(target);
                totalDamage += LIGHTNING_DAMAGE;

                // Chain lightning to nearby enemies
                int chains = chainLightning(level, player, target, struckEntities, LIGHTNING_DAMAGE * CHAIN_DAMAGE_MULTIPLIER);
                chainCount += chains;
                // chainLightning returns 0 or 1, so this adds 0 or 5.6; three primaries that each
                // chain give 3 × 8 + 3 × 5.6 = 40.8.
                totalDamage += chains * (LIGHTNING_DAMAGE * CHAIN_DAMAGE_MULTIPLIER);
            }
        }

        // Speed buff
        int totalStrikes = struckEntities.size();
        // Three primaries and two chains make totalStrikes 5, so the duration is 120 + 5 × 20 =
        // 220 ticks and the amplifier is min(4, 3) = 3; a single hit gives 140 ticks at amplifier
        // 0.
        int speedDuration = SPEED_DURATION + (totalStrikes * SPEED_PER_STRIKE);
        player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, speedDuration, Math.min(totalStrikes - 1, 3)));

        // Track stats
        int totalStrikesAll = tag.m_128451_(NBT_TOTAL_STRIKES) + 1;
        // TotalStrikes counts activations, one each, whereas EnemiesStruck grows by every entity
        // hit, chained ones included.
        tag.m_128405_(NBT_TOTAL_STRIKES, totalStrikesAll);
        int enemiesStruck = tag.m_128451_(NBT_ENEMIES_STRUCK) + totalStrikes;
        tag.m_128405_(NBT_ENEMIES_STRUCK, enemiesStruck);
        int totalChains = tag.m_128451_(NBT_CHAIN_STRIKES) + chainCount;
        tag.m_128405_(NBT_CHAIN_STRIKES, totalChains);
        float damageDealt = tag.m_128457_(NBT_TOTAL_DAMAGE) + totalDamage;
        tag.m_128350_(NBT_TOTAL_DAMAGE, damageDealt);

        level.m_6263_(null, playerPos.f_82479_, playerPos.f_82480_, playerPos.f_82481_,
                SoundEvents.f_12090_, SoundSource.WEATHER, 1.5f, 1.0f);

        // struckEntities includes chain targets, so subtracting chainCount leaves only the primary
        // hits; 5 struck with 2 chains reads "3 struck (+2 chained)".
        String message = (totalStrikes - chainCount) + " struck";
        if (chainCount > 0) {
            message += " (+" + chainCount + " chained)";
        }

        player.m_5661_(Component.m_237113_("⚡ Thunderstrike! " + message)
                .m_130944_(ChatFormatting.AQUA, ChatFormatting.BOLD), true);

        stack.m_41622_(1, player, p -> p.m_21190_(hand));
        player.m_36335_().m_41524_(this, COOLDOWN_TICKS);
    }

    /**
     * Returns every LivingEntity except the player that lies inside the box around center, passes
     * m_6084_ and is not an ally. The list is unsorted, so callers sort or cap it themselves.
     */
    private List<LivingEntity> findTargets(Level level, Player player, Vec3 center) {
        AABB searchArea = new AABB(
                center.f_82479_ - SEARCH_RADIUS, center.f_82480_ - SEARCH_HEIGHT, center.f_82481_ - SEARCH_RADIUS,
                center.f_82479_ + SEARCH_RADIUS, center.f_82480_ + SEARCH_HEIGHT, center.f_82481_ + SEARCH_RADIUS
        );

        return level.m_6443_(
                LivingEntity.class,
                searchArea,
                entity -> entity != player &&
                        entity.m_6084_() &&
                        !isAllyOf(player, entity)
        );
    }

    /**
     * Spawns a bolt carrying the given damage at the target's feet, with particles at half the
     * target's height and a sound there. Only a ServerLevel with a non-null created bolt counts as
     * success, and activateThunderstrike records a primary hit only on true.
     */
    private boolean strikeLightning(Level level, LivingEntity target, float damage) {
        if (level instanceof ServerLevel serverLevel) {
            LightningBolt lightning = EntityType.f_20465_.m_20615_(level);
            if (lightning != null) {
                Vec3 pos = target.m_20182_();
                lightning.m_20219_(pos);
                lightning.setDamage(damage);
                serverLevel.m_7967_(lightning);

                // Effects
                serverLevel.m_8767_(ParticleTypes.f_175830_,
                        pos.f_82479_, pos.f_82480_ + target.m_20206_() / 2.0F, pos.f_82481_,
                        20, 0.3, 0.5, 0.3, 0.1);

                level.m_6263_(null, pos.f_82479_, pos.f_82480_, pos.f_82481_,
                        SoundEvents.f_12089_, SoundSource.WEATHER, 1.0f, 1.0f);

                return true;
            }
        }
        return false;
    }

    /**
     * Picks at most one chain target: the nearest to source by squared distance among entities
     * inside source's bounding box grown by 8 blocks that are not the player, not already struck
     * and not allies. It adds that target to the shared set before striking, so later primaries
     * and chains skip it. It returns 1 whenever a target was picked, whatever strikeLightning
     * reports.
     */
    private int chainLightning(Level level, Player player, LivingEntity source, Set<LivingEntity> struckEntities, float damage) {
        List<LivingEntity> nearbyTargets = level.m_6443_(
                LivingEntity.class,
                source.m_20191_().m_82400_(CHAIN_LIGHTNING_RANGE),
                entity -> entity != player &&
                        entity.m_6084_() &&
                        !struckEntities.contains(entity) &&
                        !isAllyOf(player, entity)
        );

        if (nearbyTargets.isEmpty()) {
            return 0;
        }

        LivingEntity chainTarget = nearbyTargets.stream()
                .min(Comparator.comparingDouble(e -> e.m_20280_(source)))
                .orElse(null);

        if (chainTarget != null) {
            struckEntities.add(chainTarget);
            strikeLightning(level, chainTarget, damage);

            if (level instanceof ServerLevel serverLevel) {
                spawnChainEffect(serverLevel, source, chainTarget);
            }

            return 1;
        }

        return 0;
    }

    /**
     * Draws a line of particles between the two entities' mid-heights: steps 10 gives 11 points at
     * progress 0, 0.1 … 1.0, both ends included, with 2 particles at each point.
     */
    private void spawnChainEffect(ServerLevel level, LivingEntity from, LivingEntity to) {
        Vec3 start = from.m_20182_().m_82520_(0, from.m_20206_() / 2.0F, 0);
        Vec3 end = to.m_20182_().m_82520_(0, to.m_20206_() / 2.0F, 0);

        int steps = 10;
        for (int i = 0; i <= steps; i++) {
            double progress = (double) i / steps;
            Vec3 particlePos = start.m_165921_(end, progress);

            level.m_8767_(ParticleTypes.f_175830_,
                    particlePos.f_82479_, particlePos.f_82480_, particlePos.f_82481_,
                    2, 0.1, 0.1, 0.1, 0.0);
        }
    }

    /**
     * An entity is an ally when it shares the player's non-null team or when it is any player, so
     * players are never targets. The null check keeps a teamless player from matching every
     * teamless entity.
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

    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        // Acts only when f_46443_ is false and the holder is a player. The notice appears while
        // the stack is selected and the game time is a multiple of 20, so once per 20 ticks. It
        // reports at most LIGHTNING_COUNT even when more entities are in reach, and nothing when
        // none are.
        if (!level.f_46443_ && entity instanceof Player player) {
            if (selected && level.m_46467_() % 20 == 0) {
                List<LivingEntity> targets = findTargets(level, player, player.m_20182_());
                if (!targets.isEmpty()) {
                    int inRange = Math.min(LIGHTNING_COUNT, targets.size());
                    player.m_5661_(
                            Component.m_237113_("⚡ " + inRange + " targets in range")
                                    .m_130940_(ChatFormatting.AQUA),
                            true
                    );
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
        int totalStrikes = tag.m_128451_(NBT_TOTAL_STRIKES);
        int enemiesStruck = tag.m_128451_(NBT_ENEMIES_STRUCK);
        int chainStrikes = tag.m_128451_(NBT_CHAIN_STRIKES);
        float totalDamage = tag.m_128457_(NBT_TOTAL_DAMAGE);

        // pulse is 0.5 + 0.5 × Mth.m_14031_(game time × 0.2), with time 0 when no level is given.
        // It feeds the third argument of Mth.m_14169_ as 0.7 + pulse × 0.3, so both border lines
        // follow the game time.
        float pulse = 0.5f + 0.5f * Mth.m_14031_((level != null ? level.m_46467_() : 0) * 0.2f);
        int pulseColor = Mth.m_14169_(0.55f, 0.85f, 0.7f + pulse * 0.3f);

        tooltip.add(Component.m_237119_());
        tooltip.add(TooltipUtils.createBorderLine("⚡", 32, pulseColor));
        tooltip.add(Component.m_237119_());

        // Thunderstrike
        tooltip.add(createTooltipLine("⚡ Thunderstrike", ChatFormatting.AQUA, true));
        // These lines are fixed text and do not read the constants; they agree with them (3 bolts,
        // 8.0 damage, 8 blocks, 70%) only while those values are unchanged.
        tooltip.add(createTooltipLine("  ▸ Strike 3 nearest enemies", ChatFormatting.GRAY, false));
        tooltip.add(createTooltipLine("  ▸ 8.0 damage per bolt", ChatFormatting.GRAY, false));
        tooltip.add(createTooltipLine("  ▸ Grants Speed (stacks per strike)", ChatFormatting.GRAY, false));
        tooltip.add(Component.m_237119_());

        // Chain Lightning
        tooltip.add(createTooltipLine("⚡ Chain Lightning", ChatFormatting.LIGHT_PURPLE, true));
        tooltip.add(createTooltipLine("  ▸ Chains to nearby enemies (8 blocks)", ChatFormatting.GRAY, false));
        tooltip.add(createTooltipLine("  ▸ 70% damage on chain", ChatFormatting.GRAY, false));
        tooltip.add(Component.m_237119_());

        // Stats
        tooltip.add(createStatLine("⏣ Search Radius", "20 blocks"));
        tooltip.add(createStatLine("⚡ Max Targets", String.valueOf(LIGHTNING_COUNT)));
        tooltip.add(createStatLine("🔗 Chain Range", "8 blocks"));
        // 160 / 20 = 8, shown as "8s"; integer division drops any remainder.
        tooltip.add(createStatLine("⌛ Cooldown", (COOLDOWN_TICKS / 20) + "s"));

        // Statistics
        if (totalStrikes > 0 || chainStrikes > 0) {
            tooltip.add(Component.m_237119_());
            tooltip.add(createTooltipLine("  Statistics:", ChatFormatting.DARK_GRAY, true));
            if (totalStrikes > 0) {
                tooltip.add(Component.m_237113_("    • Thunderstrikes: " + totalStrikes).m_130940_(ChatFormatting.GRAY));
            }
            if (enemiesStruck > 0) {
                tooltip.add(Component.m_237113_("    • Enemies Struck: " + enemiesStruck).m_130940_(ChatFormatting.GRAY));
            }
            if (chainStrikes > 0) {
                tooltip.add(Component.m_237113_("    • Chain Lightning: " + chainStrikes).m_130940_(ChatFormatting.GRAY));
            }
            if (totalDamage > 0) {
                tooltip.add(Component.m_237113_("    • Total Damage: " + String.format("%.0f", totalDamage)).m_130940_(ChatFormatting.GRAY));
            }
        }

        tooltip.add(Component.m_237119_());
        tooltip.add(Component.m_237113_("\"The sky's wrath at your fingertips\"")
                .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
        tooltip.add(TooltipUtils.createBorderLine("⚡", 32, pulseColor));
    }

    /**
     * Applies colour and bold to a literal line in one style update.
     */
    private MutableComponent createTooltipLine(String text, ChatFormatting color, boolean bold) {
        return Component.m_237113_(text).m_130938_(style -> style.m_131140_(color).m_131136_(bold));
    }

    /**
     * Joins a two-space indent, a dark-aqua label followed by ": " and an aqua value, giving lines
     * such as "  ⌛ Cooldown: 8s".
     */
    private MutableComponent createStatLine(String label, String value) {
        return Component.m_237113_("  ")
                .m_7220_(Component.m_237113_(label + ": ").m_130940_(ChatFormatting.DARK_AQUA))
                .m_7220_(Component.m_237113_(value).m_130940_(ChatFormatting.AQUA));
    }
}
