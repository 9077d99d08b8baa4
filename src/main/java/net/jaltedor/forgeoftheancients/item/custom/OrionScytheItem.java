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
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.jaltedor.forgeoftheancients.util.TooltipUtils;

/**
 * Orion Scythe - Ancient hunter weapon with constellation tracking
 *
 * PASSIVE ABILITY: Constellation Mark
 * - Hits apply constellation marks to enemies (stacks 1-5)
 * - Each stack adds +2 damage to finisher
 * - 35% chance on hit to trigger "Starfire" (AoE burst)
 *
 * ACTIVE ABILITY: Supernova (Right-click)
 * - Detonates ALL marked enemies in 20 blocks
 * - Deals damage based on stack count
 * - Consumes all marks
 *
 * Damage: 5.0 base (+2.0 per constellation stack, max 5)
 */
public class OrionScytheItem extends SwordItem {

    // Constellation system constants
    private static final int CONSTELLATION_DURATION = 120;  // 6 seconds (20 ticks/sec)
    /**
     * Checked against one random float per player hit. It rolls even when no marked enemy is in
     * range, in which case the burst does nothing and is not counted.
     */
    private static final float STARFIRE_CHANCE = 0.35f;     // 35% trigger chance
    private static final float STARFIRE_DAMAGE = 5.0f;      // Base starfire damage per marked enemy
    private static final float STARFIRE_RADIUS = 4.0f;      // AoE radius in blocks

    // Supernova active ability
    private static final int ACTIVE_COOLDOWN = 200;         // 10 seconds (20 ticks/sec)
    /**
     * Caps stacks per target, so Starfire peaks at 5 + 5 × 2 = 15 and Supernova at 10 + 5 × 4 =
     * 30.
     */
    private static final int MAX_CONSTELLATION_STACKS = 5;  // Maximum marks per enemy
    private static final float STACK_DAMAGE_BONUS = 2.0f;   // +2 damage per stack on finisher

    // NBT keys for stat tracking
    private static final String NBT_TOTAL_MARKS = "TotalMarks";
    private static final String NBT_STARFIRE_PROCS = "StarfireProcs";
    private static final String NBT_DETONATIONS = "Detonations";
    private static final String NBT_STARFIRE_DAMAGE = "StarfireDamage";

    public OrionScytheItem(Tier tier, int attackDamageModifier, float attackSpeedModifier, Properties properties) {
        super(tier, attackDamageModifier, attackSpeedModifier, properties);
    }

    /**
     * Apply Constellation Mark on hit and potentially trigger Starfire
     */
    @Override
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        if (attacker instanceof Player player) {
            Level level = attacker.m_9236_();
            CompoundTag tag = stack.m_41784_();

            // Apply constellation mark
            applyConstellationMark(target, player, level);

            // Track total marks applied
            int totalMarks = tag.m_128451_(NBT_TOTAL_MARKS);
            tag.m_128405_(NBT_TOTAL_MARKS, totalMarks + 1);

            // Try to trigger Starfire
            if (level.f_46441_.m_188501_() < STARFIRE_CHANCE) {
                // This field is zeroed only when Starfire fires, right before the burst. The burst
                // normally hits this target too, since it was just marked and sits at the burst's
                // centre.
                target.f_19802_ = 0;
                triggerStarfire(stack, level, player, target);
            }

            return super.m_7579_(stack, target, attacker);
        }

        return super.m_7579_(stack, target, attacker);
    }

    /**
     * Apply or increment constellation mark on target
     * Stacks up to MAX_CONSTELLATION_STACKS (5)
     */
    private void applyConstellationMark(LivingEntity target, Player player, Level level) {
        CompoundTag data = target.getPersistentData();

        // Get current stacks (0 if no mark)
        int currentStacks = data.m_128451_("OrionConstellationStacks");

        // Increment stacks (max 5)
        int newStacks = Math.min(currentStacks + 1, MAX_CONSTELLATION_STACKS);

        // Store/update constellation data
        data.m_128405_("OrionConstellationStacks", newStacks);
        // Every hit pushes expiry 120 ticks past now, even at max stacks. At tick 1000 the mark
        // lasts until tick 1120.
        data.m_128356_("OrionConstellationEnd", level.m_46467_() + CONSTELLATION_DURATION);
        // The last player to hit takes ownership of the whole stack count. Marks owned by someone
        // else are invisible to this player's Starfire and Supernova.
        data.m_128362_("OrionOwner", player.m_20148_());

        // Apply visual effect (glowing)
        target.m_7292_(new MobEffectInstance(MobEffects.f_19619_, CONSTELLATION_DURATION, 0, false, true));

        // Celestial particles
        if (!level.f_46443_ && level instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(
                ParticleTypes.f_123810_,
                target.m_20185_(),
                target.m_20186_() + target.m_20206_(),
                target.m_20189_(),
                5 + (newStacks * 2), // More particles with more stacks
                0.3, 0.3, 0.3,
                0.05
            );

            serverLevel.m_8767_(
                ParticleTypes.f_123815_,
                target.m_20185_(),
                target.m_20186_() + target.m_20206_() / 2,
                target.m_20189_(),
                3,
                0.2, 0.2, 0.2,
                0.02
            );
        }

        // Notify player of stack increase
        if (newStacks > currentStacks) {
            player.m_5661_(
                Component.m_237113_("✦ Constellation x" + newStacks).m_130940_(ChatFormatting.AQUA),
                true
            );
        }
    }

    /**
     * Get constellation stack count on target
     * Returns 0 if no marks or expired
     */
    private int getConstellationStacks(LivingEntity target) {
        CompoundTag data = target.getPersistentData();

        // The three keys are always removed together, so a missing stack key means the target was
        // never marked, its mark expired, or it was detonated.
        if (!data.m_128441_("OrionConstellationStacks")) {
            return 0;
        }

        // Check if mark is still active
        long markEnd = data.m_128454_("OrionConstellationEnd");
        // The mark counts as expired on the end tick itself. Reading the stacks clears stale keys,
        // so every caller, including the range scan, also cleans up.
        if (target.m_9236_().m_46467_() >= markEnd) {
            // Mark expired, clear it
            data.m_128473_("OrionConstellationStacks");
            data.m_128473_("OrionConstellationEnd");
            data.m_128473_("OrionOwner");
            return 0;
        }

        return data.m_128451_("OrionConstellationStacks");
    }

    /**
     * Trigger Starfire AoE burst
     * Damages all enemies with constellation marks in radius based on their stacks
     */
    private void triggerStarfire(ItemStack stack, Level level, Player player, LivingEntity epicenter) {
        CompoundTag tag = stack.m_41784_();

        // Find all entities with constellation marks in radius
        List<LivingEntity> markedEnemies = findMarkedEnemies(level, player, epicenter.m_20182_(), STARFIRE_RADIUS);

        if (markedEnemies.isEmpty()) {
            return;
        }

        // Deal damage based on stack count to each marked enemy
        float totalDamage = 0;
        for (LivingEntity enemy : markedEnemies) {
            int stacks = getConstellationStacks(enemy);
            // Uses each enemy's own stacks, not the epicenter's. An enemy with 3 stacks takes 5 +
            // 3 × 2 = 11.
            float damage = STARFIRE_DAMAGE + (stacks * STACK_DAMAGE_BONUS);
            enemy.m_6469_(level.m_269111_().m_269075_(player), damage);
            totalDamage += damage;

            // Visual effect on each target
            if (level instanceof ServerLevel serverLevel) {
                spawnStarfireEffect(serverLevel, enemy);
            }
        }

        // Track proc stats
        int starfireProcs = tag.m_128451_(NBT_STARFIRE_PROCS);
        tag.m_128405_(NBT_STARFIRE_PROCS, starfireProcs + 1);

        float totalStarfireDamage = tag.m_128457_(NBT_STARFIRE_DAMAGE);
        tag.m_128350_(NBT_STARFIRE_DAMAGE, totalStarfireDamage + totalDamage);

        // Audio effect at the epicenter
        level.m_6263_(
            null,
            epicenter.m_20185_(),
            epicenter.m_20186_(),
            epicenter.m_20189_(),
            SoundEvents.f_11928_,
            SoundSource.PLAYERS,
            0.8f,
            1.5f
        );

        // Notify player
        player.m_5661_(
            Component.m_237113_("✦ Starfire! " + markedEnemies.size() + " hit")
                .m_130944_(ChatFormatting.LIGHT_PURPLE, ChatFormatting.BOLD),
            true
        );
    }

    /**
     * Right-click to detonate all marked enemies (Supernova active ability)
     */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);

        // Runs only on the server and only off cooldown. The client and on-cooldown uses fall
        // through to the second result.
        if (!level.f_46443_ && !player.m_36335_().m_41519_(this)) {
            activateSupernova(stack, level, player, hand);
            return InteractionResultHolder.m_19090_(stack);
        }

        return InteractionResultHolder.m_19098_(stack);
    }

    /**
     * SUPERNOVA: Detonate ALL marked enemies within 20 blocks based on their stacks
     */
    private void activateSupernova(ItemStack stack, Level level, Player player, InteractionHand hand) {
        CompoundTag tag = stack.m_41784_();

        // Find all marked enemies in radius
        List<LivingEntity> markedEnemies = findMarkedEnemies(level, player, player.m_20182_(), 20.0f);

        // An empty scan returns before the cooldown and durability cost, so a miss can be retried
        // at once.
        if (markedEnemies.isEmpty()) {
            player.m_5661_(
                Component.m_237113_("✦ No marked enemies nearby!")
                    .m_130940_(ChatFormatting.GRAY),
                true
            );
            return;
        }

        // Deal damage based on stacks on each marked enemy
        float totalDamage = 0;
        int totalDetonated = 0;

        for (LivingEntity enemy : markedEnemies) {
            int stacks = getConstellationStacks(enemy);
            // The scan already required stacks above 0. This re-check keeps a mark that lapsed
            // between scan and loop from being detonated.
            if (stacks > 0) {
                // Damage scaled to constellation stacks (2x multiplier)
                float damage = 10.0f + (stacks * STACK_DAMAGE_BONUS * 2);
                enemy.m_6469_(level.m_269111_().m_269075_(player), damage);
                totalDamage += damage;

                // Consume mark
                CompoundTag data = enemy.getPersistentData();
                // Marks are consumed one enemy at a time, inside the loop, so an enemy is never
                // detonated twice in one activation.
                data.m_128473_("OrionConstellationStacks");
                data.m_128473_("OrionConstellationEnd");
                data.m_128473_("OrionOwner");

                // Visual effect on each target
                if (level instanceof ServerLevel serverLevel) {
                    spawnSupernovaEffect(serverLevel, enemy, stacks);
                }

                totalDetonated++;
            }
        }

        // Track detonation stats
        int detonations = tag.m_128451_(NBT_DETONATIONS);
        // One per activation, however many enemies were detonated.
        tag.m_128405_(NBT_DETONATIONS, detonations + 1);

        float totalStarfireDamage = tag.m_128457_(NBT_STARFIRE_DAMAGE);
        // Supernova damage is added to the Starfire damage total, so the tooltip's Starfire figure
        // covers both.
        tag.m_128350_(NBT_STARFIRE_DAMAGE, totalStarfireDamage + totalDamage);

        // Celestial supernova effect on player
        if (level instanceof ServerLevel serverLevel) {
            Vec3 pos = player.m_20182_();
            serverLevel.m_8767_(
                ParticleTypes.f_123815_,
                pos.f_82479_, pos.f_82480_ + 1.0, pos.f_82481_,
                50,
                2.0, 2.0, 2.0,
                0.3
            );
        }

        // Audio
        level.m_6263_(
            null,
            player.m_20185_(),
            player.m_20186_(),
            player.m_20189_(),
            SoundEvents.f_11930_,
            SoundSource.PLAYERS,
            1.5f,
            1.0f
        );

        level.m_6263_(
            null,
            player.m_20185_(),
            player.m_20186_(),
            player.m_20189_(),
            SoundEvents.f_11860_,
            SoundSource.PLAYERS,
            0.5f,
            2.0f
        );

        // Notify player
        player.m_5661_(
            Component.m_237113_("✦ SUPERNOVA! " + totalDetonated + " detonated (" +
                String.format("%.0f", totalDamage) + " damage)")
                .m_130944_(ChatFormatting.LIGHT_PURPLE, ChatFormatting.BOLD),
            true
        );

        // Wear durability
        stack.m_41622_(2, player, (p) -> p.m_21190_(hand));

        // Set cooldown
        player.m_36335_().m_41524_(this, ACTIVE_COOLDOWN);
    }

    /**
     * Find all entities with active constellation marks in radius
     */
    private List<LivingEntity> findMarkedEnemies(Level level, Player player, Vec3 center, float radius) {
        // A box, not a sphere: horizontally ±radius, so corners reach radius × √2 (about 5.7
        // blocks for 4). Vertically it is always ±10, whatever the radius.
        AABB area = new AABB(
            center.f_82479_ - radius, center.f_82480_ - 10, center.f_82481_ - radius,
            center.f_82479_ + radius, center.f_82480_ + 10, center.f_82481_ + radius
        );

        return level.m_6443_(
            LivingEntity.class,
            area,
            entity -> {
                // Players are always excluded, because isAllyOf treats every player as an ally.
                if (entity == player || !entity.m_6084_() || isAllyOf(player, entity)) {
                    return false;
                }

                // Check if marked by this player
                CompoundTag data = entity.getPersistentData();
                // The owner key is checked before it is read. The stack check last also clears an
                // expired mark on this entity.
                return data.m_128403_("OrionOwner") &&
                       data.m_128342_("OrionOwner").equals(player.m_20148_()) &&
                       getConstellationStacks(entity) > 0;
            }
        );
    }

    /**
     * Visual effect for starfire hit
     */
    private void spawnStarfireEffect(ServerLevel level, LivingEntity target) {
        Vec3 pos = target.m_20182_();

        // Star burst
        level.m_8767_(
            ParticleTypes.f_123815_,
            pos.f_82479_, pos.f_82480_ + target.m_20206_() / 2, pos.f_82481_,
            20,
            0.5, 0.5, 0.5,
            0.2
        );

        // Sparks above the target
        level.m_8767_(
            ParticleTypes.f_123810_,
            pos.f_82479_, pos.f_82480_ + target.m_20206_(), pos.f_82481_,
            10,
            0.3, 0.3, 0.3,
            0.1
        );
    }

    /**
     * Visual effect for supernova detonation
     */
    private void spawnSupernovaEffect(ServerLevel level, LivingEntity target, int stacks) {
        Vec3 pos = target.m_20182_();

        // Massive burst (scaled to stacks)
        int particleCount = 30 + (stacks * 10);
        level.m_8767_(
            ParticleTypes.f_123815_,
            pos.f_82479_, pos.f_82480_ + target.m_20206_() / 2, pos.f_82481_,
            particleCount,
            1.0, 1.0, 1.0,
            0.3
        );

        // Explosion
        level.m_8767_(
            ParticleTypes.f_123747_,
            pos.f_82479_, pos.f_82480_ + target.m_20206_() / 2, pos.f_82481_,
            1,
            0.0, 0.0, 0.0,
            0.0
        );

        // Sparks above the target
        level.m_8767_(
            ParticleTypes.f_123810_,
            pos.f_82479_, pos.f_82480_ + target.m_20206_(), pos.f_82481_,
            20,
            0.5, 0.5, 0.5,
            0.2
        );
    }

    /**
     * Check if player and target are allies (team-based, not player-vs-player)
     */
    private boolean isAllyOf(Player player, LivingEntity target) {
        // The null check keeps two teamless entities from counting as allies.
        if (player.m_5647_() != null && player.m_5647_() == target.m_5647_()) {
            return true;
        }

        // Any player, on any team or none, is treated as an ally, so players can never be marked
        // targets for Starfire or Supernova.
        if (target instanceof Player) {
            return true;
        }

        return false;
    }

    /**
     * Visual indicator when player has marked enemies
     */
    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        if (!level.f_46443_ && entity instanceof Player player) {
            // Show marked enemies count in action bar
            if (selected && level.m_46467_() % 20 == 0) {
                List<LivingEntity> marked = findMarkedEnemies(level, player, player.m_20182_(), 20.0f);
                if (!marked.isEmpty()) {
                    player.m_5661_(
                        Component.m_237113_("✦ " + marked.size() + " marked enemies")
                            .m_130940_(ChatFormatting.AQUA),
                        true
                    );
                }
            }

            super.m_6883_(stack, level, entity, slot, selected);
        } else {
            super.m_6883_(stack, level, entity, slot, selected);
        }
    }

    /**
     * Enhanced tooltip showing weapon abilities and stats
     */
    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        super.m_7373_(stack, level, tooltip, flag);

        CompoundTag tag = stack.m_41784_();
        int totalMarks = tag.m_128451_(NBT_TOTAL_MARKS);
        int starfireProcs = tag.m_128451_(NBT_STARFIRE_PROCS);
        int detonations = tag.m_128451_(NBT_DETONATIONS);
        float starfireDamage = tag.m_128457_(NBT_STARFIRE_DAMAGE);

        // Pulsing celestial effect
        float pulse = 0.5f + 0.5f * Mth.m_14031_((level != null ? level.m_46467_() : 0) * 0.2f);
        int pulseColor = Mth.m_14169_(0.6f, 0.8f, 0.7f + pulse * 0.3f);

        tooltip.add(Component.m_237119_());
        tooltip.add(TooltipUtils.createBorderLine("✦", 32, pulseColor));
        tooltip.add(Component.m_237119_());

        // Constellation Mark Ability
        tooltip.add(createTooltipLine("✦ Constellation Mark", ChatFormatting.AQUA, true));
        tooltip.add(createTooltipLine("  ▸ Mark enemies with constellations", ChatFormatting.GRAY, false));
        // These numbers are fixed text and must be kept in step with the constants and the damage
        // formulas by hand.
        tooltip.add(createTooltipLine("  ▸ Stacks up to 5x (6s duration)", ChatFormatting.GRAY, false));
        tooltip.add(createTooltipLine("  ▸ 35% chance to trigger starfire", ChatFormatting.GRAY, false));
        tooltip.add(Component.m_237119_());

        // Starfire explanation
        tooltip.add(createTooltipLine("✦ Starfire", ChatFormatting.LIGHT_PURPLE, true));
        tooltip.add(createTooltipLine("  ▸ 5.0 base + 2.0 per stack", ChatFormatting.GRAY, false));
        tooltip.add(createTooltipLine("  ▸ Hits all marked enemies in 4 blocks", ChatFormatting.GRAY, false));
        tooltip.add(Component.m_237119_());

        // Supernova Active Ability
        tooltip.add(createTooltipLine("✦ Supernova (Right-click)", ChatFormatting.GOLD, true));
        tooltip.add(createTooltipLine("  ▸ Detonate ALL marked enemies (20 blocks)", ChatFormatting.GRAY, false));
        tooltip.add(createTooltipLine("  ▸ 2x starfire damage per enemy", ChatFormatting.GRAY, false));
        tooltip.add(createTooltipLine("  ▸ Consumes all marks", ChatFormatting.GRAY, false));
        tooltip.add(Component.m_237119_());

        // Stats
        tooltip.add(createStatLine("⚔ Base Damage", "5.0"));
        tooltip.add(createStatLine("💫 Stack Bonus", "+2.0 per stack"));
        tooltip.add(createStatLine("⏣ Max Stacks", "5"));
        tooltip.add(createStatLine("⌛ Cooldown", "10s"));

        // Statistics if any hits recorded
        if (totalMarks > 0 || starfireProcs > 0) {
            tooltip.add(Component.m_237119_());
            tooltip.add(createTooltipLine("  Statistics:", ChatFormatting.DARK_GRAY, true));
            if (totalMarks > 0) {
                tooltip.add(Component.m_237113_("    • Marks Applied: " + totalMarks)
                    .m_130940_(ChatFormatting.GRAY));
            }
            if (starfireProcs > 0) {
                tooltip.add(Component.m_237113_("    • Starfire Procs: " + starfireProcs)
                    .m_130940_(ChatFormatting.GRAY));
            }
            if (detonations > 0) {
                tooltip.add(Component.m_237113_("    • Supernovas: " + detonations)
                    .m_130940_(ChatFormatting.GRAY));
            }
            if (starfireDamage > 0) {
                tooltip.add(Component.m_237113_("    • Starfire Damage: " + String.format("%.0f", starfireDamage))
                    .m_130940_(ChatFormatting.GRAY));
            }
        }

        tooltip.add(Component.m_237119_());
        tooltip.add(Component.m_237113_("\"The hunter's constellation guides your strikes\"")
            .m_130944_(ChatFormatting.BLUE, ChatFormatting.ITALIC));
        tooltip.add(TooltipUtils.createBorderLine("✦", 32, pulseColor));
    }

    /**
     * Helper to create tooltip line with optional bold
     */
    private MutableComponent createTooltipLine(String text, ChatFormatting color, boolean bold) {
        return Component.m_237113_(text).m_130938_(style ->
            style.m_131140_(color).m_131136_(bold)
        );
    }

    /**
     * Helper to create stat line with formatted label and value
     */
    private MutableComponent createStatLine(String label, String value) {
        return Component.m_237113_("  ")
            .m_7220_(Component.m_237113_(label + ": ").m_130940_(ChatFormatting.DARK_AQUA))
            .m_7220_(Component.m_237113_(value).m_130940_(ChatFormatting.AQUA));
    }

}
