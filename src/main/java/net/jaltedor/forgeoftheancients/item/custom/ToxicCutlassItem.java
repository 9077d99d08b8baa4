/*
 * Implements a sword with an area poison burst and poison on hit. The m_7203_ override checks the
 * cooldown, then activatePlagueSurge uses findTargets to collect nearby living entities that
 * isAllyOf does not exclude, poisons and pushes each one, heals the player, updates counters on
 * the stack and starts the cooldown. Both the burst and the m_7579_ override mark targets in their
 * persistent data with an end tick and the player's m_20148_ value. isPoisoned reads that mark to
 * decide bonus damage and duration extension on later hits, and spawnPoisonTrails reads it to draw
 * particles under the player's marked targets. The tooltip reads the same stack counters to show
 * statistics.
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

/**
 * Toxic Cutlass - A swift poison blade that spreads toxicity to enemies.
 *
 * ABILITY: Plague Surge
 * - Poison all enemies within 5 blocks for 8 seconds
 * - Applies Poison IV (high damage)
 * - Pushes enemies away
 * - Heals user for 2 HP per enemy poisoned
 * - 6 second cooldown
 * - Durability: 2
 *
 * PASSIVE: Toxic Strikes
 * - Apply Poison II on every hit
 * - Hits on poisoned enemies extend poison duration by 2s
 * - Bonus damage to enemies that are already poisoned
 */
public class ToxicCutlassItem extends SwordItem {

    // Configuration
    private static final int PLAGUE_DURATION = 160; // 8 seconds
    /**
     * This is the amplifier passed to the effect. The level shown in game is one higher, which is
     * why the note says Poison IV.
     */
    private static final int PLAGUE_LEVEL = 3; // Poison IV
    private static final int PLAGUE_COOLDOWN = 120; // 6 seconds
    /**
     * Half-width of the target box on its two wide axes. It is also the largest radius of the
     * particle cloud, and the ground ring is drawn at this value minus 0.5.
     */
    private static final int PLAGUE_RADIUS = 5;
    private static final float KNOCKBACK_STRENGTH = 0.5f;
    private static final int HEAL_PER_ENEMY = 2;
    /**
     * Caps the heal from one surge. With HEAL_PER_ENEMY at 2, any five or more targets give the
     * full 10.
     */
    private static final int MAX_HEAL = 10;

    /**
     * Base duration for poison applied on hit and for the mark that hit writes. Four times this
     * value, 320, is also the ceiling for extended poison.
     */
    private static final int PASSIVE_POISON_DURATION = 80; // 4 seconds
    private static final int PASSIVE_POISON_LEVEL = 1; // Poison II
    private static final float POISONED_BONUS_DAMAGE = 2.0f;
    /**
     * Added to the remaining duration each time a marked target that is still poisoned is hit.
     */
    private static final int POISON_STACK_EXTENSION = 40; // 2 seconds per hit

    private static final int PLAGUE_PARTICLE_COUNT = 40;
    /**
     * Trail particles spawn only on calls where the level's m_46467_ value is a multiple of this.
     */
    private static final int POISON_TRAIL_INTERVAL = 10;

    // NBT Keys
    private static final String NBT_POISON_DAMAGE = "PoisonDamageDealt";
    /**
     * Both writers add to this counter: a surge adds its target count and a fresh-poison hit adds
     * one. The same entity can therefore be counted many times.
     */
    private static final String NBT_ENEMIES_POISONED = "EnemiesPoisoned";
    private static final String NBT_PLAGUE_USES = "PlagueUses";

    public ToxicCutlassItem(Tier tier, int attackDamage, float attackSpeed, Item.Properties properties) {
        super(tier, attackDamage, attackSpeed, properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);

        // The cooldown test runs a second time so that only the cooldown case, not the f_46443_
        // case, sends a message. In both cases the surge is skipped and the stack is returned
        // through m_19098_.
        if (level.f_46443_ || player.m_36335_().m_41519_(this)) {
            if (player.m_36335_().m_41519_(this)) {
                player.m_5661_(
                    Component.m_237113_("⚗ Plague Surge on cooldown!")
                        .m_130940_(ChatFormatting.DARK_GREEN),
                    true
                );
            }
            return InteractionResultHolder.m_19098_(stack);
        }

        // Reached only when neither condition held. The m_19090_ holder is returned even when the
        // surge finds no targets.
        activatePlagueSurge(stack, level, player, hand);
        return InteractionResultHolder.m_19090_(stack);
    }

    /**
     * Durability loss of 2 and the cooldown are applied last, and only for surges that reached at
     * least one target. The lambda given to m_41622_ passes the hand used to the player's
     * m_21190_.
     */
    private void activatePlagueSurge(ItemStack stack, Level level, Player player, InteractionHand hand) {
        CompoundTag tag = stack.m_41784_();

        // Find targets
        List<LivingEntity> affectedEntities = findTargets(level, player);

        // Returning here skips healing, counters, durability loss and the cooldown, so a surge
        // with nobody in range costs nothing and can be retried at once.
        if (affectedEntities.isEmpty()) {
            player.m_5661_(
                Component.m_237113_("⚗ No enemies in range!")
                    .m_130940_(ChatFormatting.GRAY),
                true
            );
            return;
        }

        // Apply effects
        int enemiesAffected = 0;
        int totalHealing = 0;

        // Each target gets poison, a push and a mark. The mark holds the level's m_46467_ value
        // plus PLAGUE_DURATION, together with the player's m_20148_ value. For example, at 1000
        // the mark holds 1160, and isPoisoned and spawnPoisonTrails read it until then.
        for (LivingEntity target : affectedEntities) {
            applyPlaguePoison(target, player);
            applyKnockback(target, player);

            // Mark as poisoned for synergy
            target.getPersistentData().m_128356_("ToxicCutlassPoison",
                level.m_46467_() + PLAGUE_DURATION);
            target.getPersistentData().m_128362_("ToxicCutlassOwner", player.m_20148_());

            enemiesAffected++;
        }

        // Calculate healing
        totalHealing = Math.min(enemiesAffected * HEAL_PER_ENEMY, MAX_HEAL);
        // enemiesAffected always equals the list size here. Three targets heal 6 HP, and seven
        // heal 10 because of MAX_HEAL; the message reports this capped value.
        if (totalHealing > 0) {
            player.m_5634_(totalHealing);
        }

        // Update stats
        int plagueUses = tag.m_128451_(NBT_PLAGUE_USES) + 1;
        // Counters are stored on the stack's tag and are read back by the tooltip's statistics
        // block.
        tag.m_128405_(NBT_PLAGUE_USES, plagueUses);
        int totalPoisoned = tag.m_128451_(NBT_ENEMIES_POISONED) + enemiesAffected;
        tag.m_128405_(NBT_ENEMIES_POISONED, totalPoisoned);

        // Effects
        spawnPlagueEffects(level, player);

        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
            SoundEvents.f_12049_, SoundSource.PLAYERS, 1.0f, 0.7f);
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
            SoundEvents.f_11772_, SoundSource.PLAYERS, 0.8f, 1.2f);

        // Message
        player.m_5661_(
            Component.m_237113_("⚗ Plague Surge! " + enemiesAffected +
                " enemies poisoned (+" + totalHealing + " HP)")
                .m_130944_(ChatFormatting.GREEN, ChatFormatting.BOLD),
            true
        );

        // Damage
        stack.m_41622_(2, player, p -> p.m_21190_(hand));

        // Cooldown
        player.m_36335_().m_41524_(this, PLAGUE_COOLDOWN);
    }

    private List<LivingEntity> findTargets(Level level, Player player) {
        // The box spans PLAGUE_RADIUS each way on its first and third axes but only 2 on the
        // middle one, giving 10 by 4 by 10 blocks. Because it is a box, its corners reach about
        // 7.07 blocks from the player, not 5.
        AABB area = new AABB(
            player.m_20185_() - PLAGUE_RADIUS, player.m_20186_() - 2, player.m_20189_() - PLAGUE_RADIUS,
            player.m_20185_() + PLAGUE_RADIUS, player.m_20186_() + 2, player.m_20189_() + PLAGUE_RADIUS
        );

        // Excludes the player, entities for which m_6084_ is false, and any isAllyOf match. Every
        // other player counts as an isAllyOf match.
        return level.m_6443_(LivingEntity.class, area,
            entity -> entity != player && entity.m_6084_() && !isAllyOf(player, entity));
    }

    private void applyPlaguePoison(LivingEntity target, Player player) {
        target.m_7292_(new MobEffectInstance(
            MobEffects.f_19614_, PLAGUE_DURATION, PLAGUE_LEVEL, false, true, true));

        // Particles are sent only when the target's level is a ServerLevel. They appear at half
        // the target's m_20206_ value above its position.
        if (target.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(ParticleTypes.f_123753_,
                target.m_20185_(), target.m_20186_() + target.m_20206_() / 2, target.m_20189_(),
                10, 0.3, 0.3, 0.3, 0.1);
        }
    }

    private void applyKnockback(LivingEntity target, Player player) {
        Vec3 knockbackDir = target.m_20182_().m_82546_(player.m_20182_()).m_82541_();
        Vec3 knockback = knockbackDir.m_82490_(KNOCKBACK_STRENGTH);
        // The first and third components come from the scaled direction and the middle one is
        // fixed at 0.3. The sum is added to the target's m_20184_ value rather than replacing it.
        target.m_20256_(target.m_20184_().m_82520_(knockback.f_82479_, 0.3, knockback.f_82481_));
    }

    private void spawnPlagueEffects(Level level, Player player) {
        // Every particle in this method goes through ServerLevel's m_8767_, so nothing is drawn
        // for any other level.
        if (!(level instanceof ServerLevel serverLevel)) return;

        Vec3 pos = player.m_20182_();

        // Expanding cloud
        for (int i = 0; i < PLAGUE_PARTICLE_COUNT; i++) {
            // Angle and radius come from two separate draws of the level's f_46441_ source, scaled
            // by 2π and PLAGUE_RADIUS. The cosine and sine of the angle, multiplied by the radius,
            // give offsets from the player's position.
            double angle = level.f_46441_.m_188500_() * Math.PI * 2;
            double radius = level.f_46441_.m_188500_() * PLAGUE_RADIUS;
            double x = pos.f_82479_ + Math.cos(angle) * radius;
            double z = pos.f_82481_ + Math.sin(angle) * radius;

            // Any Exception raised while fetching or sending the mod particle sends an f_123753_
            // particle to the same point instead, so the cloud still appears.
            try {
                serverLevel.m_8767_(
                    ModParticles.POISON_PARTICLES.get(),
                    x, pos.f_82480_ + 0.5, z,
                    1, 0, 0.1, 0, 0.02
                );
            } catch (Exception e) {
                serverLevel.m_8767_(ParticleTypes.f_123753_,
                    x, pos.f_82480_ + 0.5, z, 1, 0, 0.1, 0, 0.02);
            }
        }

        // Ground ring
        for (int i = 0; i < 16; i++) {
            // Sixteen evenly spaced points 22.5 degrees apart, at radius 4.5, just inside the
            // targeting radius.
            double angle = (Math.PI * 2 * i) / 16;
            double radius = PLAGUE_RADIUS - 0.5;
            serverLevel.m_8767_(ParticleTypes.f_175833_,
                pos.f_82479_ + Math.cos(angle) * radius,
                pos.f_82480_ + 0.1,
                pos.f_82481_ + Math.sin(angle) * radius,
                1, 0, 0, 0, 0);
        }

        // Center burst
        serverLevel.m_8767_(ParticleTypes.f_123813_,
            pos.f_82479_, pos.f_82480_ + 0.5, pos.f_82481_, 1, 0, 0, 0, 0);
    }

    @Override
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        // Hits from any attacker other than a Player skip all poison logic and go straight to the
        // superclass.
        if (!(attacker instanceof Player player)) {
            return super.m_7579_(stack, target, attacker);
        }

        Level level = attacker.m_9236_();
        CompoundTag tag = stack.m_41784_();

        // Check if already poisoned by this weapon
        boolean wasPoisoned = isPoisoned(target);

        // Bonus damage to poisoned enemies
        if (wasPoisoned) {
            // The bonus depends on the mark, not on the effect being present, so a target whose
            // poison was removed still takes it until the mark's end tick passes. f_19802_ is
            // zeroed right before this second m_6469_ call on the same target.
            target.f_19802_ = 0;
            target.m_6469_(level.m_269111_().m_269075_(player), POISONED_BONUS_DAMAGE);

            // Track bonus damage
            float poisonDamage = tag.m_128457_(NBT_POISON_DAMAGE) + POISONED_BONUS_DAMAGE;
            // Records the configured bonus, not the damage actually dealt, so each combo adds
            // exactly 2.0.
            tag.m_128350_(NBT_POISON_DAMAGE, poisonDamage);

            // Visual feedback
            if (level instanceof ServerLevel serverLevel) {
                serverLevel.m_8767_(ParticleTypes.f_123798_,
                    target.m_20185_(), target.m_20186_() + target.m_20206_() / 2, target.m_20189_(),
                    5, 0.2, 0.2, 0.2, 0.1);
            }

            player.m_5661_(
                Component.m_237113_("⚗ Poison Combo! +" + POISONED_BONUS_DAMAGE)
                    .m_130940_(ChatFormatting.GREEN),
                true
            );
        }

        // Apply or extend poison
        if (wasPoisoned && target.m_21023_(MobEffects.f_19614_)) {
            // Extension needs both a live mark and the effect present. A marked target whose
            // poison has ended falls to the else branch and is poisoned and marked afresh.
            MobEffectInstance currentPoison = target.m_21124_(MobEffects.f_19614_);
            if (currentPoison != null) {
                // The new duration is the m_19557_ value plus 40, capped at 320, and keeps the
                // current m_19564_ value. For example, 100 becomes 140 and 300 becomes 320, and
                // any longer poison is cut to 320. The mark is not moved here, so once its end
                // tick passes the next hit takes the fresh-poison path.
                int newDuration = Math.min(
                    currentPoison.m_19557_() + POISON_STACK_EXTENSION,
                    PASSIVE_POISON_DURATION * 4
                );
                target.m_7292_(new MobEffectInstance(
                    MobEffects.f_19614_, newDuration, currentPoison.m_19564_(),
                    false, true, true));

                player.m_5661_(
                    Component.m_237113_("⚗ Poison Extended!")
                        .m_130940_(ChatFormatting.DARK_GREEN),
                    true
                );
            }
        } else {
            // Writes a new mark ending 80 past the level's m_46467_ value along with this
            // attacker's id. A hit therefore takes over a target marked by another player. Each
            // such hit adds one to the stack's poisoned count.
            target.m_7292_(new MobEffectInstance(
                MobEffects.f_19614_, PASSIVE_POISON_DURATION, PASSIVE_POISON_LEVEL,
                false, true, true));

            target.getPersistentData().m_128356_("ToxicCutlassPoison",
                level.m_46467_() + PASSIVE_POISON_DURATION);
            target.getPersistentData().m_128362_("ToxicCutlassOwner", player.m_20148_());

            int enemiesPoisoned = tag.m_128451_(NBT_ENEMIES_POISONED) + 1;
            tag.m_128405_(NBT_ENEMIES_POISONED, enemiesPoisoned);
        }

        // Particles
        if (!level.f_46443_ && level instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(ParticleTypes.f_123753_,
                target.m_20185_(), target.m_20186_() + target.m_20206_() / 2, target.m_20189_(),
                8, 0.3, 0.3, 0.3, 0.05);
        }

        // Both paths end with the superclass call, and its result is what this method returns.
        return super.m_7579_(stack, target, attacker);
    }

    /**
     * True only while the entity's level reports an m_46467_ value below the stored end tick. A
     * mark of 1160 counts at 1159 but not at 1160, and an entity with no mark never counts.
     */
    private boolean isPoisoned(LivingEntity entity) {
        CompoundTag data = entity.getPersistentData();
        if (!data.m_128441_("ToxicCutlassPoison")) return false;

        long poisonEnd = data.m_128454_("ToxicCutlassPoison");
        return entity.m_9236_().m_46467_() < poisonEnd;
    }

    private boolean isAllyOf(Player player, LivingEntity entity) {
        // The team test compares the two m_5647_ results with == and requires the player's result
        // to be non-null, so two entities that both return null do not match.
        if (player.m_5647_() != null && player.m_5647_() == entity.m_5647_()) return true;
        // Every player is treated as an ally regardless of team, so the surge never targets
        // players, though ordinary hits still poison them.
        if (entity instanceof Player) return true;

        CompoundTag data = entity.getPersistentData();
        // An entity with an "Owner" entry is an ally only when that stored id equals the player's
        // m_20148_ value. All other entities are targets.
        if (data.m_128441_("Owner")) {
            return data.m_128342_("Owner").equals(player.m_20148_());
        }
        return false;
    }

    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        // When f_46443_ is set or the holder is not a Player, only the superclass logic runs.
        if (level.f_46443_ || !(entity instanceof Player player)) {
            super.m_6883_(stack, level, entity, slot, selected);
            return;
        }

        // Trails need selected to be true and the level's m_46467_ value to be a multiple of 10.
        // The superclass call runs afterwards either way.
        if (selected && level.m_46467_() % POISON_TRAIL_INTERVAL == 0) {
            if (level instanceof ServerLevel serverLevel) {
                spawnPoisonTrails(serverLevel, player);
            }
        }

        super.m_6883_(stack, level, entity, slot, selected);
    }

    private void spawnPoisonTrails(ServerLevel level, Player player) {
        // This box is 20 by 10 by 20, much larger than the surge's box. The filter keeps only
        // entities with a live mark.
        AABB area = new AABB(
            player.m_20185_() - 10, player.m_20186_() - 5, player.m_20189_() - 10,
            player.m_20185_() + 10, player.m_20186_() + 5, player.m_20189_() + 10
        );

        List<LivingEntity> nearbyEntities = level.m_6443_(LivingEntity.class, area,
            entity -> entity != player && isPoisoned(entity));

        for (LivingEntity entity : nearbyEntities) {
            // Only entities whose stored owner id equals this player's get particles, so marks
            // left by other players draw nothing here. The key is checked with m_128403_ before it
            // is read.
            if (entity.getPersistentData().m_128403_("ToxicCutlassOwner") &&
                entity.getPersistentData().m_128342_("ToxicCutlassOwner").equals(player.m_20148_())) {
                level.m_8767_(ParticleTypes.f_123753_,
                    entity.m_20185_(), entity.m_20186_() + 0.1, entity.m_20189_(),
                    2, 0.3, 0, 0.3, 0);
            }
        }
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        super.m_7373_(stack, level, tooltip, flag);

        // These are the same three keys that the surge and the hit logic write.
        CompoundTag tag = stack.m_41784_();
        int enemiesPoisoned = tag.m_128451_(NBT_ENEMIES_POISONED);
        int plagueUses = tag.m_128451_(NBT_PLAGUE_USES);
        float poisonDamage = tag.m_128457_(NBT_POISON_DAMAGE);

        // Animated border
        float pulse = 0.5f + 0.5f * Mth.m_14031_((level != null ? level.m_46467_() : 0) * 0.2f);
        // pulse follows the level's m_46467_ value, so the border colour changes between redraws.
        // With a null level the input is 0 and the colour stays fixed. Both border lines use this
        // colour.
        int pulseColor = Mth.m_14169_(0.3f, 0.8f, 0.6f + pulse * 0.4f);

        tooltip.add(Component.m_237119_());
        tooltip.add(TooltipUtils.createBorderLine("⚗", 32, pulseColor));
        tooltip.add(Component.m_237119_());

        // Plague Surge
        tooltip.add(createTooltipLine("⚗ Plague Surge", ChatFormatting.GREEN, true));
        tooltip.add(createTooltipLine("  ▸ Poison all enemies in " + PLAGUE_RADIUS + " blocks", ChatFormatting.GRAY, false));
        tooltip.add(createTooltipLine("  ▸ Applies Poison IV for 8 seconds", ChatFormatting.GRAY, false));
        tooltip.add(createTooltipLine("  ▸ Pushes enemies away", ChatFormatting.GRAY, false));
        tooltip.add(createTooltipLine("  ▸ Heals " + HEAL_PER_ENEMY + " HP per enemy (max " + MAX_HEAL + ")", ChatFormatting.GRAY, false));
        tooltip.add(Component.m_237119_());

        // Passive
        tooltip.add(createTooltipLine("⚗ Toxic Strikes", ChatFormatting.DARK_GREEN, true));
        tooltip.add(createTooltipLine("  ▸ Apply Poison II on hit", ChatFormatting.GRAY, false));
        tooltip.add(createTooltipLine("  ▸ Deal +" + POISONED_BONUS_DAMAGE + " to poisoned enemies", ChatFormatting.GRAY, false));
        // Integer division turns the 40 into 2 seconds, and the same division turns the 120
        // cooldown below into 6.
        tooltip.add(createTooltipLine("  ▸ Extend poison duration by " + (POISON_STACK_EXTENSION / 20) + "s", ChatFormatting.GRAY, false));
        tooltip.add(Component.m_237119_());

        // Stats
        tooltip.add(createStatLine("⏣ Radius", PLAGUE_RADIUS + " blocks"));
        tooltip.add(createStatLine("💚 Max Healing", MAX_HEAL + " HP per use"));
        tooltip.add(createStatLine("⚔ Bonus Damage", "+" + POISONED_BONUS_DAMAGE + " vs poisoned"));
        tooltip.add(createStatLine("⌛ Cooldown", (PLAGUE_COOLDOWN / 20) + "s"));
        tooltip.add(createStatLine("🔧 Durability Cost", "2 per use"));

        // The block appears only when the use count or the poisoned count is nonzero. A stack
        // whose only nonzero stat is poison damage, earned on targets marked by another stack,
        // shows no statistics.
        if (plagueUses > 0 || enemiesPoisoned > 0) {
            tooltip.add(Component.m_237119_());
            tooltip.add(createTooltipLine("  Statistics:", ChatFormatting.DARK_GRAY, true));
            if (plagueUses > 0) {
                tooltip.add(Component.m_237113_("    • Plague Surges: " + plagueUses)
                    .m_130940_(ChatFormatting.GRAY));
            }
            if (enemiesPoisoned > 0) {
                tooltip.add(Component.m_237113_("    • Enemies Poisoned: " + enemiesPoisoned)
                    .m_130940_(ChatFormatting.GRAY));
            }
            if (poisonDamage > 0) {
                tooltip.add(Component.m_237113_("    • Poison Bonus Damage: " + String.format("%.1f", poisonDamage))
                    .m_130940_(ChatFormatting.GRAY));
            }
        }

        tooltip.add(Component.m_237119_());
        tooltip.add(Component.m_237113_("\"The venom festers, the wielder thrives\"")
            .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
        tooltip.add(TooltipUtils.createBorderLine("⚗", 32, pulseColor));
    }

    private MutableComponent createTooltipLine(String text, ChatFormatting color, boolean bold) {
        return Component.m_237113_(text)
            .m_130938_(style -> style.m_131140_(color).m_131136_(bold));
    }

    /**
     * Serves only the fixed stat rows. Callers pass the value as a preformatted string with its
     * units already added.
     */
    private MutableComponent createStatLine(String label, String value) {
        return Component.m_237113_("  ")
            .m_7220_(Component.m_237113_(label + ": ").m_130940_(ChatFormatting.DARK_GREEN))
            .m_7220_(Component.m_237113_(value).m_130940_(ChatFormatting.GREEN));
    }
}
