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
import net.jaltedor.forgeoftheancients.util.TooltipUtils;

/**
 * Ice Blade - Frost-infused sword with freeze mechanics.
 *
 * <h3>Special Abilities:</h3>
 * <ul>
 *   <li><b>Frostbite:</b> 30% chance on hit to freeze target for 6 seconds</li>
 *   <li><b>Frozen Shatter:</b> Bonus 2.0 damage per hit to frozen enemies</li>
 *   <li><b>Shatter:</b> Frozen enemies burst into ice particles on death</li>
 * </ul>
 *
 * <h3>Stats:</h3>
 * <ul>
 *   <li>Freeze chance: 30%</li>
 *   <li>Freeze duration: 6 seconds (Slowness III)</li>
 *   <li>Freeze cooldown: 1 second (prevents spam)</li>
 * </ul>
 */
public class IceBladeItem extends SwordItem {

    // ==== ABILITY CONFIGURATION ====

    /** Chance to freeze target on hit (30%) */
    private static final float FREEZE_CHANCE = 0.3f;

    /** Freeze duration in ticks (120 ticks = 6 seconds) */
    private static final int FREEZE_DURATION = 120;

    /** Freeze effect amplifier (III = stronger slowness) */
    private static final int FREEZE_AMPLIFIER = 2;

    /** Bonus damage applied on freeze proc */
    private static final float FREEZE_DAMAGE = 3.0f;

    /** Internal cooldown to prevent freeze spam (in ticks) */
    private static final int FREEZE_COOLDOWN = 20;

    /** Bonus damage dealt to frozen enemies */
    private static final float FROZEN_BONUS_DAMAGE = 2.0f;

    /** Duration of immunity after freeze expires (prevents instant re-freeze) */
    private static final int FREEZE_IMMUNITY_DURATION = 60;

    // ==== VISUAL EFFECT CONFIGURATION ====

    private static final int FREEZE_PARTICLE_COUNT = 25;
    private static final int AMBIENT_PARTICLE_COUNT = 8;
    private static final int SHATTER_PARTICLE_COUNT = 40;

    // ==== NBT KEYS ====

    private static final String NBT_LAST_FREEZE = "LastFreeze";
    private static final String NBT_FREEZE_COUNT = "FreezeCount";
    private static final String NBT_FROZEN_ENTITY = "FrozenEntity";

    /**
     * Constructs the Ice Blade with custom stats.
     *
     * @param tier              Tool tier
     * @param attackDamageModifier Base attack damage
     * @param attackSpeedModifier  Attack speed multiplier
     * @param properties        Item properties
     */
    public IceBladeItem(Tier tier, int attackDamageModifier, float attackSpeedModifier, Item.Properties properties) {
        super(tier, attackDamageModifier, attackSpeedModifier, properties);
    }

    /**
     * Handle melee attacks - apply freeze effect or frozen bonus damage.
     *
     * <p>Two modes:</p>
     * <ol>
     *   <li><b>Unfrozen enemies:</b> 30% chance to apply freeze (+internal cooldown)</li>
     *   <li><b>Frozen enemies:</b> Deal bonus damage, then the freeze roll still applies</li>
     * </ol>
     *
     * @param stack    The Ice Blade ItemStack
     * @param target   The entity being attacked
     * @param attacker The entity attacking (player)
     * @return result of the default hurt handling
     */
    @Override
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        // Non-player attackers get only the default handling. They get no bonus damage, no freeze
        // roll and no cooldown bookkeeping.
        if (!(attacker instanceof Player player)) {
            return super.m_7579_(stack, target, attacker);
        }

        // The world time read here drives both the cooldown check and the freeze end stamped on
        // the target, so both use the same clock.
        Level level = attacker.m_9236_();
        CompoundTag tag = stack.m_41784_();
        long currentTime = level.m_46467_();

        // Check if target is frozen - deal bonus damage
        if (isFrozen(target)) {
            // This branch does not return, so a frozen target takes the bonus and then still goes
            // through the immunity, cooldown and freeze checks below.
            applyFrozenBonusDamage(target, player, level);
            // The hit has landed now: a frozen enemy it killed shatters
            onLeftClickEntity(stack, player, target);
        }

        // Check if target has freeze immunity - skip freeze chance roll
        if (hasFreezeImmunity(target)) {
            // The particle call runs only when f_46443_ is false and the level is a ServerLevel.
            if (!level.f_46443_ && level instanceof ServerLevel serverLevel) {
                spawnImmunityParticles(serverLevel, target);
            }
            return super.m_7579_(stack, target, attacker);
        }

        // Check internal cooldown before rolling freeze chance
        long lastFreeze = tag.m_128454_(NBT_LAST_FREEZE);
        // Example: a freeze at tick 500 blocks rolls at ticks 500 to 519. At tick 520 the
        // difference is 20, which is not less than 20, so the roll happens.
        if (currentTime - lastFreeze < FREEZE_COOLDOWN) {
            // Still on cooldown, skip freeze roll
            return super.m_7579_(stack, target, attacker);
        }

        // Roll for freeze
        if (level.f_46441_.m_188501_() < FREEZE_CHANCE) {
            // A successful roll on a target that is already frozen moves its freeze end to
            // currentTime + 120. It also clears its immunity flag.
            applyFreezeEffect(stack, target, player, level, currentTime);
        }

        return super.m_7579_(stack, target, attacker);
    }

    /**
     * Deal bonus damage to frozen enemy.
     */
    private void applyFrozenBonusDamage(LivingEntity target, Player player, Level level) {
        target.f_19802_ = 0;
        target.m_6469_(level.m_269111_().m_269075_(player), FROZEN_BONUS_DAMAGE);

        if (!level.f_46443_ && level instanceof ServerLevel serverLevel) {
            // Hit effect - ice shatters
            serverLevel.m_8767_(
                    ParticleTypes.f_175821_,
                    target.m_20185_(),
                    target.m_20186_() + target.m_20206_() / 2.0f,
                    target.m_20189_(),
                    5,
                    0.2, 0.3, 0.2,
                    0.05
            );
        }

        // This sound plays on every bonus hit. It is not limited to the server branch above it.
        level.m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(),
                SoundEvents.f_11985_, SoundSource.PLAYERS, 0.4f, 1.8f);
    }

    /**
     * Apply freeze effect to target.
     */
    private void applyFreezeEffect(ItemStack stack, LivingEntity target, Player player, Level level, long currentTime) {
        // Order matters here. Slowness and damage come first, then the target's freeze marks, then
        // the stack's cooldown stamp and counter.
        CompoundTag tag = stack.m_41784_();

        // Apply slowness effect
        target.m_7292_(new MobEffectInstance(
                MobEffects.f_19597_, // Slowness
                FREEZE_DURATION,
                FREEZE_AMPLIFIER,
                false,
                true,
                true
        ));

        // Deal freeze damage
        target.f_19802_ = 0;
        target.m_6469_(level.m_269111_().m_269075_(player), FREEZE_DAMAGE);

        // Mark target as frozen (for bonus damage and shatter effect)
        target.getPersistentData().m_128356_("IceBladeFreeze", currentTime + FREEZE_DURATION);
        // Clear any lingering immunity so we can refresh cleanly
        target.getPersistentData().m_128379_("IceBladeImmunity", false);

        // Update NBT
        tag.m_128356_(NBT_LAST_FREEZE, currentTime);
        // Every successful roll increments this count, including refreshes on a target that was
        // already frozen.
        int freezeCount = tag.m_128451_(NBT_FREEZE_COUNT) + 1;
        tag.m_128405_(NBT_FREEZE_COUNT, freezeCount);

        // Visual feedback
        if (!level.f_46443_) {
            // Particles, sounds and the action-bar message only happen when f_46443_ is false.
            spawnFreezeEffects(level, target);
            playFreezeSound(level, target);

            // Notify player
            player.m_5661_(
                    Component.m_237113_("❄ FROZEN!")
                            .m_130944_(ChatFormatting.AQUA, ChatFormatting.BOLD),
                    true
            );
        }
    }

    /**
     * Spawn freeze effect particles.
     */
    private void spawnFreezeEffects(Level level, LivingEntity target) {
        if (!(level instanceof ServerLevel serverLevel)) return;

        double x = target.m_20185_();
        double y = target.m_20186_();
        double z = target.m_20189_();
        double height = target.m_20206_();

        // Frost particle burst
        for (int i = 0; i < FREEZE_PARTICLE_COUNT; i++) {
            // Horizontal offsets fall within ±0.75 blocks, and vertical offsets run from the feet
            // up to the full entity height.
            double offsetX = (level.f_46441_.m_188500_() - 0.5) * 1.5;
            double offsetY = level.f_46441_.m_188500_() * height;
            double offsetZ = (level.f_46441_.m_188500_() - 0.5) * 1.5;

            serverLevel.m_8767_(
                    ParticleTypes.f_175821_,
                    x + offsetX,
                    y + offsetY,
                    z + offsetZ,
                    1,
                    0.0, 0.0, 0.0,
                    0.05
            );
        }

        // Ice crystals forming
        for (int i = 0; i < AMBIENT_PARTICLE_COUNT; i++) {
            // With 8 particles the angle steps by 45 degrees, which puts them on a ring of radius
            // 0.8 at mid-height.
            double angle = (Math.PI * 2.0 * i) / AMBIENT_PARTICLE_COUNT;
            double radius = 0.8;
            double offsetX = Math.cos(angle) * radius;
            double offsetZ = Math.sin(angle) * radius;

            serverLevel.m_8767_(
                    ParticleTypes.f_123754_,
                    x + offsetX,
                    y + height / 2.0,
                    z + offsetZ,
                    1,
                    0.0, 0.1, 0.0,
                    0.1
            );
        }

        // Snow particles falling
        serverLevel.m_8767_(
                ParticleTypes.f_175821_,
                x, y + 0.1, z,
                15,
                0.5, 0.0, 0.5,
                0.0
        );
    }

    /**
     * Spawn particles indicating temporary immunity.
     */
    private void spawnImmunityParticles(ServerLevel level, LivingEntity target) {
        level.m_8767_(
                ParticleTypes.f_123764_,
                target.m_20185_(), target.m_20186_() + target.m_20206_() / 2.0f, target.m_20189_(),
                3,
                0.2, 0.2, 0.2,
                0.05
        );
    }

    /**
     * Spawn shatter effect when a frozen enemy is killed.
     */
    private void spawnShatterEffects(ServerLevel level, LivingEntity target) {
        double x = target.m_20185_();
        double y = target.m_20186_();
        double z = target.m_20189_();

        // Confetti-like explosion of frozen particles
        for (int i = 0; i < SHATTER_PARTICLE_COUNT; i++) {
            // These values are passed as the spread arguments, not added to the position. Every
            // particle is requested at the same point one block above the feet.
            double offsetX = (level.f_46441_.m_188500_() - 0.5) * 0.5;
            double offsetY = level.f_46441_.m_188500_() * 0.3;
            double offsetZ = (level.f_46441_.m_188500_() - 0.5) * 0.5;

            level.m_8767_(
                    ParticleTypes.f_123754_,
                    x,
                    y + 1.0,
                    z,
                    1,
                    offsetX, offsetY, offsetZ,
                    0.2
            );
        }

        // Snow burst
        level.m_8767_(
                ParticleTypes.f_175821_,
                x, y + 1.0, z,
                30,
                0.5, 0.5, 0.5,
                0.1
        );
    }

    /**
     * Two sounds are layered here. One is at volume 0.8 and pitch 1.3, the other at volume 1.0 and
     * pitch 0.6.
     */
    private void playFreezeSound(Level level, LivingEntity target) {
        level.m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(),
                SoundEvents.f_11983_,
                SoundSource.PLAYERS, 0.8f, 1.3f);

        level.m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(),
                SoundEvents.f_144204_,
                SoundSource.PLAYERS, 1.0f, 0.6f);
    }

    /**
     * Check if entity is currently frozen by Ice Blade.
     */
    private boolean isFrozen(LivingEntity entity) {
        // This check also writes state. The freeze key is never removed, so every call after
        // expiry sets the immunity flag again and rewrites the same end time.
        CompoundTag data = entity.getPersistentData();
        if (!data.m_128441_("IceBladeFreeze")) {
            return false;
        }

        long freezeEnd = data.m_128454_("IceBladeFreeze");
        long currentTime = entity.m_9236_().m_46467_();

        if (currentTime >= freezeEnd) {
            // Freeze expired, start immunity window
            data.m_128379_("IceBladeImmunity", true);
            // Immunity is counted from the freeze end, not from the time of this call. Example: a
            // freeze ending at 1120 gives immunity until 1180. A first check at tick 1200 stores
            // 1180, so hasFreezeImmunity immediately reports false.
            data.m_128356_("IceBladeFreezeImmunityEnd", freezeEnd + FREEZE_IMMUNITY_DURATION);
            return false;
        }

        return true;
    }

    /**
     * Check if entity has temporary freeze immunity after previous freeze.
     */
    private boolean hasFreezeImmunity(LivingEntity entity) {
        CompoundTag data = entity.getPersistentData();
        // Immunity only exists after isFrozen has seen an expired freeze. A fresh freeze resets
        // the flag to false.
        if (!data.m_128471_("IceBladeImmunity")) {
            return false;
        }

        long immunityEnd = data.m_128454_("IceBladeFreezeImmunityEnd");
        long currentTime = entity.m_9236_().m_46467_();

        if (currentTime >= immunityEnd) {
            // The flag is cleared lazily, on the first check after the end time passes.
            data.m_128379_("IceBladeImmunity", false);
            return false;
        }

        return true;
    }

    /**
     * Show cooldown status in inventory.
     */
    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        // When f_46443_ is true, only the default handling runs: no cooldown message and no
        // particles.
        if (level.f_46443_) {
            super.m_6883_(stack, level, entity, slot, selected);
            return;
        }

        if (entity instanceof Player player) {
            CompoundTag tag = stack.m_41784_();
            long currentTime = level.m_46467_();
            long lastFreeze = tag.m_128454_(NBT_LAST_FREEZE);

            // Show cooldown if active
            if (selected && currentTime - lastFreeze < FREEZE_COOLDOWN) {
                // Example: 5 ticks after a freeze, 15 ticks are left, which shows as "0.8s".
                int ticksLeft = (int)(FREEZE_COOLDOWN - (currentTime - lastFreeze));
                double secondsLeft = ticksLeft / 20.0;
                player.m_5661_(
                        Component.m_237113_(String.format("❄ Cooldown: %.1fs", secondsLeft))
                                .m_130940_(ChatFormatting.AQUA),
                        true
                );
            }

            // Ambient cold particles around held item
            if (selected && currentTime % 10 == 0 && level instanceof ServerLevel serverLevel) {
                // The modulo gate fires on every 10th world tick. That is twice per second at the
                // 20 ticks per second assumed by the cooldown display.
                spawnAmbientParticles(serverLevel, player);
            }
        }

        super.m_6883_(stack, level, entity, slot, selected);
    }

    /**
     * Spawn subtle ambient particles around player holding the blade.
     */
    private void spawnAmbientParticles(ServerLevel level, Player player) {
        double x = player.m_20185_();
        double y = player.m_20186_();
        double z = player.m_20189_();

        for (int i = 0; i < AMBIENT_PARTICLE_COUNT; i++) {
            // Particles are scattered within ±1 block horizontally and up to 2 blocks above the
            // player's feet, each drifting down at -0.05.
            double offsetX = (level.f_46441_.m_188500_() - 0.5) * 2.0;
            double offsetY = level.f_46441_.m_188500_() * 2.0;
            double offsetZ = (level.f_46441_.m_188500_() - 0.5) * 2.0;

            level.m_8767_(
                    ParticleTypes.f_175821_,
                    x + offsetX,
                    y + offsetY,
                    z + offsetZ,
                    1,
                    0.0, -0.05, 0.0,
                    0.0
            );
        }
    }

    /**
     * Death effect when hitting frozen enemies.
     */
    @Override
    public boolean onLeftClickEntity(ItemStack stack, Player player, Entity entity) {
        // The shatter runs only if the target still counts as frozen and m_6084_ returns false.
        // Calling isFrozen here can also start the immunity window.
        if (entity instanceof LivingEntity living && isFrozen(living) && !living.m_6084_()) {
            // Target was frozen and is dying - spectacular death
            Level level = player.m_9236_();
            if (level instanceof ServerLevel serverLevel) {
                spawnShatterEffects(serverLevel, living);

                // Extra sound for frozen death
                level.m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(),
                        SoundEvents.f_11983_,
                        SoundSource.PLAYERS, 1.0f, 0.8f);
            }
        }

        return super.onLeftClickEntity(stack, player, entity);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        super.m_7373_(stack, level, tooltip, flag);

        CompoundTag tag = stack.m_41784_();
        int freezeCount = tag.m_128451_(NBT_FREEZE_COUNT);
        // With no level, the time is taken as 0 and the cooldown line always reads ready.
        long currentTime = (level != null) ? level.m_46467_() : 0L;
        long lastFreeze = tag.m_128454_(NBT_LAST_FREEZE);
        boolean onCooldown = level != null && (currentTime - lastFreeze) < FREEZE_COOLDOWN;
        // The pulse swings between 0.4 and 1.0, so the third argument ranges from 0.36 to 0.9.
        // With no level it stays at 0.63.
        float pulse = 0.7f + 0.3f * Mth.m_14031_(currentTime * 0.2f);
        int pulseColor = Mth.m_14169_(0.55f, 0.8f, pulse * 0.9f);

        // Icy frost header
        tooltip.add(Component.m_237119_());
        tooltip.add(TooltipUtils.createBorderLine("❄", 32, pulseColor));
        tooltip.add(Component.m_237119_());

        // Ice abilities
        tooltip.add(createTooltipLine("❄ Frostbite", ChatFormatting.AQUA, true));
        tooltip.add(createTooltipLine("  ▸ Chance to freeze enemies on hit", ChatFormatting.GRAY, false));
        tooltip.add(createTooltipLine("  ▸ Deal bonus damage to frozen targets", ChatFormatting.GRAY, false));
        tooltip.add(createTooltipLine("  ▸ Frozen enemies shatter on death", ChatFormatting.GRAY, false));
        tooltip.add(Component.m_237119_());

        // Cooldown status
        if (onCooldown) {
            int ticksLeft = (int)(FREEZE_COOLDOWN - (currentTime - lastFreeze));
            double secondsLeft = ticksLeft / 20.0;
            tooltip.add(Component.m_237113_(String.format("  ⏱ Cooldown: %.1fs", secondsLeft))
                    .m_130940_(ChatFormatting.DARK_AQUA));
        } else {
            tooltip.add(createTooltipLine("  ✓ Ready to freeze", ChatFormatting.AQUA, false));
        }
        tooltip.add(Component.m_237119_());

        // Stats
        tooltip.add(createStatLine("❄ Freeze Chance", "30%"));
        // These stat values are literal text. They must be edited by hand whenever the matching
        // constants change.
        tooltip.add(createStatLine("⚔ Freeze Damage", "+3.0"));
        tooltip.add(createStatLine("💎 Frozen Bonus", "+2.0 per hit"));
        tooltip.add(createStatLine("⏲ Effect Duration", "6s (Slowness III)"));
        tooltip.add(createStatLine("⌛ Internal Cooldown", "1s"));

        // Freeze counter
        if (freezeCount > 0) {
            tooltip.add(Component.m_237119_());
            tooltip.add(Component.m_237113_("  ❆ Enemies Frozen: " + freezeCount)
                    .m_130944_(ChatFormatting.DARK_AQUA, ChatFormatting.ITALIC));
        }

        // Lore
        tooltip.add(Component.m_237119_());
        tooltip.add(Component.m_237113_("\"Winter's embrace brings eternal stillness\"")
                .m_130944_(ChatFormatting.DARK_AQUA, ChatFormatting.ITALIC));

        tooltip.add(TooltipUtils.createBorderLine("❄", 32, pulseColor));
    }

    /**
     * Applies the given colour and sets bold on or off explicitly.
     */
    private MutableComponent createTooltipLine(String text, ChatFormatting color, boolean bold) {
        return Component.m_237113_(text)
                .m_130938_(style -> style.m_131140_(color).m_131136_(bold));
    }

    /**
     * Builds an indented line with the label in dark aqua and the value in aqua.
     */
    private MutableComponent createStatLine(String label, String value) {
        return Component.m_237113_("  ")
                .m_7220_(Component.m_237113_(label + ": ").m_130940_(ChatFormatting.DARK_AQUA))
                .m_7220_(Component.m_237113_(value).m_130940_(ChatFormatting.AQUA));
    }
}
