/*
 * Gives a sword a right-click ability on a cooldown: buffs the user, pushes and damages nearby
 * non-allied creatures, and keeps per-stack counters and a timed active flag in the stack's
 * CompoundTag. The use override calls activateCelestialBlessing, which applies effects, writes the
 * flag and end time, strikes targets through applyCelestialKnockback, draws particles, updates
 * counters, costs durability and then starts the cooldown. The flag is cleared by
 * updateBlessingStatus, which both the swing and inventory-tick overrides call. While the flag is
 * set, the static shouldNegateFallDamage reports true for a held sword and counts each save. The
 * tooltip reads the same tag keys to show timing and statistics.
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
import net.minecraft.world.damagesource.DamageSource;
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

public class HeavenlySwordItem extends SwordItem {

    /**
     * Passed to the cooldown object as the last step of each activation; the tooltip divides it by
     * 20 and shows 18s.
     */
    private static final int COOLDOWN = 360;
    /**
     * Half-width of the search box on two axes, giving an 8-block square, while the third axis
     * runs from 2 below to 3 above the player; the tooltip shows (int)4.0f as 4.
     */
    private static final float KNOCKBACK_RADIUS = 4.0f;
    private static final float KNOCKBACK_STRENGTH = 1.5f;
    /**
     * Applied to every struck entity; the tooltip prints the float as "6.0".
     */
    private static final float DIVINE_DAMAGE = 6.0f;
    /**
     * Also sets the blessing length: BLESSING_END is the current time plus 200, shown in the
     * tooltip as 10s.
     */
    private static final int SLOW_FALL_DURATION = 200;
    private static final int ABSORPTION_DURATION = 200;
    private static final int ABSORPTION_AMPLIFIER = 1;
    private static final int REGENERATION_DURATION = 200;
    private static final int REGENERATION_AMPLIFIER = 1;
    /**
     * Used for the effect given both to the user and to each struck entity; the two differ only in
     * the last constructor flag.
     */
    private static final int GRACE_DURATION = 100;
    private static final float GRACE_DAMAGE_REDUCTION = 0.3f;
    /**
     * Number of steps in the rising spiral drawn by spawnBlessingEffects.
     */
    private static final int PARTICLE_COUNT = 60;
    /**
     * The aura is drawn only on ticks where the level time modulo 20 is zero.
     */
    private static final int AURA_PARTICLE_INTERVAL = 20;

    /**
     * These keys are shared by activation, the fall check, the status update and the tooltip, so
     * each must match across all of them.
     */
    private static final String NBT_TOTAL_USES = "TotalUses";
    private static final String NBT_ENEMIES_KNOCKED = "EnemiesKnocked";
    private static final String NBT_FALL_SAVES = "FallSaves";
    private static final String NBT_BLESSING_ACTIVE = "BlessingActive";
    private static final String NBT_BLESSING_END = "BlessingEnd";

    public HeavenlySwordItem(Tier tier, int attackDamageModifier, float attackSpeedModifier, Item.Properties properties) {
        super(tier, attackDamageModifier, attackSpeedModifier, properties);
    }

    /**
     * Activates only when f_46443_ is false and the cooldown object does not report this item,
     * returning the m_19090_ holder; every other call returns the m_19098_ holder with the stack
     * unchanged.
     */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack itemStack = player.m_21120_(hand);

        if (!level.f_46443_ && !player.m_36335_().m_41519_(this)) {
            activateCelestialBlessing(itemStack, level, player, hand);
            return InteractionResultHolder.m_19090_(itemStack);
        }

        return InteractionResultHolder.m_19098_(itemStack);
    }

    /**
     * The steps run in this order: effects, then the flag and end time, then the strike whose
     * count feeds the counters and the message, and the cooldown last.
     */
    private void activateCelestialBlessing(ItemStack itemStack, Level level, Player player, InteractionHand hand) {
        CompoundTag tag = itemStack.m_41784_();
        long currentTime = level.m_46467_();

        // Four effect instances are passed to the player; the first three have their last flag
        // true and the fourth false, and two use amplifier 1.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19591_, SLOW_FALL_DURATION, 0, false, true));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19617_, ABSORPTION_DURATION, ABSORPTION_AMPLIFIER, false, true));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, REGENERATION_DURATION, REGENERATION_AMPLIFIER, false, true));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19619_, GRACE_DURATION, 0, false, false));

        // For example, activating at time 1000 stores an end of 1200, and updateBlessingStatus
        // clears the flag at the first call with time 1200 or later.
        tag.m_128379_(NBT_BLESSING_ACTIVE, true);
        tag.m_128356_(NBT_BLESSING_END, currentTime + SLOW_FALL_DURATION);

        int enemiesKnocked = applyCelestialKnockback(level, player);

        spawnBlessingEffects(level, player);

        // Counters accumulate across uses: three activations striking 2, 0 and 5 entities leave
        // TotalUses at 3 and EnemiesKnocked at 7.
        int totalUses = tag.m_128451_(NBT_TOTAL_USES);
        tag.m_128405_(NBT_TOTAL_USES, totalUses + 1);

        int totalEnemiesKnocked = tag.m_128451_(NBT_ENEMIES_KNOCKED);
        tag.m_128405_(NBT_ENEMIES_KNOCKED, totalEnemiesKnocked + enemiesKnocked);

        // Both sounds play at the player's position, with null as the first argument.
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_12513_, SoundSource.PLAYERS, 1.0f, 1.2f);
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_144243_, SoundSource.AMBIENT, 0.8f, 1.5f);

        // The message reports the count returned by applyCelestialKnockback, and true is passed as
        // the second argument.
        player.m_5661_(Component.m_237113_("✦ Celestial Blessing! " + enemiesKnocked + " enemies struck")
                .m_130944_(ChatFormatting.AQUA, ChatFormatting.BOLD), true);

        // Each activation costs 1 durability; the callback passes the same hand that was used.
        itemStack.m_41622_(1, player, (p) -> p.m_21190_(hand));
        // Set after every other step, so the check in the use method blocks the next activation
        // for 360 ticks.
        player.m_36335_().m_41524_(this, COOLDOWN);
    }

    /**
     * Finds living entities around the player, moves and damages each one, and returns how many
     * were found.
     */
    private int applyCelestialKnockback(Level level, Player player) {
        Vec3 playerPos = player.m_20182_();
        List<LivingEntity> nearbyEnemies = level.m_6443_(
                LivingEntity.class,
                new AABB(
                        playerPos.f_82479_ - KNOCKBACK_RADIUS, playerPos.f_82480_ - 2, playerPos.f_82481_ - KNOCKBACK_RADIUS,
                        playerPos.f_82479_ + KNOCKBACK_RADIUS, playerPos.f_82480_ + 3, playerPos.f_82481_ + KNOCKBACK_RADIUS
                ),
                entity -> entity != player &&
                        entity.m_6084_() &&
                        !isAllyOf(player, entity)
        );

        for (LivingEntity enemy : nearbyEnemies) {
            // The offset from the player to the enemy is turned into a direction and scaled by
            // KNOCKBACK_STRENGTH.
            Vec3 direction = enemy.m_20182_().m_82546_(playerPos).m_82541_();
            Vec3 knockback = direction.m_82490_(KNOCKBACK_STRENGTH);

            // Only the two components that the box spans by KNOCKBACK_RADIUS come from the
            // knockback vector; the middle one is fixed at 0.5. f_19864_ is then set to true.
            enemy.m_20334_(knockback.f_82479_, 0.5, knockback.f_82481_);
            enemy.f_19864_ = true;

            // A new damage source is built from the player for each enemy.
            DamageSource divineDamage = level.m_269111_().m_269075_(player);
            enemy.m_6469_(divineDamage, DIVINE_DAMAGE);
            enemy.m_7292_(new MobEffectInstance(MobEffects.f_19619_, GRACE_DURATION, 0, false, true));

            if (level instanceof ServerLevel serverLevel) {
                serverLevel.m_8767_(
                        ParticleTypes.f_175830_,
                        enemy.m_20185_(), enemy.m_20186_() + enemy.m_20206_() / 2.0f, enemy.m_20189_(),
                        12, 0.3, 0.3, 0.3, 0.1
                );
                serverLevel.m_8767_(
                        ParticleTypes.f_123809_,
                        enemy.m_20185_(), enemy.m_20186_() + enemy.m_20206_(), enemy.m_20189_(),
                        8, 0.2, 0.2, 0.2, 0.05
                );
            }
        }

        // Counts every entity the filter matched, whatever the damage call did.
        return nearbyEnemies.size();
    }

    /**
     * Draws particles only when the level is a ServerLevel: three flat rings, a rising spiral and
     * a burst at the feet.
     */
    private void spawnBlessingEffects(Level level, Player player) {
        if (level instanceof ServerLevel serverLevel) {
            Vec3 center = player.m_20182_();

            for (int ring = 0; ring < 3; ring++) {
                // Rings 0 to 2 have radii 1, 2 and 3, with 16, 24 and 32 points (72 in all), at
                // heights +0.5, +0.8 and +1.1; the first ring's points are 22.5 degrees apart.
                double radius = 1.0 + ring * 1.0;
                int particleCount = 16 + ring * 8;

                for (int i = 0; i < particleCount; i++) {
                    double angle = 2 * Math.PI * i / particleCount;
                    double px = center.f_82479_ + radius * Math.cos(angle);
                    double pz = center.f_82481_ + radius * Math.sin(angle);
                    double py = center.f_82480_ + 0.5 + ring * 0.3;

                    serverLevel.m_8767_(
                            ParticleTypes.f_123809_,
                            px, py, pz,
                            1,
                            0, 0.1, 0, 0.02
                    );
                }
            }

            // Rising spiral that narrows as it climbs
            for (int i = 0; i < PARTICLE_COUNT; i++) {
                // t runs from 0 to 59/60, so the spiral makes two full turns (4π), its radius
                // shrinks from 1.5 to 0.025, and its height climbs from 0 to 2.95.
                double t = (double) i / PARTICLE_COUNT;
                double angle = t * Math.PI * 4;
                double radius = 1.5 * (1 - t);
                double height = t * 3.0;

                double px = center.f_82479_ + radius * Math.cos(angle);
                double pz = center.f_82481_ + radius * Math.sin(angle);
                double py = center.f_82480_ + height;

                serverLevel.m_8767_(
                        ParticleTypes.f_123809_,
                        px, py, pz,
                        1,
                        0, 0.05, 0, 0.0
                );

                // Steps 0, 10, 20, 30, 40 and 50 each add one extra particle, six in all.
                if (i % 10 == 0) {
                    serverLevel.m_8767_(
                            ParticleTypes.f_175830_,
                            px, py, pz,
                            1,
                            0, 0, 0, 0
                    );
                }
            }

            // A burst of 20 particles just above the feet, spread 1.0 on the two horizontal axes
            // and 0 vertically.
            serverLevel.m_8767_(
                    ParticleTypes.f_123796_,
                    center.f_82479_, center.f_82480_ + 0.1, center.f_82481_,
                    20,
                    1.0, 0, 1.0, 0.05
            );
        }
    }

    // Team members and all other players are never hit by the blessing
    private boolean isAllyOf(Player player, LivingEntity entity) {
        // The non-null guard stops two teamless entities from matching, because null == null would
        // otherwise mark every teamless entity as an ally.
        if (player.m_5647_() != null && player.m_5647_() == entity.m_5647_()) {
            return true;
        }

        if (entity instanceof Player) {
            return true;
        }

        return false;
    }

    /**
     * Refreshes the flag only for players and only when f_46443_ is false, and always returns the
     * parent's result.
     */
    @Override
    public boolean onEntitySwing(ItemStack stack, LivingEntity entity) {
        if (entity instanceof Player player && !entity.m_9236_().f_46443_) {
            updateBlessingStatus(stack, player);
        }
        return super.onEntitySwing(stack, entity);
    }

    /**
     * This only ever clears the flag, once the level time reaches the stored end; only activation
     * sets it.
     */
    private void updateBlessingStatus(ItemStack stack, Player player) {
        CompoundTag tag = stack.m_41784_();
        long currentTime = player.m_9236_().m_46467_();
        long blessingEnd = tag.m_128454_(NBT_BLESSING_END);

        if (currentTime >= blessingEnd && tag.m_128471_(NBT_BLESSING_ACTIVE)) {
            tag.m_128379_(NBT_BLESSING_ACTIVE, false);
        }
    }

    /**
     * Checks the main hand first and the off hand second. A held sword with the flag set counts
     * one save and returns true; otherwise the method returns false.
     */
    public static boolean shouldNegateFallDamage(Player player, float fallDistance) {
        ItemStack mainHand = player.m_21205_();

        if (mainHand.m_41720_() instanceof HeavenlySwordItem) {
            CompoundTag tag = mainHand.m_41784_();

            // The counter rises on every call that returns true, so FallSaves counts calls rather
            // than distinct falls.
            if (tag.m_128471_(NBT_BLESSING_ACTIVE)) {
                int fallSaves = tag.m_128451_(NBT_FALL_SAVES);
                tag.m_128405_(NBT_FALL_SAVES, fallSaves + 1);

                if (player.m_9236_() instanceof ServerLevel serverLevel) {
                    serverLevel.m_8767_(
                            ParticleTypes.f_123796_,
                            player.m_20185_(), player.m_20186_(), player.m_20189_(),
                            15, 0.3, 0.0, 0.3, 0.05
                    );
                    serverLevel.m_8767_(
                            ParticleTypes.f_123809_,
                            player.m_20185_(), player.m_20186_() + 0.5, player.m_20189_(),
                            10, 0.5, 0.2, 0.5, 0.02
                    );
                }

                // Only the main-hand branch plays this sound, draws particles and sends the
                // message.
                player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                        SoundEvents.f_144245_, SoundSource.PLAYERS, 0.5f, 1.5f);

                player.m_5661_(Component.m_237113_("✦ Divine Protection!")
                        .m_130940_(ChatFormatting.AQUA), true);

                return true;
            }
        }

        // Reached only when the main-hand item is not this sword or its flag is not set; this
        // branch only counts the save.
        ItemStack offHand = player.m_21206_();
        if (offHand.m_41720_() instanceof HeavenlySwordItem) {
            CompoundTag tag = offHand.m_41784_();
            if (tag.m_128471_(NBT_BLESSING_ACTIVE)) {
                int fallSaves = tag.m_128451_(NBT_FALL_SAVES);
                tag.m_128405_(NBT_FALL_SAVES, fallSaves + 1);
                return true;
            }
        }

        return false;
    }

    /**
     * On each call for a player holder where f_46443_ is false, it refreshes the flag, then draws
     * the aura only if the slot is selected and the blessing is still active; the parent method is
     * always called at the end.
     */
    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        if (!level.f_46443_ && entity instanceof Player player) {
            CompoundTag tag = stack.m_41784_();

            updateBlessingStatus(stack, player);

            if (selected && tag.m_128471_(NBT_BLESSING_ACTIVE)) {
                long currentTime = level.m_46467_();

                // For example, at times 1200 and 1220 the aura is drawn, and on the 19 ticks
                // between them it is not.
                if (currentTime % AURA_PARTICLE_INTERVAL == 0) {
                    if (level instanceof ServerLevel serverLevel) {
                        spawnAuraParticles(serverLevel, player);
                    }
                }
            }
        }
        super.m_6883_(stack, level, entity, slot, selected);
    }

    /**
     * Draws eight particles 45 degrees apart on a circle of radius 1, one block above the player's
     * position.
     */
    private void spawnAuraParticles(ServerLevel level, Player player) {
        Vec3 center = player.m_20182_();

        for (int i = 0; i < 8; i++) {
            double angle = 2 * Math.PI * i / 8;
            double radius = 1.0;
            double px = center.f_82479_ + radius * Math.cos(angle);
            double pz = center.f_82481_ + radius * Math.sin(angle);
            double py = center.f_82480_ + 1.0;

            level.m_8767_(
                    ParticleTypes.f_123809_,
                    px, py, pz,
                    1,
                    0, 0.1, 0, 0.02
            );
        }
    }

    /**
     * Builds a bordered tooltip: an optional live timer, ability text, effect list and stat lines
     * taken from the constants, then counters read from the tag.
     */
    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> components, TooltipFlag tooltipFlag) {
        super.m_7373_(stack, level, components, tooltipFlag);

        CompoundTag tag = stack.m_41784_();
        int totalUses = tag.m_128451_(NBT_TOTAL_USES);
        int enemiesKnocked = tag.m_128451_(NBT_ENEMIES_KNOCKED);
        int fallSaves = tag.m_128451_(NBT_FALL_SAVES);
        boolean isActive = tag.m_128471_(NBT_BLESSING_ACTIVE);

        // The time is scaled by 0.2 and passed through Mth.m_14031_; with a null level the time is
        // taken as 0, so the colour stays fixed.
        float animation = 0.6f + 0.4f * Mth.m_14031_((level != null ? level.m_46467_() : 0) * 0.2f);
        int borderColor = Mth.m_14169_(0.55f, 0.6f, 0.8f + animation * 0.2f);

        components.add(Component.m_237119_());
        components.add(TooltipUtils.createBorderLine("✦", 32, borderColor));

        // The remaining time uses integer division: with an end of 1200 and a time of 1015, 185
        // ticks show as 9s.
        if (isActive && level != null) {
            long currentTime = level.m_46467_();
            long blessingEnd = tag.m_128454_(NBT_BLESSING_END);
            long remainingTicks = blessingEnd - currentTime;
            int remainingSeconds = (int) (remainingTicks / 20);

            components.add(Component.m_237119_());
            components.add(Component.m_237113_("  ✦ BLESSING ACTIVE: " + remainingSeconds + "s")
                    .m_130944_(ChatFormatting.AQUA, ChatFormatting.BOLD));
        }

        components.add(Component.m_237119_());
        components.add(createTooltipLine("✦ Celestial Blessing", ChatFormatting.AQUA, true));
        // All figures come from the constants: 4 blocks, 6.0 damage and 10s durations.
        components.add(createTooltipLine("  ▸ Knock back enemies in " + (int)KNOCKBACK_RADIUS + " blocks", ChatFormatting.GRAY, false));
        components.add(createTooltipLine("  ▸ Deal " + DIVINE_DAMAGE + " divine damage", ChatFormatting.GRAY, false));
        components.add(createTooltipLine("  ▸ Grants powerful buffs", ChatFormatting.GRAY, false));

        components.add(Component.m_237119_());
        components.add(createTooltipLine("  Blessing Effects:", ChatFormatting.DARK_AQUA, true));
        components.add(createTooltipLine("    • Slow Falling (" + (SLOW_FALL_DURATION/20) + "s)", ChatFormatting.GRAY, false));
        // The hearts figure is ABSORPTION_AMPLIFIER times 2, which gives +2; the "II" text is a
        // literal.
        components.add(createTooltipLine("    • Absorption II (" + (ABSORPTION_DURATION/20) + "s) +" + (ABSORPTION_AMPLIFIER*2) + " hearts", ChatFormatting.GRAY, false));
        components.add(createTooltipLine("    • Regeneration II (" + (REGENERATION_DURATION/20) + "s)", ChatFormatting.GRAY, false));
        components.add(createTooltipLine("    • Negates fall damage during blessing", ChatFormatting.GRAY, false));

        components.add(Component.m_237119_());
        components.add(createStatLine("⏣ Radius", (int)KNOCKBACK_RADIUS + " blocks"));
        components.add(createStatLine("⚔ Divine Damage", String.valueOf(DIVINE_DAMAGE)));
        components.add(createStatLine("⏱ Duration", (SLOW_FALL_DURATION/20) + "s"));
        components.add(createStatLine("⌛ Cooldown", (COOLDOWN/20) + "s"));
        components.add(createStatLine("🔧 Durability Cost", "1 per use"));

        // The section appears only if at least one counter is positive, and each line inside it
        // has its own check.
        if (totalUses > 0 || enemiesKnocked > 0 || fallSaves > 0) {
            components.add(Component.m_237119_());
            components.add(createTooltipLine("  Statistics:", ChatFormatting.DARK_GRAY, true));

            if (totalUses > 0) {
                components.add(Component.m_237113_("    • Blessings Used: " + totalUses)
                        .m_130940_(ChatFormatting.GRAY));
            }
            if (enemiesKnocked > 0) {
                components.add(Component.m_237113_("    • Enemies Struck: " + enemiesKnocked)
                        .m_130940_(ChatFormatting.GRAY));
            }
            if (fallSaves > 0) {
                components.add(Component.m_237113_("    • Fall Damage Negated: " + fallSaves + "x")
                        .m_130940_(ChatFormatting.GRAY));
            }
        }

        components.add(Component.m_237119_());
        components.add(Component.m_237113_("\"The heavens bestow their protection\"")
                .m_130944_(ChatFormatting.DARK_AQUA, ChatFormatting.ITALIC));

        // Reuses the same borderColor, so the top and bottom borders always match.
        components.add(TooltipUtils.createBorderLine("✦", 32, borderColor));
    }

    /**
     * Applies the colour and the bold setting through a single style update.
     */
    private MutableComponent createTooltipLine(String text, ChatFormatting color, boolean bold) {
        return Component.m_237113_(text)
                .m_130938_(style -> style.m_131140_(color).m_131136_(bold));
    }

    /**
     * Joins three parts: a two-space indent, the label plus ": " in DARK_AQUA, and the value in
     * AQUA.
     */
    private MutableComponent createStatLine(String stat, String value) {
        return Component.m_237113_("  ")
                .m_7220_(Component.m_237113_(stat + ": ")
                        .m_130940_(ChatFormatting.DARK_AQUA))
                .m_7220_(Component.m_237113_(value)
                        .m_130940_(ChatFormatting.AQUA));
    }
}
