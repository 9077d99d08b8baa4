/*
 * Implements a sword whose hunter mode is stored per stack in two tag keys: HunterModeActive and
 * HunterModeEnd, where the end is an absolute level time in ticks. m_7203_ turns the mode on and
 * starts a cooldown. m_7579_ adds bonus damage against mobs accepted by isUndeadOrNetherMob, and
 * while the mode lasts it calls createShockwave and extends the end time on qualifying kills. Both
 * m_6883_ and m_7579_ compare the level time with HunterModeEnd and clear the flag once it is
 * reached, so the mode ends on whichever of them runs first. m_7373_ builds the tooltip from the
 * same keys.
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
import net.minecraft.world.entity.MobType;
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
 * Holds no per-instance state; everything that changes lives in the stack's tag, so each stack
 * carries its own mode and timer.
 */
public class DemonSlayerItem extends SwordItem {

    private static final int COOLDOWN_TICKS = 300; // 15 seconds
    private static final int BASE_MODE_DURATION = 200; // 10 seconds
    private static final int KILL_EXTENSION = 40; // +2 seconds per demon kill
    /**
     * Caps the end time relative to the level time of the kill, not of activation, so the end is
     * never pushed more than 600 ticks past the kill.
     */
    private static final int MAX_MODE_DURATION = 600; // 30 seconds max

    // Bonus damage against Undead and Nether creatures (Demons)
    private static final float UNDEAD_BONUS_DAMAGE = 6.0F;

    // Holy shockwave configuration
    private static final float SHOCKWAVE_DAMAGE = 4.0F;
    /**
     * Used as the half-width of a square search box on x and z, so entities near its corners, up
     * to about 5.66 blocks away horizontally, are still hit; the ring particles use 0.8 of it,
     * which is 3.2 blocks.
     */
    private static final double SHOCKWAVE_RADIUS = 4.0;

    public DemonSlayerItem(Tier tier, int attackDamageModifier, float attackSpeedModifier, Item.Properties properties) {
        super(tier, attackDamageModifier, attackSpeedModifier, properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);

        // When level.f_46443_ is true, or when the player's m_36335_() tracker reports this item
        // through m_41519_, the method only returns the stack; the m_41524_ call below puts the
        // item on that tracker, so reactivation waits COOLDOWN_TICKS.
        if (!level.f_46443_ && !player.m_36335_().m_41519_(this)) {
            CompoundTag nbt = stack.m_41784_();

            // Activate Demon Hunter Mode
            nbt.m_128356_("HunterModeEnd", level.m_46467_() + BASE_MODE_DURATION);
            // Reactivating always overwrites the end with the current time plus 200 (level time
            // 1000 gives 1200), which discards any longer remaining time earned from kill
            // extensions.
            nbt.m_128379_("HunterModeActive", true);

            // Particle effects burst
            if (level instanceof ServerLevel serverLevel) {
                Vec3 pos = player.m_20182_();
                // Holy flames burst
                for (int i = 0; i < 50; i++) {
                    // Scatters 50 particles over a 2 by 2 horizontal square centred on the
                    // position from m_20182_, at heights from 0 up to 2 blocks above it.
                    double x = (Math.random() - 0.5) * 2.0;
                    double y = Math.random() * 2.0;
                    double z = (Math.random() - 0.5) * 2.0;
                    serverLevel.m_8767_(ParticleTypes.f_123784_,
                            pos.f_82479_ + x, pos.f_82480_ + y, pos.f_82481_ + z,
                            1, 0, 0, 0, 0.05);
                }
                // Holy aura ring
                for (int i = 0; i < 30; i++) {
                    // Places 30 points evenly on a circle of radius 1.5 one block above that
                    // position, 12 degrees (2π/30) apart.
                    double angle = (Math.PI * 2 * i) / 30;
                    double x = Math.cos(angle) * 1.5;
                    double z = Math.sin(angle) * 1.5;
                    serverLevel.m_8767_(ParticleTypes.f_123745_,
                            pos.f_82479_ + x, pos.f_82480_ + 1.0, pos.f_82481_ + z,
                            1, 0, 0.1, 0, 0.01);
                }
            }

            // Activation sound
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_12563_, SoundSource.PLAYERS, 0.8F, 1.5F);

            player.m_5661_(
                    Component.m_237113_("§c§l⚔ DEMON HUNTER MODE ACTIVATED ⚔")
                            .m_130940_(ChatFormatting.BOLD),
                    true);

            // The effect lasts BASE_MODE_DURATION ticks from activation and is not lengthened by
            // kill extensions, so after an extension the mode can outlast it.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19607_, BASE_MODE_DURATION, 0, false, false));

            // Costs one point of durability per activation; the callback receives the player and
            // calls m_21190_ with the hand that was used.
            stack.m_41622_(1, player, p -> p.m_21190_(hand));
            player.m_36335_().m_41524_(this, COOLDOWN_TICKS);

            return InteractionResultHolder.m_19090_(stack);
        }

        return InteractionResultHolder.m_19098_(stack);
    }

    @Override
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        CompoundTag nbt = stack.m_41784_();
        Level level = attacker.m_9236_();

        // Bonus damage against Undead and Nether mobs (always active)
        if (isUndeadOrNetherMob(target)) {
            // The bonus applies on every hit, in mode or not, as a separate 6.0 m_6469_ hit built
            // from the player; when the attacker is not a Player, no bonus, particles or sound
            // happen.
            if (attacker instanceof Player player) {
                target.f_19802_ = 0;
                target.m_6469_(level.m_269111_().m_269075_(player), UNDEAD_BONUS_DAMAGE);

                // Visual effect
                if (level instanceof ServerLevel serverLevel) {
                    serverLevel.m_8767_(ParticleTypes.f_123745_,
                            target.m_20185_(), target.m_20186_() + target.m_20206_() / 2.0, target.m_20189_(),
                            15, 0.3, 0.3, 0.3, 0.05);
                }

                level.m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(),
                        SoundEvents.f_12608_, SoundSource.PLAYERS, 0.5F, 1.8F);
            }
        }

        // The mode logic runs after the bonus hit, so the kill check below sees the target as it
        // is after both the bonus hit and the shockwave.
        if (nbt.m_128471_("HunterModeActive")) {
            long currentTime = level.m_46467_();
            long modeEnd = nbt.m_128454_("HunterModeEnd");

            if (currentTime < modeEnd) {
                // Holy shockwave on hit (works on all enemies during mode)
                if (attacker instanceof Player player) {
                    // Passes whether the struck target itself qualifies, which sets the damage to
                    // nearby mobs at 6.0 instead of 4.0; the struck target is excluded from the
                    // shockwave's own damage.
                    createShockwave(level, target, player, isUndeadOrNetherMob(target));
                }

                // Extend duration on Undead/Nether kill
                if (!target.m_6084_() && isUndeadOrNetherMob(target)) {
                    // Example: at time 1000 with end 1590, min(1630, 1600) gives 1600, so the cap
                    // decides; with end 1200 it gives min(1240, 1600) = 1240, the full +40.
                    long newEnd = Math.min(modeEnd + KILL_EXTENSION, currentTime + MAX_MODE_DURATION);
                    nbt.m_128356_("HunterModeEnd", newEnd);

                    if (attacker instanceof Player player) {
                        player.m_5661_(
                                Component.m_237113_("§6+2s Demon Hunter Mode!")
                                        .m_130940_(ChatFormatting.GOLD),
                                true);
                    }

                    if (level instanceof ServerLevel serverLevel) {
                        serverLevel.m_8767_(ParticleTypes.f_123746_,
                                target.m_20185_(), target.m_20186_() + 1.0, target.m_20189_(),
                                20, 0.5, 0.5, 0.5, 0.1);
                    }
                }
            } else {
                // A hit at or after the end time only clears the flag and sends the message, and
                // skips every mode effect for that hit.
                nbt.m_128379_("HunterModeActive", false);
                if (attacker instanceof Player player) {
                    player.m_5661_(
                            Component.m_237113_("§7Demon Hunter Mode ended")
                                    .m_130940_(ChatFormatting.GRAY),
                            true);
                }
            }
        }

        // Returns the superclass result unchanged, so the base hit handling still runs after the
        // extra effects.
        return super.m_7579_(stack, target, attacker);
    }

    /**
     * Creates a holy shockwave centered on the hit position.
     * Deals damage to all undead/nether mobs in radius.
     */
    private void createShockwave(Level level, LivingEntity center, Player player, boolean enhanced) {
        // All the work, including the sound, happens only for a ServerLevel; for any other level
        // the call does nothing.
        if (level instanceof ServerLevel serverLevel) {
            Vec3 centerPos = center.m_20182_();

            // Find and damage nearby undead/nether mobs
            AABB area = new AABB(
                    centerPos.f_82479_ - SHOCKWAVE_RADIUS, centerPos.f_82480_ - 2, centerPos.f_82481_ - SHOCKWAVE_RADIUS,
                    centerPos.f_82479_ + SHOCKWAVE_RADIUS, centerPos.f_82480_ + 3, centerPos.f_82481_ + SHOCKWAVE_RADIUS);

            // The box runs from 2 below to 3 above the centre; the filter drops the player and the
            // struck entity and keeps those whose m_6084_() is true, and only those that also pass
            // isUndeadOrNetherMob take damage.
            List<LivingEntity> nearbyEntities = level.m_6443_(LivingEntity.class, area,
                    e -> e != player && e != center && e.m_6084_());

            float damage = enhanced ? UNDEAD_BONUS_DAMAGE : SHOCKWAVE_DAMAGE;
            for (LivingEntity entity : nearbyEntities) {
                if (isUndeadOrNetherMob(entity)) {
                    entity.m_6469_(level.m_269111_().m_269075_(player), damage);

                    // Knockback
                    Vec3 knockback = entity.m_20182_().m_82546_(centerPos).m_82541_().m_82490_(0.3);
                    // Adds to the current motion rather than replacing it: x and z come from the
                    // centre-to-entity vector after m_82541_ and m_82490_(0.3), and 0.2 is added
                    // on y.
                    entity.m_20256_(entity.m_20184_().m_82520_(knockback.f_82479_, 0.2, knockback.f_82481_));
                }
            }

            // Expanding ring particles
            for (int i = 0; i < 20; i++) {
                double angle = (Math.PI * 2 * i) / 20;
                double x = Math.cos(angle) * (SHOCKWAVE_RADIUS * 0.8);
                double z = Math.sin(angle) * (SHOCKWAVE_RADIUS * 0.8);
                serverLevel.m_8767_(ParticleTypes.f_123744_,
                        centerPos.f_82479_ + x, centerPos.f_82480_ + 0.1, centerPos.f_82481_ + z,
                        1, 0, 0, 0, 0.05);
            }

            // Impact sound (always play)
            level.m_6263_(null, centerPos.f_82479_, centerPos.f_82480_, centerPos.f_82481_,
                    SoundEvents.f_11913_, SoundSource.PLAYERS, 0.3F, 2.0F);
        }
    }

    /**
     * Check if entity is Undead or Nether mob (demons).
     * Uses entity type and known Nether mobs.
     */
    private boolean isUndeadOrNetherMob(LivingEntity entity) {
        // Check MobType for undead
        if (entity.m_6336_() == MobType.f_21641_) {
            // Entities that fail this check fall through to a substring test on the lower-cased
            // toString() of m_6095_(), so any type whose text contains one of the seven words
            // counts, wherever the word appears in the name.
            return true;
        }

        // Check known Nether mobs by entity type
        String entityTypeName = entity.m_6095_().toString().toLowerCase();

        // Nether mobs (demons/hellish creatures)
        return entityTypeName.contains("blaze") ||
                entityTypeName.contains("ghast") ||
                entityTypeName.contains("piglin") ||
                entityTypeName.contains("hoglin") ||
                entityTypeName.contains("magma") ||
                entityTypeName.contains("wither") ||
                entityTypeName.contains("strider");
    }

    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        // Runs only when level.f_46443_ is false and the holder is a Player; for any other holder
        // this path never clears an expired flag.
        if (!level.f_46443_ && entity instanceof Player player) {
            CompoundTag nbt = stack.m_41784_();

            if (nbt.m_128471_("HunterModeActive")) {
                long currentTime = level.m_46467_();
                long modeEnd = nbt.m_128454_("HunterModeEnd");

                if (currentTime < modeEnd) {
                    // Display remaining time when selected
                    if (selected) {
                        // Seconds round down: 250 ticks left shows 12s, and the last 19 ticks show
                        // 0s.
                        int remainingTicks = (int) (modeEnd - currentTime);
                        int remainingSeconds = remainingTicks / 20;

                        player.m_5661_(
                                Component.m_237113_("§c⚔ Demon Hunter: " + remainingSeconds + "s")
                                        .m_130944_(ChatFormatting.RED, ChatFormatting.BOLD),
                                true);
                    }

                    // Ambient holy particles (every 10 ticks)
                    if (currentTime % 10 == 0 && level instanceof ServerLevel serverLevel) {
                        // Runs when the level time is divisible by 10 and spawns three particles
                        // in a 1.5 by 1.5 square up to 2 blocks high; the phase comes from level
                        // time, not from activation, so all active stacks pulse together.
                        Vec3 pos = player.m_20182_();
                        for (int i = 0; i < 3; i++) {
                            double x = (Math.random() - 0.5) * 1.5;
                            double y = Math.random() * 2.0;
                            double z = (Math.random() - 0.5) * 1.5;
                            serverLevel.m_8767_(ParticleTypes.f_123784_,
                                    pos.f_82479_ + x, pos.f_82480_ + y, pos.f_82481_ + z,
                                    1, 0, 0, 0, 0.02);
                        }
                    }
                } else {
                    // Mode expired
                    nbt.m_128379_("HunterModeActive", false);
                    // This expiry message is sent whether or not the item is selected, and only
                    // once, because the flag is cleared just before.
                    player.m_5661_(
                            Component.m_237113_("§7Demon Hunter Mode ended")
                                    .m_130940_(ChatFormatting.GRAY),
                            true);
                }
            }
        }

        super.m_6883_(stack, level, entity, slot, selected);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip,
            TooltipFlag flag) {
        // The base lines come first, and everything below is appended after them.
        super.m_7373_(stack, level, tooltip, flag);
        CompoundTag nbt = stack.m_41784_();

        boolean isActive = nbt.m_128471_("HunterModeActive");

        // Animated color
        float time = (level != null) ? level.m_46467_() : 0;
        // With no level the time is 0, so the pulse and the border colour stay fixed.
        float pulse = 0.5f + 0.5f * Mth.m_14031_(time * 0.2f);
        // The same colour is used for both the top and the bottom border lines.
        int animatedColor = Mth.m_14169_(0.0f, 0.9f, 0.6f + pulse * 0.4f);

        tooltip.add(Component.m_237119_());
        tooltip.add(TooltipUtils.createBorderLine("⚔", 32, animatedColor));
        tooltip.add(Component.m_237119_());

        // Abilities
        tooltip.add(createTooltipLine("⚔ Demon's Bane", ChatFormatting.RED, true));
        tooltip.add(
                createTooltipLine("  ▸ Deals bonus damage to undead/nether mobs", ChatFormatting.GRAY, false));
        tooltip.add(
                createTooltipLine("  ▸ Right-click to enter Demon Hunter Mode", ChatFormatting.GRAY, false));
        tooltip.add(createTooltipLine("  ▸ Kill demons to extend duration", ChatFormatting.GRAY, false));
        tooltip.add(Component.m_237119_());

        // Active status
        if (isActive && level != null) {
            // This line is shown only when a level is present; with none, the inactive line
            // appears even if the flag is set. A flag still set past the end gives a negative
            // count, for example end 1000 at time 1050 yields -50/20 = -2.
            long currentTime = level.m_46467_();
            long modeEnd = nbt.m_128454_("HunterModeEnd");
            int remainingSeconds = (int) ((modeEnd - currentTime) / 20);

            tooltip.add(Component.m_237113_("  🔥 ").m_130940_(ChatFormatting.RED)
                    .m_7220_(Component
                            .m_237113_("MODE ACTIVE: " + remainingSeconds + "s remaining")
                            .m_130944_(ChatFormatting.RED, ChatFormatting.BOLD)));
        } else {
            tooltip.add(createTooltipLine("  ○ Mode inactive", ChatFormatting.DARK_GRAY, false));
        }

        tooltip.add(Component.m_237119_());

        // Hunter mode effects
        tooltip.add(createTooltipLine("  Hunter Mode Effects:", ChatFormatting.DARK_RED, true));
        tooltip.add(createTooltipLine("    • Holy shockwaves on hit", ChatFormatting.GRAY, false));
        tooltip.add(createTooltipLine("    • Fire Resistance", ChatFormatting.GRAY, false));
        tooltip.add(createTooltipLine("    • +2s per demon kill", ChatFormatting.GRAY, false));

        tooltip.add(Component.m_237119_());

        // Stats
        tooltip.add(createStatLine("⚔ Bonus Damage", "+6.0 vs demons"));
        // These stat values are literal strings and are not read from the constants, so changing
        // UNDEAD_BONUS_DAMAGE, SHOCKWAVE_DAMAGE, BASE_MODE_DURATION or COOLDOWN_TICKS means
        // editing them here too.
        tooltip.add(createStatLine("💥 Shockwave Damage", "4.0 (4 block radius)"));
        tooltip.add(createStatLine("⏱ Base Duration", "10s"));
        tooltip.add(createStatLine("⌛ Cooldown", "15s"));

        tooltip.add(Component.m_237119_());
        tooltip.add(Component.m_237113_("\"Forged to banish the darkness\"")
                .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));

        tooltip.add(TooltipUtils.createBorderLine("⚔", 32, animatedColor));
    }

    // ===== HELPERS =====

    private MutableComponent createTooltipLine(String text, ChatFormatting color, boolean bold) {
        // Sets both the colour and the bold flag through the style callback, so passing false sets
        // non-bold explicitly rather than leaving it as inherited.
        return Component.m_237113_(text).m_130938_(style -> style.m_131140_(color).m_131136_(bold));
    }

    /**
     * Joins an indent, the label with a colon in dark red and the value in red into one component,
     * which shows as a single tooltip row.
     */
    private MutableComponent createStatLine(String label, String value) {
        return Component.m_237113_("  ")
                .m_7220_(Component.m_237113_(label + ": ").m_130940_(ChatFormatting.DARK_RED))
                .m_7220_(Component.m_237113_(value).m_130940_(ChatFormatting.RED));
    }
}
