/*
 * Gives a sword a forward teleport. On the server side, when the item is not on cooldown, it
 * marches along the player's look direction to find a landing spot, withers non-allied living
 * entities along the path and around the landing point, marks those near the landing point with an
 * expiry tick and the player's UUID, then moves the player there. Later melee hits check that mark
 * and deal extra damage. Per-stack counters in the item's tag feed the tooltip, and the held-item
 * tick reruns the same destination search once a second to show particles where a teleport would
 * land.
 */
package net.jaltedor.forgeoftheancients.item.custom;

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
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.jaltedor.forgeoftheancients.util.TooltipUtils;

public class DarkSwordItem extends SwordItem
{
    /**
     * The tooltip divides this by 20 ticks per second to print the cooldown, so a new value shows
     * there without further edits.
     */
    private static final int COOLDOWN_TICKS = 160; // 8 sekúnd
    /**
     * Serves both as the fallback reach when nothing blocks the view and as the limit of the
     * 0.5-block march, which samples 0.5 to 11.5 (23 samples) and never 12 itself.
     */
    private static final float TELEPORT_DISTANCE = 12.0f; // Vzdialenosť teleportácie
    /**
     * Stored as a float but cast to int ticks for the resistance effect; the tooltip prints
     * (int)(20 / 20) = 1 second.
     */
    private static final float INVULNERABILITY_DURATION = 20.0f; // 1 sekunda nezraniteľnosti
    /**
     * Half-width of an axis-aligned box, not a sphere: the query area is 12 by 12 horizontally and
     * spans only 2 below to 3 above the landing point.
     */
    private static final float WITHER_RADIUS = 6.0f; // Radius Wither efektu
    private static final int WITHER_DURATION = 140; // 7 sekúnd
    /**
     * Effect amplifiers count from zero, so 1 gives level II, matching the tooltip text.
     */
    private static final int WITHER_AMPLIFIER = 1; // Wither II
    private static final int INVISIBILITY_DURATION = 60; // 3 sekundy
    /**
     * Added to the level tick from m_46467_ to form an absolute expiry stored on the target, not a
     * countdown that is decremented.
     */
    private static final int SHADOW_MARK_DURATION = 100; // 5 sekúnd
    private static final float MARKED_BONUS_DAMAGE = 3.0f;
    private static final int TELEPORT_PARTICLE_COUNT = 40;
    /**
     * Used only as TRAIL_PARTICLE_INTERVAL / 4.0, giving a 2.0-block step between trail checks.
     */
    private static final int TRAIL_PARTICLE_INTERVAL = 8;

    // NBT Keys
    private static final String NBT_TELEPORTS = "TotalTeleports";
    /**
     * Grows by the destination count on every use, so an entity caught by several teleports is
     * counted once per use.
     */
    private static final String NBT_ENEMIES_WITHERED = "EnemiesWithered";
    /**
     * Only incremented from applyMarkedDamage when the bonus hit leaves the target not alive.
     */
    private static final String NBT_MARKED_KILLS = "MarkedKills";

    public DarkSwordItem(Tier tier, int attackDamageModifier, float attackSpeedModifier, Item.Properties properties)
    {
        super(tier, attackDamageModifier, attackSpeedModifier, properties);
    }

    /**
     * Proceeds only when the level's f_46443_ flag is false and the cooldown check passes;
     * otherwise it returns m_19098_ and nothing happens. A blocked destination returns early with
     * a red action-bar message before any durability or cooldown is spent, so the player can retry
     * at once.
     */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand)
    {
        ItemStack stack = player.m_21120_(hand);

        // Kontrola cooldownu
        if (!level.f_46443_ && !player.m_36335_().m_41519_(this)) {
            // Vypočítaj bezpečnú pozíciu pre teleportáciu
            Vec3 destination = calculateSafeTeleportDestination(level, player);

            // Null arrives both when the path is blocked within one block and when no standing
            // spot exists in the 10-block downward scan.
            if (destination == null) {
                player.m_5661_(Component.m_237113_("⚠ Cannot teleport - blocked!")
                        .m_130940_(ChatFormatting.RED), true);
                return InteractionResultHolder.m_19100_(stack);
            }

            // Vykonaj Shadowstep
            Vec3 origin = player.m_20182_();
            // The origin is captured before the call because the trail and departure effects need
            // the position from before the move.
            executeShadowstep(stack, level, player, origin, destination, hand);

            return InteractionResultHolder.m_19090_(stack);
        }

        return InteractionResultHolder.m_19098_(stack);
    }

    /**
     * Vykoná kompletný Shadowstep efekt
     */
    private void executeShadowstep(ItemStack stack, Level level, Player player, Vec3 origin, Vec3 destination, InteractionHand hand)
    {
        // Counters read back as 0 when their key is absent, so the first use stores 1 teleport.
        CompoundTag tag = stack.m_41784_();

        // 1. Tmavá stopa pozdĺž cesty + Wither efekt
        applyDarkTrail(level, player, origin, destination);

        // 2. Odchodové efekty
        spawnDepartureEffects(level, origin);

        // 3. Teleportuj hráča
        player.m_6021_(destination.f_82479_, destination.f_82480_, destination.f_82481_);
        player.f_19789_ = 0;

        // 4. Dočasná neviditeľnosť
        player.m_7292_(new MobEffectInstance(MobEffects.f_19609_, INVISIBILITY_DURATION, 0, false, false));

        // 5. Dočasná rezistencia
        player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, (int)INVULNERABILITY_DURATION, 2, false, false));

        // 6. Aplikuj Wither a Shadow Mark na nepriateľov v okolí
        int enemiesAffected = applyDestinationEffects(level, player, destination);

        // 7. Príchodové efekty
        spawnArrivalEffects(level, destination);

        // 8. Update NBT statistík
        int teleports = tag.m_128451_(NBT_TELEPORTS) + 1;
        // Stats are written after all effects so the withered count reflects the entities actually
        // found at the destination.
        tag.m_128405_(NBT_TELEPORTS, teleports);

        // Adds the destination count even when it is zero; the trail's victims are not included.
        int totalWithered = tag.m_128451_(NBT_ENEMIES_WITHERED) + enemiesAffected;
        tag.m_128405_(NBT_ENEMIES_WITHERED, totalWithered);

        // Správa
        player.m_5661_(Component.m_237113_("⚫ Shadowstep! " + enemiesAffected + " enemies marked")
                .m_130944_(ChatFormatting.DARK_PURPLE, ChatFormatting.BOLD), true);

        // Spotreba itemu a cooldown
        stack.m_41622_(1, player, p -> p.m_21190_(hand));
        // The cooldown is applied last, after durability use, and only on this success path.
        player.m_36335_().m_41524_(this, COOLDOWN_TICKS);
    }

    /**
     * Vypočíta bezpečnú pozíciu pre teleportáciu (ignoruje lávu a vzduch)
     */
    private Vec3 calculateSafeTeleportDestination(Level level, Player player)
    {
        // The ray starts above the feet by m_20192_(), so the target point it yields is raised as
        // well and the landing scan must work downward from there.
        Vec3 lookVec = player.m_20154_().m_82541_();
        Vec3 startPos = player.m_20182_().m_82520_(0, player.m_20192_(), 0);

        // Nájdi maximálnu vzdialenosť bez kolízie
        double actualDistance = TELEPORT_DISTANCE;

        // Walks in half-block steps and stops at the first sampled block that is non-air and
        // passes m_280555_, backing off one block. A hit at i = 3.5 gives 2.5; a hit at 0.5 or 1.0
        // gives 0 or less and the method returns null.
        for (double i = 0.5; i < TELEPORT_DISTANCE; i += 0.5) {
            Vec3 checkPos = startPos.m_82549_(lookVec.m_82490_(i));
            BlockPos blockPos = new BlockPos(Mth.m_14107_(checkPos.f_82479_), Mth.m_14107_(checkPos.f_82480_),
                    Mth.m_14107_(checkPos.f_82481_));
            BlockState state = level.m_8055_(blockPos);

            if (!state.m_60795_() && state.m_280555_()) {
                actualDistance = i - 1.0; // Stop pred blokom
                break;
            }
        }

        // Zero or negative distance means the obstacle is right in front, so no teleport is
        // offered.
        if (actualDistance <= 0) {
            return null;
        }

        // This point can be in mid-air; findSafeLandingPosition decides the real height.
        Vec3 targetPos = startPos.m_82549_(lookVec.m_82490_(actualDistance));

        // Nájdi bezpečnú Y pozíciu (ignoruj lávu a vzduch)
        return findSafeLandingPosition(level, targetPos, player);
    }

    /**
     * Hľadá bezpečnú pozíciu na pristátie (pevná zem, nie láva)
     */
    private Vec3 findSafeLandingPosition(Level level, Vec3 targetPos, Player player)
    {
        // Coordinates are floored, so negative values move down to the lower block index.
        BlockPos startPos = new BlockPos(Mth.m_14107_(targetPos.f_82479_), Mth.m_14107_(targetPos.f_82480_),
                Mth.m_14107_(targetPos.f_82481_));

        // Hľadaj nadol (max 10 blokov)
        for (int y = 0; y < 10; y++) {
            // Checks the target block and up to nine blocks beneath it (offsets 0 to 9), never
            // above, so a target below a floor cannot climb onto it.
            BlockPos checkPos = startPos.m_6625_(y);
            BlockPos abovePos = checkPos.m_7494_();
            BlockPos above2Pos = checkPos.m_6630_(2);

            // Kontrola bounds
            if (checkPos.m_123342_() < level.m_141937_()) {
                return null; // Pod minimálnou výškou sveta
            }

            BlockState groundState = level.m_8055_(checkPos);
            BlockState space1State = level.m_8055_(abovePos);
            BlockState space2State = level.m_8055_(above2Pos);

            // Pevná zem, nie láva, dva voľné bloky nad ňou
            boolean isSolidGround = groundState.m_280555_() && !groundState.m_60795_();
            // Only the ground block's own fluid is tested; the two space blocks must pass the air
            // test, which fluids would not.
            boolean isLava = groundState.m_60819_().m_76152_() == Fluids.f_76195_;
            boolean hasSpace = space1State.m_60795_() && space2State.m_60795_();

            if (isSolidGround && !isLava && hasSpace) {
                // Centres on the block and stands on its top face; ground found at (10, 62, -3)
                // yields (10.5, 63.0, -2.5).
                return new Vec3(checkPos.m_123341_() + 0.5, checkPos.m_123342_() + 1.0, checkPos.m_123343_() + 0.5);
            }
        }

        // Ak nenašiel bezpečné miesto, vráť null (invalid teleport)
        return null;
    }


    /**
     * Aplikuje Wither na entity pozdĺž cesty teleportácie
     */
    private void applyDarkTrail(Level level, Player player, Vec3 start, Vec3 end)
    {
        // The unit direction and length are taken from the actual origin and destination, so a
        // shortened or lowered landing point bends the trail accordingly.
        Vec3 direction = end.m_82546_(start).m_82541_();
        double distance = start.m_82554_(end);

        // Vytvor Wither efekt v intervaloch pozdĺž cesty
        for (double i = 0; i < distance; i += TRAIL_PARTICLE_INTERVAL / 4.0) {
            // Samples at 0, 2, 4 and so on while below the distance; a 7-block path samples 0, 2,
            // 4 and 6.
            Vec3 checkPos = start.m_82549_(direction.m_82490_(i));
            // Each box is 4 wide and spans 1 below to 2 above the sample; with a 2-block step
            // neighbouring boxes overlap, so an entity in the overlap is found twice and gets the
            // effect again.
            AABB area = new AABB(
                    checkPos.f_82479_ - 2, checkPos.f_82480_ - 1, checkPos.f_82481_ - 2,
                    checkPos.f_82479_ + 2, checkPos.f_82480_ + 2, checkPos.f_82481_ + 2
            );

            // Excludes the user, entities failing m_6084_, and anything isAllyOf treats as an
            // ally, which includes every player.
            List<LivingEntity> nearbyEntities = level.m_6443_(LivingEntity.class, area,
                    entity -> entity != player && entity.m_6084_() && !isAllyOf(player, entity));

            for (LivingEntity entity : nearbyEntities) {
                // The trail gives 70 ticks at amplifier 0, weaker than the destination's level II
                // for WITHER_DURATION.
                entity.m_7292_(new MobEffectInstance(MobEffects.f_19615_, 70, 0, false, true));

                // Častice na zasiahnutej entite
                if (level instanceof ServerLevel serverLevel) {
                    serverLevel.m_8767_(
                            ParticleTypes.f_123762_,
                            entity.m_20185_(), entity.m_20186_() + entity.m_20206_() / 2.0f, entity.m_20189_(),
                            3, 0.2, 0.2, 0.2, 0.05
                    );
                }
            }
        }
    }

    /**
     * Aplikuje Wither a Shadow Mark na cieľovej pozícií
     */
    private int applyDestinationEffects(Level level, Player player, Vec3 destination)
    {
        // The box is built around the landing point after the player has moved, so entities near
        // the departure point are not marked here.
        AABB area = new AABB(
                destination.f_82479_ - WITHER_RADIUS, destination.f_82480_ - 2, destination.f_82481_ - WITHER_RADIUS,
                destination.f_82479_ + WITHER_RADIUS, destination.f_82480_ + 3, destination.f_82481_ + WITHER_RADIUS
        );

        List<LivingEntity> targets = level.m_6443_(LivingEntity.class, area,
                entity -> entity != player && entity.m_6084_() && !isAllyOf(player, entity));

        for (LivingEntity target : targets) {
            // Aplikuj Wither II
            target.m_7292_(new MobEffectInstance(MobEffects.f_19615_, WITHER_DURATION, WITHER_AMPLIFIER, false, true));

            // Aplikuj Shadow Mark (skrz NBT dáta)
            CompoundTag data = target.getPersistentData();
            // Overwrites any earlier mark, so a second use refreshes the expiry and a different
            // player's use takes over ownership.
            data.m_128356_("DarkSwordMark", level.m_46467_() + SHADOW_MARK_DURATION);
            data.m_128362_("DarkSwordOwner", player.m_20148_());

            // Efekty na označení
            if (level instanceof ServerLevel serverLevel) {
                serverLevel.m_8767_(
                        ParticleTypes.f_123745_,
                        target.m_20185_(), target.m_20186_() + target.m_20206_() / 2.0f, target.m_20189_(),
                        8, 0.3, 0.3, 0.3, 0.05
                );
                serverLevel.m_8767_(
                        ParticleTypes.f_123785_,
                        target.m_20185_(), target.m_20186_() + target.m_20206_(), target.m_20189_(),
                        5, 0.2, 0.2, 0.2, 0.1
                );
            }
        }

        // The count is of matching entities, returned for the stats and the action-bar message.
        return targets.size();
    }

    /**
     * Spawne efekty na odchodovej pozícií
     */
    private void spawnDepartureEffects(Level level, Vec3 position)
    {
        // Particles and sound are only produced for a ServerLevel; other level types get nothing.
        if (level instanceof ServerLevel serverLevel) {
            // Hlavný oblak častíc
            serverLevel.m_8767_(
                    ParticleTypes.f_123746_,
                    position.f_82479_, position.f_82480_ + 1, position.f_82481_,
                    TELEPORT_PARTICLE_COUNT, 0.5, 0.8, 0.5, 0.15
            );

            // Ďalšie častice
            serverLevel.m_8767_(
                    ParticleTypes.f_123762_,
                    position.f_82479_, position.f_82480_ + 1, position.f_82481_,
                    20, 0.3, 0.5, 0.3, 0.05
            );

            // Zvuk
            level.m_6263_(null, position.f_82479_, position.f_82480_, position.f_82481_,
                    SoundEvents.f_11852_, SoundSource.PLAYERS, 1.0f, 0.7f);
        }
    }

    /**
     * Spawne efekty na príchodovej pozícií
     */
    private void spawnArrivalEffects(Level level, Vec3 position)
    {
        // Same server-only guard as the departure effects.
        if (level instanceof ServerLevel serverLevel) {
            // Výbuch častíc
            serverLevel.m_8767_(
                    ParticleTypes.f_123789_,
                    position.f_82479_, position.f_82480_ + 1, position.f_82481_,
                    TELEPORT_PARTICLE_COUNT, 0.8, 1.0, 0.8, 0.1
            );

            // Ďalšie častice
            serverLevel.m_8767_(
                    ParticleTypes.f_123765_,
                    position.f_82479_, position.f_82480_ + 1, position.f_82481_,
                    15, 0.5, 0.5, 0.5, 0.1
            );

            // Krúžky časticies
            for (int i = 0; i < 12; i++) {
                // Twelve points 30 degrees apart on a 2-block circle just above the landing
                // height; i = 3 gives angle pi/2, placing the particle at (x, z + 2).
                double angle = 2 * Math.PI * i / 12;
                double radius = 2.0;
                serverLevel.m_8767_(
                        ParticleTypes.f_123745_,
                        position.f_82479_ + Math.cos(angle) * radius,
                        position.f_82480_ + 0.1,
                        position.f_82481_ + Math.sin(angle) * radius,
                        1, 0, 0, 0, 0
                );
            }

            // Zvuky
            level.m_6263_(null, position.f_82479_, position.f_82480_, position.f_82481_,
                    SoundEvents.f_11852_, SoundSource.PLAYERS, 1.0f, 1.3f);
            level.m_6263_(null, position.f_82479_, position.f_82480_, position.f_82481_,
                    SoundEvents.f_12404_, SoundSource.PLAYERS, 0.8f, 0.8f);
        }
    }

    /**
     * Both branches end in the superclass call; only a player attacker gets the mark check, and
     * the bonus is dealt before that call.
     */
    @Override
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker)
    {
        if (attacker instanceof Player player) {
            Level level = attacker.m_9236_();

            // Kontrola Shadow Mark
            if (isMarked(target, player)) {
                applyMarkedDamage(target, player, stack, level);
            }

            return super.m_7579_(stack, target, attacker);
        }

        return super.m_7579_(stack, target, attacker);
    }

    /**
     * Kontroluje či je entita označená Shadow Mark
     */
    private boolean isMarked(LivingEntity entity, Player player)
    {
        // Marks are never removed when they expire; stale keys stay in the entity's data and
        // simply fail the time test below.
        CompoundTag data = entity.getPersistentData();

        if (!data.m_128441_("DarkSwordMark")) {
            return false;
        }

        long markEnd = data.m_128454_("DarkSwordMark");
        // Expiry is exclusive: at the tick equal to markEnd the mark no longer counts. The mark is
        // not consumed by a hit, so every hit before then gets the bonus.
        if (entity.m_9236_().m_46467_() >= markEnd) {
            return false; // Mark vypršal
        }

        // Kontrola vlastníka
        return data.m_128403_("DarkSwordOwner") &&
                data.m_128342_("DarkSwordOwner").equals(player.m_20148_());
    }

    /**
     * Aplikuje bonus damage na označený cieľ
     */
    private void applyMarkedDamage(LivingEntity target, Player player, ItemStack stack, Level level)
    {
        CompoundTag stackTag = stack.m_41784_();

        // Bonus damage
        target.f_19802_ = 0;
        // The bonus is a separate damage call on top of the normal sword hit, attributed to the
        // player through m_269075_.
        target.m_6469_(level.m_269111_().m_269075_(player), MARKED_BONUS_DAMAGE);

        // Tracking zabití
        if (!target.m_6084_()) {
            // A kill counts only when the target is not alive right after the bonus call; a target
            // that survives it is not counted here.
            int markedKills = stackTag.m_128451_(NBT_MARKED_KILLS) + 1;
            stackTag.m_128405_(NBT_MARKED_KILLS, markedKills);
        }

        // Efekty na ataku
        if (level instanceof ServerLevel serverLevel) {
            // Marked-hit feedback happens even if the bonus damage call was rejected.
            serverLevel.m_8767_(
                    ParticleTypes.f_123745_,
                    target.m_20185_(), target.m_20186_() + target.m_20206_() / 2.0f, target.m_20189_(),
                    10, 0.3, 0.3, 0.3, 0.1
            );
        }

        level.m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(),
                SoundEvents.f_12404_, SoundSource.PLAYERS, 0.5f, 1.5f);

        // The float constant prints with a decimal, showing "+3.0".
        player.m_5661_(Component.m_237113_("⚫ Shadow Strike! +" + MARKED_BONUS_DAMAGE)
                .m_130940_(ChatFormatting.DARK_PURPLE), true);
    }

    /**
     * Kontrola či sú entity spojenci
     */
    private boolean isAllyOf(Player player, LivingEntity entity)
    {
        // Teams are compared by reference, and a player with no team skips this test.
        if (player.m_5647_() != null && player.m_5647_() == entity.m_5647_()) {
            return true;
        }
        // Every player counts as an ally, so no player is ever withered or marked by this item.
        if (entity instanceof Player) {
            return true; // Hráči sa považujú za spojencov
        }
        return false;
    }

    /**
     * Same structure in both branches: the extra work only runs server side for a player holder,
     * then the superclass tick always follows.
     */
    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected)
    {
        if (!level.f_46443_ && entity instanceof Player player) {
            // Pasívny particle efekt pri držaní v ruke
            if (selected && level.m_46467_() % 20 == 0) {
                if (level instanceof ServerLevel serverLevel) {
                    // Častice na cieľovej pozícii teleportácie
                    Vec3 destination = calculateSafeTeleportDestination(level, player);
                    if (destination != null) {
                        serverLevel.m_8767_(
                                ParticleTypes.f_123762_,
                                destination.f_82479_, destination.f_82480_, destination.f_82481_,
                                2, 0.2, 0.2, 0.2, 0.0
                        );
                    }
                }
            }

            super.m_6883_(stack, level, entity, slot, selected);
        } else {
            super.m_6883_(stack, level, entity, slot, selected);
        }
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag)
    {
        super.m_7373_(stack, level, tooltip, flag);

        CompoundTag tag = stack.m_41784_();
        int teleports = tag.m_128451_(NBT_TELEPORTS);
        int enemiesWithered = tag.m_128451_(NBT_ENEMIES_WITHERED);
        int markedKills = tag.m_128451_(NBT_MARKED_KILLS);

        // Dynamické sfarbenie
        float pulse = 0.5f + 0.5f * Mth.m_14031_((level != null ? level.m_46467_() : 0) * 0.2f);
        // pulse ranges 0 to 1 from the sine of time times 0.2; with a null level the sine is 0 and
        // pulse stays 0.5. The third colour argument then spans 0.4 to 1.0.
        int pulseColor = Mth.m_14169_(0.75f, 0.9f, 0.4f + pulse * 0.6f);

        // Elegantný border
        tooltip.add(Component.m_237119_());
        tooltip.add(TooltipUtils.createBorderLine("⚫", 32, pulseColor));
        tooltip.add(Component.m_237119_());

        // Shadowstep ability
        tooltip.add(createTooltipLine("⚫ Shadowstep", ChatFormatting.DARK_PURPLE, true));
        tooltip.add(createTooltipLine("  ▸ Teleport up to " + (int)TELEPORT_DISTANCE + " blocks forward",
                ChatFormatting.GRAY, false));
        // Integer division of the tick constants gives whole seconds: 20 / 20 = 1 here, 60 / 20 =
        // 3 for invisibility.
        tooltip.add(createTooltipLine("  ▸ " + (int)(INVULNERABILITY_DURATION / 20) + "s invulnerability during teleport",
                ChatFormatting.GRAY, false));
        tooltip.add(createTooltipLine("  ▸ " + (INVISIBILITY_DURATION / 20) + "s invisibility after arrival",
                ChatFormatting.GRAY, false));
        tooltip.add(createTooltipLine("  ▸ Wither trail along path",
                ChatFormatting.GRAY, false));
        tooltip.add(Component.m_237119_());

        // Shadow Mark ability
        tooltip.add(createTooltipLine("⚫ Shadow Mark", ChatFormatting.DARK_GRAY, true));
        tooltip.add(createTooltipLine("  ▸ Mark enemies in " + (int)WITHER_RADIUS + " block radius",
                ChatFormatting.GRAY, false));
        // 140 / 20 = 7 seconds; a duration not divisible by 20 would be truncated in the text.
        tooltip.add(createTooltipLine("  ▸ Apply Wither II for " + (WITHER_DURATION / 20) + " seconds",
                ChatFormatting.GRAY, false));
        tooltip.add(createTooltipLine("  ▸ Deal +" + MARKED_BONUS_DAMAGE + " to marked enemies",
                ChatFormatting.GRAY, false));
        // 100 / 20 = 5 seconds, matching the expiry added in applyDestinationEffects.
        tooltip.add(createTooltipLine("  ▸ Mark lasts " + (SHADOW_MARK_DURATION / 20) + " seconds",
                ChatFormatting.GRAY, false));
        tooltip.add(Component.m_237119_());

        // Statistiky
        tooltip.add(createStatLine("⏣ Mark Radius", (int)WITHER_RADIUS + " blocks"));
        tooltip.add(createStatLine("⚔ Bonus Damage", "+" + MARKED_BONUS_DAMAGE + " vs marked"));
        // 160 / 20 = 8 seconds, derived from the same constant the cooldown uses.
        tooltip.add(createStatLine("⌛ Cooldown", (COOLDOWN_TICKS / 20) + "s"));
        tooltip.add(createStatLine("🔧 Durability Cost", "1 per use"));

        // Osobné štatistiky
        if (teleports > 0 || enemiesWithered > 0 || markedKills > 0) {
            tooltip.add(Component.m_237119_());
            tooltip.add(createTooltipLine("  Statistics:", ChatFormatting.DARK_GRAY, true));
            if (teleports > 0) {
                tooltip.add(Component.m_237113_("    • Shadowsteps: " + teleports).m_130940_(ChatFormatting.GRAY));
            }
            if (enemiesWithered > 0) {
                tooltip.add(Component.m_237113_("    • Enemies Withered: " + enemiesWithered).m_130940_(ChatFormatting.GRAY));
            }
            if (markedKills > 0) {
                tooltip.add(Component.m_237113_("    • Marked Kills: " + markedKills).m_130940_(ChatFormatting.GRAY));
            }
        }

        tooltip.add(Component.m_237119_());
        tooltip.add(Component.m_237113_("\"Embrace the shadows, strike from darkness\"")
                .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
        tooltip.add(TooltipUtils.createBorderLine("⚫", 32, pulseColor));
    }

    /**
     * Applies colour and bold through a style function so both apply to the whole line.
     */
    private MutableComponent createTooltipLine(String text, ChatFormatting color, boolean bold)
    {
        return Component.m_237113_(text).m_130938_(style ->
                style.m_131140_(color).m_131136_(bold)
        );
    }

    /**
     * Indents by two spaces and colours the label and value differently, appending both to one
     * component.
     */
    private MutableComponent createStatLine(String label, String value)
    {
        return Component.m_237113_("  ")
                .m_7220_(Component.m_237113_(label + ": ")
                        .m_130940_(ChatFormatting.DARK_PURPLE))
                .m_7220_(Component.m_237113_(value)
                        .m_130940_(ChatFormatting.LIGHT_PURPLE));
    }
}
