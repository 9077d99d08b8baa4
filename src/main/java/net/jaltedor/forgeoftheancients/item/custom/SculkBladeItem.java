/*
 * Implements a sword with an activated ability: it strikes non-allied living entities near the
 * user with damage and Weakness III, buffs the user, and opens a timed soul-harvest window.
 * m_7203_ gates each activation and passes it to activateSculkPower. That method applies the
 * effects and stores the window's end game time and running counters in the stack's CompoundTag.
 * It then spawns particles and sounds, damages the item and starts the cooldown. m_7579_ and
 * m_6883_ read the same end time: the first rewards hits on targets that fail m_6084_ while the
 * window is open, and the second shows a once-per-second countdown. The tooltip reads the counters
 * back for display.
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
import net.jaltedor.forgeoftheancients.particle.ModParticles;
import net.jaltedor.forgeoftheancients.util.TooltipUtils;

public class SculkBladeItem extends SwordItem {

    /**
     * Durations and the cooldown are in ticks, and the tooltip divides them by 20 with integer
     * division to show seconds, so 300 shows as 15s and 160 as 8s.
     */
    private static final int COOLDOWN_TICKS = 300; // 15 sekúnd
    private static final int EFFECT_RADIUS = 7;
    private static final int STRENGTH_DURATION = 140; // 7 sekúnd
    private static final int STRENGTH_AMPLIFIER = 3; // Strength IV
    private static final int WEAKNESS_DURATION = 160; // 8 sekúnd
    private static final int WEAKNESS_AMPLIFIER = 2; // Weakness III
    private static final int NIGHT_VISION_DURATION = 140; // 7 sekúnd
    private static final float SCULK_PULSE_DAMAGE = 6.0f;
    private static final float SOUL_HARVEST_HEAL = 2.0f; // 1 heart
    private static final int SOUL_ABSORPTION_DURATION = 100; // 5 sekúnd

    /**
     * Keys in the stack's CompoundTag. activateSculkPower and harvestSoul write them, while
     * m_7579_, m_6883_ and the tooltip read them, so renaming a key leaves values already stored
     * on existing stacks unread.
     */
    private static final String NBT_TOTAL_USES = "TotalUses";
    private static final String NBT_ENEMIES_WEAKENED = "EnemiesWeakened";
    private static final String NBT_SOULS_HARVESTED = "SoulsHarvested";
    private static final String NBT_PULSE_DAMAGE = "PulseDamage";
    private static final String NBT_SOUL_MODE_END = "SoulModeEnd";

    public SculkBladeItem(Tier tier, int attackDamageModifier, float attackSpeedModifier, Item.Properties props) {
        super(tier, attackDamageModifier, attackSpeedModifier, props);
    }

    /**
     * Returns m_19098_ and does nothing when level.f_46443_ is set or m_41519_ reports this item
     * on the tracker from m_36335_. Otherwise it runs the ability once and returns m_19090_.
     * Because activateSculkPower registers COOLDOWN_TICKS on that tracker, this check limits the
     * ability to one use per 300 ticks.
     */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);

        if (level.f_46443_ || player.m_36335_().m_41519_(this)) {
            return InteractionResultHolder.m_19098_(stack);
        }

        activateSculkPower(stack, level, player, hand);
        return InteractionResultHolder.m_19090_(stack);
    }

    /**
     * Applies the user's effects, records the soul window, damages and weakens every target in the
     * box, updates the counters, plays effects, then charges durability and starts the cooldown.
     */
    private void activateSculkPower(ItemStack stack, Level level, Player player, InteractionHand hand) {
        CompoundTag tag = stack.m_41784_();
        Vec3 center = player.m_20182_();

        // Player buffs
        player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, STRENGTH_DURATION, STRENGTH_AMPLIFIER, false, true));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19611_, NIGHT_VISION_DURATION, 0, false, false));
        // This effect and the soul window set next both reuse STRENGTH_DURATION. Activating at
        // game time 1000 stores 1140 as SoulModeEnd, so the window closes when the first effect
        // runs out.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, STRENGTH_DURATION, 0, false, false));

        // Nastav end time pre soul harvesting (7 sekúnd)
        tag.m_128356_(NBT_SOUL_MODE_END, level.m_46467_() + STRENGTH_DURATION);

        // Damage enemies
        AABB area = new AABB(
                center.f_82479_ - EFFECT_RADIUS, center.f_82480_ - 3, center.f_82481_ - EFFECT_RADIUS,
                center.f_82479_ + EFFECT_RADIUS, center.f_82480_ + 3, center.f_82481_ + EFFECT_RADIUS
        );

        // The box is 14 blocks wide on x and z but only 6 tall, centred on the user's position.
        // Its corners reach about 9.9 blocks away horizontally. The predicate drops the user,
        // entities failing m_6084_, and anything isAllyOf accepts, so other players are never hit.
        List<LivingEntity> targets = level.m_6443_(LivingEntity.class, area,
                entity -> entity != player && entity.m_6084_() && !isAllyOf(player, entity));

        // Adds the flat 6.0 per target rather than anything m_6469_ reports, so three targets add
        // 18 to PulseDamage.
        float totalDamage = 0;
        for (LivingEntity target : targets) {
            // Deal sculk pulse damage
            target.m_6469_(level.m_269111_().m_269075_(player), SCULK_PULSE_DAMAGE);
            totalDamage += SCULK_PULSE_DAMAGE;

            // Apply weakness
            target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, WEAKNESS_DURATION, WEAKNESS_AMPLIFIER, false, true));

            // Visual effect for hit
            if (level instanceof ServerLevel serverLevel) {
                // Particles are sent only when the level is a ServerLevel. Damage and Weakness
                // above are applied whatever the level type.
                spawnSculkEffect(serverLevel, target);
            }
        }

        // Update NBT stats
        int totalUses = tag.m_128451_(NBT_TOTAL_USES) + 1;
        // Each counter adds onto the value already stored, so statistics persist with the stack
        // across activations.
        tag.m_128405_(NBT_TOTAL_USES, totalUses);

        // Counts every entity the box query returned, even if m_6469_ had no effect on it.
        int enemiesWeakened = tag.m_128451_(NBT_ENEMIES_WEAKENED) + targets.size();
        tag.m_128405_(NBT_ENEMIES_WEAKENED, enemiesWeakened);

        float pulseDamage = tag.m_128457_(NBT_PULSE_DAMAGE) + totalDamage;
        tag.m_128350_(NBT_PULSE_DAMAGE, pulseDamage);

        // Visual and sound effects
        spawnActivationEffects(level, player);
        level.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_, SoundEvents.f_215771_, SoundSource.PLAYERS, 1.0f, 0.9f);
        level.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_, SoundEvents.f_215753_, SoundSource.PLAYERS, 1.5f, 1.2f);

        player.m_5661_(
                Component.m_237113_("◆ Sculk Power! " + targets.size() + " enemies weakened")
                        .m_130944_(ChatFormatting.DARK_AQUA, ChatFormatting.BOLD),
                true
        );

        // The callback runs m_21190_ with the hand that held the stack. The cooldown is set last,
        // after every effect has been applied.
        stack.m_41622_(1, player, p -> p.m_21190_(hand));
        player.m_36335_().m_41524_(this, COOLDOWN_TICKS);
    }

    /**
     * Centres particles at half the target's m_20206_ height. A burst of 10 with 0.3 spread is
     * tried first with the mod's particle type.
     */
    private void spawnSculkEffect(ServerLevel level, LivingEntity target) {
        Vec3 pos = target.m_20182_();
        try {
            level.m_8767_(ModParticles.SCULK_PARTICLES.get(),
                    pos.f_82479_, pos.f_82480_ + target.m_20206_() / 2, pos.f_82481_,
                    10, 0.3, 0.3, 0.3, 0.05);
        } catch (Exception e) {
            // Any exception from fetching or sending the mod particle falls back to a vanilla type
            // with identical parameters, so the effect still shows.
            level.m_8767_(ParticleTypes.f_235898_,
                    pos.f_82479_, pos.f_82480_ + target.m_20206_() / 2, pos.f_82481_,
                    10, 0.3, 0.3, 0.3, 0.05);
        }
        // A single extra particle at the same point, with zero spread and speed.
        level.m_8767_(ParticleTypes.f_235902_, pos.f_82479_, pos.f_82480_ + target.m_20206_() / 2, pos.f_82481_, 1, 0, 0, 0, 0);
    }

    /**
     * Draws four flat rings 0.2 blocks above the user, then a 30-particle burst one block up.
     * Nothing is spawned outside a ServerLevel.
     */
    private void spawnActivationEffects(Level level, Player player) {
        if (level instanceof ServerLevel serverLevel) {
            Vec3 pos = player.m_20182_();

            // Sculk pulse rings
            for (int ring = 0; ring < 4; ring++) {
                // Radii 1.8, 3.6, 5.4 and 7.2. The outer ring sits slightly past EFFECT_RADIUS.
                double radius = (ring + 1) * 1.8;
                // 12, 24, 36 and 48 points per ring, 120 in total, each sending 2 particles.
                int particlesInRing = 12 + (ring * 12);

                for (int i = 0; i < particlesInRing; i++) {
                    // Spaces the points evenly, so ring 0 places one every 30 degrees.
                    double angle = 2 * Math.PI * i / particlesInRing;
                    double x = pos.f_82479_ + radius * Math.cos(angle);
                    double z = pos.f_82481_ + radius * Math.sin(angle);
                    double y = pos.f_82480_ + 0.2;

                    try {
                        serverLevel.m_8767_(ModParticles.SCULK_PARTICLES.get(),
                                x, y, z, 2, 0.1, 0.1, 0.1, 0.02);
                    } catch (Exception e) {
                        serverLevel.m_8767_(ParticleTypes.f_235898_,
                                x, y, z, 2, 0.1, 0.1, 0.1, 0.02);
                    }
                }
            }

            // Central burst
            serverLevel.m_8767_(ParticleTypes.f_235898_,
                    pos.f_82479_, pos.f_82480_ + 1, pos.f_82481_,
                    30, 1, 1, 1, 0.1);
        }
    }

    /**
     * Only a Player attacker can trigger a harvest. Both branches return the parent's result, so
     * the harvest never changes what this method returns.
     */
    @Override
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        if (attacker instanceof Player player) {
            Level level = attacker.m_9236_();
            CompoundTag tag = stack.m_41784_();

            // Check if in soul harvest mode
            long currentTime = level.m_46467_();
            long soulModeEnd = tag.m_128454_(NBT_SOUL_MODE_END);

            // The window is half-open: with SoulModeEnd 1140, a hit at 1139 harvests and a hit at
            // 1140 does not. The target must already fail m_6084_ when this runs.
            if (currentTime < soulModeEnd && !target.m_6084_()) {
                harvestSoul(stack, player, level, target);
            }

            return super.m_7579_(stack, target, attacker);
        }
        return super.m_7579_(stack, target, attacker);
    }

    /**
     * Heals SOUL_HARVEST_HEAL, grants a 100-tick effect at amplifier 0, and increments
     * SoulsHarvested. It also draws a particle trail and plays a sound at the target.
     */
    private void harvestSoul(ItemStack stack, Player player, Level level, LivingEntity target) {
        CompoundTag tag = stack.m_41784_();

        // Heal player
        player.m_5634_(SOUL_HARVEST_HEAL);

        // Grant absorption
        player.m_7292_(new MobEffectInstance(MobEffects.f_19617_, SOUL_ABSORPTION_DURATION, 0, false, false));

        // Update stats
        int soulsHarvested = tag.m_128451_(NBT_SOULS_HARVESTED) + 1;
        tag.m_128405_(NBT_SOULS_HARVESTED, soulsHarvested);

        // Visual effects
        if (!level.f_46443_ && level instanceof ServerLevel serverLevel) {
            // Spawn particles flying to player
            Vec3 start = target.m_20182_();
            Vec3 end = player.m_20182_();
            // Progress runs 0.0 to 0.9 in steps of 0.1, so the trail starts at the target and
            // stops one step short of the player, raised one block.
            for (int i = 0; i < 10; i++) {
                double progress = i / 10.0;
                Vec3 particlePos = start.m_165921_(end, progress);
                serverLevel.m_8767_(ParticleTypes.f_123746_,
                        particlePos.f_82479_, particlePos.f_82480_ + 1, particlePos.f_82481_,
                        1, 0, 0, 0, 0.05);
            }
        }

        level.m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(),
                SoundEvents.f_12404_, SoundSource.PLAYERS, 0.5f, 1.8f);

        // The shown amount is literal text and is not built from SOUL_HARVEST_HEAL.
        player.m_5661_(
                Component.m_237113_("◆ Soul Harvested! +2 HP")
                        .m_130940_(ChatFormatting.DARK_AQUA),
                true
        );
    }

    /**
     * Team match uses reference equality and needs a non-null team on the user, so a user with no
     * team only skips players. Any Player counts as an ally regardless of team.
     */
    private boolean isAllyOf(Player player, LivingEntity entity) {
        if (player.m_5647_() != null && player.m_5647_() == entity.m_5647_()) {
            return true;
        }
        if (entity instanceof Player) {
            return true; // Don't attack players
        }
        return false;
    }

    /**
     * Posts the countdown only when level.f_46443_ is not set, the holder is a Player and the
     * stack is selected. Both branches end by calling the parent.
     */
    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        if (!level.f_46443_ && entity instanceof Player player) {
            CompoundTag tag = stack.m_41784_();

            // Check if in soul harvest mode
            long currentTime = level.m_46467_();
            long soulModeEnd = tag.m_128454_(NBT_SOUL_MODE_END);

            // Show active soul harvest effect
            if (selected && currentTime < soulModeEnd && (soulModeEnd - currentTime) % 20 == 0) {
                int secondsLeft = (int)((soulModeEnd - currentTime) / 20);
                player.m_5661_(
                        Component.m_237113_("◆ Soul Harvesting: " + secondsLeft + "s")
                                .m_130944_(ChatFormatting.DARK_AQUA, ChatFormatting.BOLD),
                        true
                );
            }

            super.m_6883_(stack, level, entity, slot, selected);
        } else {
            super.m_6883_(stack, level, entity, slot, selected);
        }
    }

    /**
     * Appends fixed ability text built from the constants, then the stored counters, framed by two
     * border lines whose colour varies with game time.
     */
    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        super.m_7373_(stack, level, tooltip, flag);

        CompoundTag tag = stack.m_41784_();
        int totalUses = tag.m_128451_(NBT_TOTAL_USES);
        int enemiesWeakened = tag.m_128451_(NBT_ENEMIES_WEAKENED);
        int soulsHarvested = tag.m_128451_(NBT_SOULS_HARVESTED);
        float pulseDamage = tag.m_128457_(NBT_PULSE_DAMAGE);

        // With a null level the time term is 0. m_14031_ is scaled so pulse stays near 0.5 around
        // a centre of 0.5, and the third argument to m_14169_ moves with it from a base of 0.6.
        float pulse = 0.5f + 0.5f * Mth.m_14031_((level != null ? level.m_46467_() : 0) * 0.25f);
        int pulseColor = Mth.m_14169_(0.52f, 0.8f, 0.6f + pulse * 0.4f);

        tooltip.add(Component.m_237119_());
        tooltip.add(TooltipUtils.createBorderLine("◆", 32, pulseColor));
        tooltip.add(Component.m_237119_());

        // Sculk Power ability
        tooltip.add(createTooltipLine("◆ Sculk Power", ChatFormatting.DARK_AQUA, true));
        // Float concatenation prints the constants as 6.0 and 2.0 rather than whole numbers.
        tooltip.add(createTooltipLine("  ▸ Deals " + SCULK_PULSE_DAMAGE + " damage in " + EFFECT_RADIUS + " blocks",
                ChatFormatting.GRAY, false));
        tooltip.add(createTooltipLine("  ▸ Applies Weakness III (" + (WEAKNESS_DURATION / 20) + "s)",
                ChatFormatting.GRAY, false));
        tooltip.add(createTooltipLine("  ▸ Grants Strength IV (" + (STRENGTH_DURATION / 20) + "s)",
                ChatFormatting.GRAY, false));
        tooltip.add(createTooltipLine("  ▸ Grants Resistance I + Night Vision", ChatFormatting.GRAY, false));
        tooltip.add(Component.m_237119_());

        // Soul Harvesting
        tooltip.add(createTooltipLine("◆ Soul Harvest", ChatFormatting.AQUA, true));
        tooltip.add(createTooltipLine("  ▸ Active for " + (STRENGTH_DURATION / 20) + "s after using ability",
                ChatFormatting.GRAY, false));
        tooltip.add(createTooltipLine("  ▸ Heal " + SOUL_HARVEST_HEAL + " HP per kill", ChatFormatting.GRAY, false));
        tooltip.add(createTooltipLine("  ▸ Gain Absorption I (" + (SOUL_ABSORPTION_DURATION / 20) + "s)",
                ChatFormatting.GRAY, false));
        tooltip.add(Component.m_237119_());

        // Stats
        tooltip.add(createStatLine("⏣ Radius", EFFECT_RADIUS + " blocks"));
        tooltip.add(createStatLine("💥 Pulse Damage", String.valueOf(SCULK_PULSE_DAMAGE)));
        tooltip.add(createStatLine("💚 Soul Heal", SOUL_HARVEST_HEAL + " HP"));
        tooltip.add(createStatLine("⌛ Cooldown", (COOLDOWN_TICKS / 20) + "s"));

        // Statistics
        if (totalUses > 0 || soulsHarvested > 0) {
            tooltip.add(Component.m_237119_());
            tooltip.add(createTooltipLine("  Statistics:", ChatFormatting.DARK_GRAY, true));
            if (totalUses > 0) {
                tooltip.add(Component.m_237113_("    • Activations: " + totalUses).m_130940_(ChatFormatting.GRAY));
            }
            if (enemiesWeakened > 0) {
                tooltip.add(Component.m_237113_("    • Enemies Weakened: " + enemiesWeakened).m_130940_(ChatFormatting.GRAY));
            }
            if (soulsHarvested > 0) {
                tooltip.add(Component.m_237113_("    • Souls Harvested: " + soulsHarvested).m_130940_(ChatFormatting.GRAY));
            }
            if (pulseDamage > 0) {
                // Rounds the accumulated float to a whole number, so 18.0 shows as 18.
                tooltip.add(Component.m_237113_("    • Pulse Damage: " + String.format("%.0f", pulseDamage)).m_130940_(ChatFormatting.GRAY));
            }
        }

        tooltip.add(Component.m_237119_());
        tooltip.add(Component.m_237113_("\"The darkness empowers...\"")
                .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
        tooltip.add(TooltipUtils.createBorderLine("◆", 32, pulseColor));
    }

    /**
     * Sets colour and bold on the text's style in one step. Passing false still writes bold into
     * that style explicitly.
     */
    private MutableComponent createTooltipLine(String text, ChatFormatting color, boolean bold) {
        return Component.m_237113_(text).m_130938_(style -> style.m_131140_(color).m_131136_(bold));
    }

    /**
     * Indents by two spaces and joins a DARK_AQUA "label: " part with an AQUA value part.
     */
    private MutableComponent createStatLine(String label, String value) {
        return Component.m_237113_("  ")
                .m_7220_(Component.m_237113_(label + ": ").m_130940_(ChatFormatting.DARK_AQUA))
                .m_7220_(Component.m_237113_(value).m_130940_(ChatFormatting.AQUA));
    }
}
