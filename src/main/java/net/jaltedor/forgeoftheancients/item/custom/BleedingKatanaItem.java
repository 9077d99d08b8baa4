/*
 * Adds four chances to each hit with this sword when the attacker is a player: a crit, an execute
 * bonus, a stacking bleed and a heal. The bleed lives in the target's persistent data (stack
 * count, end time, last damage time, owner UUID); the per-hit path writes it, and the inventory
 * tick path reads it to deal periodic damage and clear it on expiry. The item stack's own tag
 * keeps running counters and the last heal time, which the tooltip reads back to show statistics.
 * getBleedStacks is the shared reader for both paths and treats an expired bleed as zero stacks.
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
import net.jaltedor.forgeoftheancients.util.TooltipUtils;

public class BleedingKatanaItem extends SwordItem {

    // Balance Constants
    private static final float BLEED_CHANCE = 0.40f; // 40% chance
    private static final int BLEED_DURATION = 100; // 5 seconds
    private static final float BLEED_DAMAGE_PER_TICK = 0.5f; // 0.5 damage per stack
    private static final int BLEED_TICK_INTERVAL = 20; // 1 second
    private static final int MAX_BLEED_STACKS = 5;

    private static final float BASE_HEAL_CHANCE = 0.25f; // Base 25% chance to heal
    private static final float BASE_HEAL_AMOUNT = 2.0f; // Base 2 HP heal
    private static final float BLEED_HEAL_BONUS = 1.0f; // +1 HP per bleed stack
    private static final int HEAL_COOLDOWN = 20; // 1 second cooldown on healing

    private static final float EXECUTE_THRESHOLD = 0.3f; // Execute range: at or below 30% HP
    private static final float EXECUTE_BONUS_DAMAGE = 4.0f; // +4 damage on execute
    private static final float CRIT_CHANCE = 0.15f; // 15% critical strike chance
    private static final float CRIT_MULTIPLIER = 1.5f; // 150% damage on crit

    private static final int BLEED_PARTICLE_COUNT = 8;
    private static final int HEAL_PARTICLE_COUNT = 15;
    private static final int CRIT_PARTICLE_COUNT = 20;

    // NBT keys for the item's statistics
    private static final String NBT_TOTAL_HEALS = "TotalHeals";
    private static final String NBT_TOTAL_BLEEDS = "TotalBleeds";
    private static final String NBT_TOTAL_CRITS = "TotalCrits";
    private static final String NBT_TOTAL_EXECUTES = "TotalExecutes";
    private static final String NBT_LAST_HEAL = "LastHeal";
    private static final String NBT_HEAL_AMOUNT = "HealAmount";

    public BleedingKatanaItem(Tier tier, int attackDamageModifier, float attackSpeedModifier, Item.Properties properties) {
        super(tier, attackDamageModifier, attackSpeedModifier, properties);
    }

    /**
     * Effects run in a fixed order: crit, execute, bleed, then heal. The execute check comes after
     * the crit's extra damage, so that damage can bring a target into range on the same hit. The
     * heal reads bleed stacks after a bleed may have been added, so this hit's stack already
     * counts.
     */
    @Override
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        // Only player attackers get any effect; other attackers fall straight through to the super
        // call.
        if (attacker instanceof Player player) {
            Level level = attacker.m_9236_();
            CompoundTag tag = stack.m_41784_();
            long currentTime = level.m_46467_();

            // === CRITICAL STRIKE ===
            boolean isCrit = level.f_46441_.m_188501_() < CRIT_CHANCE;
            if (isCrit) {
                applyCriticalStrike(target, player, stack, level);
            }

            // === EXECUTE CHECK ===
            if (target.m_6084_() && isExecuteRange(target)) {
                applyExecuteDamage(target, player, stack, level);
            }

            // === BLEEDING ATTACKS ===
            if (level.f_46441_.m_188501_() < BLEED_CHANCE) {
                applyBleeding(target, player, stack, level);
            }

            // === BLOODTHIRST ===
            int bleedStacks = getBleedStacks(target);
            // Each active stack adds 5% to the chance, e.g. 3 stacks give 0.25 + 0.15 = 0.40, and
            // the cap of 5 stacks gives 0.50.
            float healChance = BASE_HEAL_CHANCE + (bleedStacks * 0.05f); // +5% per stack

            long lastHeal = tag.m_128454_(NBT_LAST_HEAL);
            // The cooldown compares game times, so with HEAL_COOLDOWN 20 a heal at tick 100 blocks
            // any other heal from this stack until tick 120.
            if (currentTime - lastHeal >= HEAL_COOLDOWN && level.f_46441_.m_188501_() < healChance) {
                applyLifesteal(player, stack, level, bleedStacks, currentTime);
            }

            return super.m_7579_(stack, target, attacker);
        }
        return super.m_7579_(stack, target, attacker);
    }

    // === CRITICAL STRIKE ===
    private void applyCriticalStrike(LivingEntity target, Player player, ItemStack stack, Level level) {
        CompoundTag tag = stack.m_41784_();

        // The bonus is half of the player's attack attribute value, not of the damage this hit
        // dealt, e.g. an attack value of 8 adds 4.0.
        float baseDamage = (float)player.m_21133_(Attributes.f_22281_);
        float critBonus = baseDamage * 0.5f; // 50% extra damage on crit

        // target.f_19802_ is zeroed before each extra damage call so it lands on top of the hit
        // that triggered it; the execute path does the same.
        target.f_19802_ = 0;
        target.m_6469_(level.m_269111_().m_269075_(player), critBonus);

        // The counter is read, incremented and written back, so a key that is not present yet
        // starts the count at 1.
        int totalCrits = tag.m_128451_(NBT_TOTAL_CRITS) + 1;
        tag.m_128405_(NBT_TOTAL_CRITS, totalCrits);

        if (!level.f_46443_ && level instanceof ServerLevel serverLevel) {
            spawnCriticalParticles(serverLevel, target);
        }

        level.m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(),
                SoundEvents.f_12313_, SoundSource.PLAYERS, 1.0f, 1.2f);

        player.m_5661_(Component.m_237113_("⚔ CRITICAL! +" + String.format("%.1f", critBonus))
                .m_130944_(ChatFormatting.RED, ChatFormatting.BOLD), true);
    }

    // === EXECUTE ===
    private boolean isExecuteRange(LivingEntity target) {
        // Health over max health, e.g. 6 of 20 gives 0.3, which is in range because the check is
        // inclusive.
        float healthPercent = target.m_21223_() / target.m_21233_();
        return healthPercent <= EXECUTE_THRESHOLD;
    }

    private void applyExecuteDamage(LivingEntity target, Player player, ItemStack stack, Level level) {
        CompoundTag tag = stack.m_41784_();

        target.f_19802_ = 0;
        target.m_6469_(level.m_269111_().m_269075_(player), EXECUTE_BONUS_DAMAGE);

        // An execute is only counted when the target fails the m_6084_ check after the bonus
        // damage; the bonus itself is applied whenever the range check passed.
        if (!target.m_6084_()) {
            int totalExecutes = tag.m_128451_(NBT_TOTAL_EXECUTES) + 1;
            tag.m_128405_(NBT_TOTAL_EXECUTES, totalExecutes);
        }

        if (!level.f_46443_ && level instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(ParticleTypes.f_123798_, target.m_20185_(),
                    target.m_20186_() + target.m_20206_(), target.m_20189_(),
                    10, 0.3, 0.3, 0.3, 0.0);
        }

        player.m_5661_(Component.m_237113_("☠ EXECUTE! +4.0")
                .m_130944_(ChatFormatting.DARK_RED, ChatFormatting.BOLD), true);
    }

    // === BLEEDING ATTACKS ===
    private void applyBleeding(LivingEntity target, Player player, ItemStack stack, Level level) {
        CompoundTag targetData = target.getPersistentData();
        CompoundTag tag = stack.m_41784_();
        long currentTime = level.m_46467_();

        // If the old bleed has expired, getBleedStacks returns 0, so the new bleed restarts at 1
        // stack rather than adding to stale data.
        int stacks = getBleedStacks(target);
        int newStacks = Math.min(stacks + 1, MAX_BLEED_STACKS);

        // Each application refreshes the end time to a full BLEED_DURATION from now and resets
        // LastTick to now. It also makes this player the owner, so a second player's hit takes
        // over the whole existing stack count.
        targetData.m_128405_("BleedingKatanaStacks", newStacks);
        targetData.m_128356_("BleedingKatanaEnd", currentTime + BLEED_DURATION);
        targetData.m_128356_("BleedingKatanaLastTick", currentTime);
        targetData.m_128362_("BleedingKatanaOwner", player.m_20148_());

        int totalBleeds = tag.m_128451_(NBT_TOTAL_BLEEDS) + 1;
        tag.m_128405_(NBT_TOTAL_BLEEDS, totalBleeds);

        if (!level.f_46443_ && level instanceof ServerLevel serverLevel) {
            spawnBleedParticles(serverLevel, target);
        }

        level.m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(),
                SoundEvents.f_12274_, SoundSource.PLAYERS, 0.6f, 0.8f);

        // At the cap, newStacks equals stacks, so the message is skipped, but the duration is
        // still refreshed and the bleed counter still grows.
        if (newStacks > stacks) {
            player.m_5661_(Component.m_237113_("🩸 Bleeding x" + newStacks)
                    .m_130940_(ChatFormatting.RED), true);
        }
    }

    // === BLOODTHIRST HEALING ===
    private void applyLifesteal(Player player, ItemStack stack, Level level, int bleedStacks, long currentTime) {
        CompoundTag tag = stack.m_41784_();

        // Calculate heal amount: base + bleed bonus
        float healAmount = BASE_HEAL_AMOUNT + (bleedStacks * BLEED_HEAL_BONUS);

        player.m_5634_(healAmount);

        int totalHeals = tag.m_128451_(NBT_TOTAL_HEALS) + 1;
        tag.m_128405_(NBT_TOTAL_HEALS, totalHeals);

        float totalHealAmount = tag.m_128457_(NBT_HEAL_AMOUNT) + healAmount;
        tag.m_128350_(NBT_HEAL_AMOUNT, totalHealAmount);

        // Storing the time here is what arms the cooldown read back in the hit path.
        tag.m_128356_(NBT_LAST_HEAL, currentTime);

        if (!level.f_46443_ && level instanceof ServerLevel serverLevel) {
            spawnHealParticles(serverLevel, player);
        }

        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_12321_, SoundSource.PLAYERS, 0.5f, 1.5f);

        player.m_5661_(Component.m_237113_("♥ +" + String.format("%.1f", healAmount) + " HP")
                .m_130944_(ChatFormatting.RED, ChatFormatting.BOLD), true);
    }

    // === HELPER: Get Bleed Stacks ===
    private int getBleedStacks(LivingEntity target) {
        CompoundTag data = target.getPersistentData();
        if (!data.m_128441_("BleedingKatanaStacks")) return 0;

        long bleedEnd = data.m_128454_("BleedingKatanaEnd");
        if (target.m_9236_().m_46467_() >= bleedEnd) return 0;

        return data.m_128451_("BleedingKatanaStacks");
    }

    // === PARTICLES ===
    private void spawnBleedParticles(ServerLevel level, LivingEntity target) {
        double x = target.m_20185_();
        // Centred at half the target's height; each particle is scattered by up to ±0.25 on each
        // axis around that point.
        double y = target.m_20186_() + (target.m_20206_() / 2);
        double z = target.m_20189_();

        for (int i = 0; i < BLEED_PARTICLE_COUNT; i++) {
            double offsetX = (level.f_46441_.m_188500_() - 0.5) * 0.5;
            double offsetY = (level.f_46441_.m_188500_() - 0.5) * 0.5;
            double offsetZ = (level.f_46441_.m_188500_() - 0.5) * 0.5;

            level.m_8767_(ParticleTypes.f_123798_, x + offsetX, y + offsetY, z + offsetZ,
                    1, 0.0, -0.1, 0.0, 0.1);
        }

        level.m_8767_(ParticleTypes.f_123756_, x, y, z, 3, 0.2, 0.2, 0.2, 0.0);
    }

    private void spawnHealParticles(ServerLevel level, Player player) {
        double x = player.m_20185_();
        double y = player.m_20186_() + 1.0;
        double z = player.m_20189_();

        // Spread ±0.5 horizontally and 0 to 0.5 upward from one block above the player's position.
        for (int i = 0; i < HEAL_PARTICLE_COUNT; i++) {
            double offsetX = (level.f_46441_.m_188500_() - 0.5) * 1.0;
            double offsetY = level.f_46441_.m_188500_() * 0.5;
            double offsetZ = (level.f_46441_.m_188500_() - 0.5) * 1.0;

            level.m_8767_(ParticleTypes.f_123750_, x + offsetX, y + offsetY, z + offsetZ,
                    1, 0.0, 0.1, 0.0, 0.0);
        }
    }

    private void spawnCriticalParticles(ServerLevel level, LivingEntity target) {
        double x = target.m_20185_();
        // Placed at the top of the target's height, with the spread given to the single spawn
        // call.
        double y = target.m_20186_() + target.m_20206_();
        double z = target.m_20189_();

        level.m_8767_(ParticleTypes.f_123797_, x, y, z, CRIT_PARTICLE_COUNT, 0.5, 0.5, 0.5, 0.1);
    }

    // === PROCESS BLEEDING ===
    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        if (!level.f_46443_ && entity instanceof Player player) {
            long gameTime = level.m_46467_();
            if (gameTime % BLEED_TICK_INTERVAL == 0) {
                processBleedingDamage(level, player);
            }
            super.m_6883_(stack, level, entity, slot, selected);
        } else {
            super.m_6883_(stack, level, entity, slot, selected);
        }
    }

    /**
     * Several copies of this item in one inventory each call this on the same tick. The per-entity
     * LastTick check stops the second call from dealing damage again, because the first call has
     * already moved LastTick to the current time.
     */
    private void processBleedingDamage(Level level, Player player) {
        if (!(level instanceof ServerLevel serverLevel)) return;

        // Only entities near this player are searched, out to the 50 passed to the box call. An
        // entity is picked only if its owner UUID matches this player, so each player's items
        // process only the bleeds that player applied.
        List<LivingEntity> entities = level.m_6443_(LivingEntity.class,
                player.m_20191_().m_82400_(50),
                entity -> {
                    CompoundTag data = entity.getPersistentData();
                    return data.m_128403_("BleedingKatanaOwner") &&
                            data.m_128342_("BleedingKatanaOwner").equals(player.m_20148_()) &&
                            data.m_128441_("BleedingKatanaStacks");
                });

        for (LivingEntity entity : entities) {
            CompoundTag data = entity.getPersistentData();
            long currentTime = level.m_46467_();

            long lastTick = data.m_128454_("BleedingKatanaLastTick");
            int stacks = getBleedStacks(entity);
            // A fresh bleed waits at least one full interval before its first damage. For example,
            // a hit at tick 105 sets LastTick to 105; at tick 120 the gap is 15 and nothing
            // happens, and at tick 140 the damage lands.
            if (currentTime - lastTick >= BLEED_TICK_INTERVAL && stacks > 0) {
                // Scales with live stacks, e.g. 5 stacks deal 2.5 per interval.
                float damage = BLEED_DAMAGE_PER_TICK * stacks;

                entity.m_6469_(level.m_269111_().m_269075_(player), damage);
                data.m_128356_("BleedingKatanaLastTick", currentTime);

                serverLevel.m_8767_(ParticleTypes.f_123798_, entity.m_20185_(),
                        entity.m_20186_() + entity.m_20206_() / 2, entity.m_20189_(),
                        stacks, 0.2, 0.2, 0.2, 0.0);
            }

            long bleedEnd = data.m_128454_("BleedingKatanaEnd");
            // Once the end time has passed, all four bleed keys are removed. getBleedStacks
            // already returned 0 on this pass, so no damage is dealt on the expiring tick.
            if (currentTime >= bleedEnd) {
                data.m_128473_("BleedingKatanaStacks");
                data.m_128473_("BleedingKatanaEnd");
                data.m_128473_("BleedingKatanaLastTick");
                data.m_128473_("BleedingKatanaOwner");
            }
        }
    }

    // === TOOLTIP ===
    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        super.m_7373_(stack, level, tooltip, flag);

        // The tag is read on every tooltip build, so counters shown here reflect the latest hits.
        CompoundTag tag = stack.m_41784_();
        int totalHeals = tag.m_128451_(NBT_TOTAL_HEALS);
        int totalBleeds = tag.m_128451_(NBT_TOTAL_BLEEDS);
        int totalCrits = tag.m_128451_(NBT_TOTAL_CRITS);
        int totalExecutes = tag.m_128451_(NBT_TOTAL_EXECUTES);
        float totalHealAmount = tag.m_128457_(NBT_HEAL_AMOUNT);

        // Sine of game time × 0.2 mapped into 0 to 1, so the third color argument runs from 0.5 to
        // 1.0. With no level the time is taken as 0, giving pulse 0.5.
        float pulse = 0.5f + 0.5f * Mth.m_14031_((level != null ? level.m_46467_() : 0) * 0.2f);
        int pulseColor = Mth.m_14169_(0.0f, 0.9f, 0.5f + pulse * 0.5f);

        tooltip.add(Component.m_237119_());
        tooltip.add(TooltipUtils.createBorderLine("🩸", 32, pulseColor));
        tooltip.add(Component.m_237119_());

        // === BLEEDING EFFECT ===
        tooltip.add(createTooltipLine("🩸 Bleeding", ChatFormatting.RED, true));
        // These percentages and amounts are literal text, not read from the constants; only
        // MAX_BLEED_STACKS is concatenated. Changing a balance constant means editing the matching
        // line here too.
        tooltip.add(createTooltipLine("  ▸ 40% chance to apply bleed", ChatFormatting.GRAY, false));
        tooltip.add(createTooltipLine("  ▸ Stacks up to " + MAX_BLEED_STACKS + "x", ChatFormatting.GRAY, false));
        tooltip.add(createTooltipLine("  ▸ 0.5 damage/s per stack", ChatFormatting.GRAY, false));
        tooltip.add(Component.m_237119_());

        // === LIFESTEAL ===
        tooltip.add(createTooltipLine("♥ Bloodthirst", ChatFormatting.DARK_RED, true));
        tooltip.add(createTooltipLine("  ▸ 25% base chance to heal", ChatFormatting.GRAY, false));
        tooltip.add(createTooltipLine("  ▸ +2.0 HP, +1 per bleed stack", ChatFormatting.GRAY, false));
        tooltip.add(createTooltipLine("  ▸ +5% heal chance per bleed stack", ChatFormatting.GRAY, false));
        tooltip.add(Component.m_237119_());

        // === COMBAT ===
        tooltip.add(createTooltipLine("⚔ Combat Mastery", ChatFormatting.RED, true));
        tooltip.add(createTooltipLine("  ▸ 15% critical strike (150% damage)", ChatFormatting.GRAY, false));
        tooltip.add(createTooltipLine("  ▸ +4.0 damage below 30% HP", ChatFormatting.GRAY, false));
        tooltip.add(Component.m_237119_());

        // === INFO ===
        tooltip.add(createStatLine("⏱ Bleed Duration", "5s"));
        tooltip.add(createStatLine("💀 Max Stacks", String.valueOf(MAX_BLEED_STACKS)));
        tooltip.add(createStatLine("⌛ Heal Cooldown", "1s"));
        // The Statistics heading and its lines only appear once at least one counter is above
        // zero, and each line is shown only for its own nonzero counter.
        if (totalHeals > 0 || totalBleeds > 0 || totalCrits > 0 || totalExecutes > 0) {
            tooltip.add(Component.m_237119_());

            tooltip.add(createTooltipLine("  Statistics:", ChatFormatting.DARK_GRAY, true));

            if (totalBleeds > 0) {
                tooltip.add(Component.m_237113_("    • Bleeds Applied: " + totalBleeds)
                        .m_130940_(ChatFormatting.GRAY));
            }
            if (totalHeals > 0) {
                // The heal line also shows the accumulated HP from the HealAmount float, formatted
                // to one decimal place.
                tooltip.add(Component.m_237113_("    • Heals: " + totalHeals + " (" + String.format("%.1f", totalHealAmount) + " HP)")
                        .m_130940_(ChatFormatting.GRAY));
            }
            if (totalCrits > 0) {
                tooltip.add(Component.m_237113_("    • Critical Strikes: " + totalCrits)
                        .m_130940_(ChatFormatting.GRAY));
            }
            if (totalExecutes > 0) {
                tooltip.add(Component.m_237113_("    • Executes: " + totalExecutes)
                        .m_130940_(ChatFormatting.GRAY));
            }
        }

        tooltip.add(Component.m_237119_());
        tooltip.add(Component.m_237113_("\"The blade drinks deep of your foe's vitality\"")
                .m_130944_(ChatFormatting.DARK_RED, ChatFormatting.ITALIC));
        tooltip.add(TooltipUtils.createBorderLine("🩸", 32, pulseColor));
    }

    /**
     * Builds a single-text line whose style takes both the given color and the bold flag through
     * the style function.
     */
    private MutableComponent createTooltipLine(String text, ChatFormatting color, boolean bold) {
        return Component.m_237113_(text).m_130938_(style ->
                style.m_131140_(color).m_131136_(bold)
        );
    }

    /**
     * A two-space indent, then the label with a colon in dark red, then the value in red, appended
     * as sibling parts of one line.
     */
    private MutableComponent createStatLine(String label, String value) {
        return Component.m_237113_("  ")
                .m_7220_(Component.m_237113_(label + ": ").m_130940_(ChatFormatting.DARK_RED))
                .m_7220_(Component.m_237113_(value).m_130940_(ChatFormatting.RED));
    }
}
