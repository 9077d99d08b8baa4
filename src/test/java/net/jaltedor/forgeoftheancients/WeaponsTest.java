/*
 * Runs each weapon's ability and on-hit effect end to end on the shared test world. Every test
 * gives the weapon, spawns targets at fixed offsets, then calls use, attack and tick. It checks
 * messages, values read from entities, effects, the stack's tag and the particles or explosions
 * the level records. Expected values are written as a starting value minus each part, so a change
 * to one damage figure shows up as one term.
 */
package net.jaltedor.forgeoftheancients;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.jaltedor.forgeoftheancients.item.ModItems;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

/** Each weapon's right-click ability and on-hit effect, from the player at 0 0 0 looking along +z. */
class WeaponsTest extends ModTestBase {

    @Test
    void darkSwordShadowstepsWithersAndMarksThenStrikesTheMarkedHarder() {
        ItemStack sword = give(ModItems.DARK_SWORD);
        // A zombie and a second player both stand 8 ahead; the shadowstep marks and withers only
        // the zombie, and m_20189_ ends at 12.5.
        Mob zombie = spawn(EntityType.ZOMBIE, 0, 0, 8);
        Player other = spawn(EntityType.PLAYER, 1, 0, 8);

        assertEquals(InteractionResult.SUCCESS, use());
        assertEquals("⚫ Shadowstep! 1 enemies marked", lastMessage());
        assertEquals(12.5, player.m_20189_());
        assertEquals(1, zombie.m_21124_(MobEffects.f_19615_).m_19564_());
        assertTrue(other.getActiveEffects().isEmpty());
        // One use both sets m_41519_ for the item and adds one point of damage to the stack.
        assertTrue(player.m_36335_().m_41519_(sword.m_41720_()));
        assertEquals(1, sword.getDamageValue());

        player.attack(zombie);
        // A marked target takes 13 plus a 3 bonus: 20 - 13 - 3 = 4.
        assertEquals(20 - 13 - 3, zombie.m_21223_());
    }

    @Test
    void hellSwordInfernoBurnsEnemiesAndHitsOnBurningOnesAddDamage() {
        ItemStack sword = give(ModItems.HELL_SWORD);
        Mob zombie = spawn(EntityType.ZOMBIE, 0, 0, 3);
        Player other = spawn(EntityType.PLAYER, 1, 0, 3);

        // The Inferno takes 4 from the zombie and sets it alight, while the player at x=1 keeps 20
        // and is not lit; the user gains f_19607_.
        use();
        assertEquals(16, zombie.m_21223_());
        assertTrue(zombie.m_6060_());
        assertEquals(20, other.m_21223_());
        assertFalse(other.m_6060_());
        assertTrue(player.m_21023_(MobEffects.f_19607_));
        assertTrue(player.m_36335_().m_41519_(sword.m_41720_()));
        assertEquals(1, sword.getDamageValue());

        player.attack(zombie);
        // Hitting the burning zombie adds 2, matching the message: 16 - 10 - 2 = 4.
        assertEquals(16 - 10 - 2, zombie.m_21223_());
        assertEquals("🔥 Burn! +2.0", lastMessage());

        Mob later = spawn(EntityType.ZOMBIE, 3, 0, 0);
        player.attack(later);
        give(ModItems.CHAOS_CORE);
        // After 121 ticks holding another item, the next hit leaves HellSwordBurnStacks at 1, so
        // the earlier stack had lapsed and the count restarted.
        tick(121);
        give(ModItems.HELL_SWORD);
        player.attack(later);
        assertEquals(1, later.getPersistentData().m_128451_("HellSwordBurnStacks"));
    }

    @Test
    void stormRapierCallsLightningOnTheNearestEnemyAndChainsItOnce() {
        give(ModItems.STORM_RAPIER);
        Mob zombie = spawn(EntityType.ZOMBIE, 0, 0, 6);
        // The chain target stands 5 blocks past the first; after a tick the first has lost 8 and
        // the second 8 * 0.7 = 5.6.
        Mob chained = spawn(EntityType.ZOMBIE, 0, 0, 11);

        use();
        assertEquals("⚡ Thunderstrike! 1 struck (+1 chained)", lastMessage());
        tick(1);
        assertEquals(20 - 8, zombie.m_21223_());
        assertEquals(20 - 8 * 0.7f, chained.m_21223_());
        assertTrue(zombie.m_6060_());
        // The caller keeps 20 and gains f_19596_.
        assertEquals(20, player.m_21223_());
        assertTrue(player.m_21023_(MobEffects.f_19596_));
    }

    @Test
    void iceBladeFreezesOnALuckyHit() {
        give(ModItems.ICE_BLADE);
        Mob zombie = spawn(EntityType.ZOMBIE, 0, 0, 2);
        tick(20);
        // The 20 ticks pass first, then seed 4171 makes the freeze roll succeed.
        level.f_46441_.setSeed(4171);

        player.attack(zombie);
        assertEquals("❄ FROZEN!", lastMessage());
        assertEquals(2, zombie.m_21124_(MobEffects.f_19597_).m_19564_());
        // A frozen target takes an extra 3: 20 - 12 - 3 = 5, with f_19597_ at 2.
        assertEquals(20 - 12 - 3, zombie.m_21223_());

        // Particles are cleared so that the count of 40 item_snowball comes only from the second,
        // killing hit.
        level.particles.clear();
        player.attack(zombie);
        assertFalse(zombie.m_6084_());
        assertEquals(40, level.particles.get("minecraft:item_snowball"));
    }

    @Test
    void toxicCutlassPlagueSurgePoisonsAndHealsThenHitsExtendThePoison() {
        give(ModItems.TOXIC_CUTLASS);
        Mob zombie = spawn(EntityType.ZOMBIE, 0, 0, 3);
        // Starting at 10 makes the +2 HP heal show as 12.
        player.setHealth(10);

        use();
        assertEquals("⚗ Plague Surge! 1 enemies poisoned (+2 HP)", lastMessage());
        assertEquals(3, zombie.m_21124_(MobEffects.f_19614_).m_19564_());
        // The surge also pushes the zombie, so m_20184_().f_82481_ must be positive.
        assertTrue(zombie.m_20184_().f_82481_ > 0);
        assertEquals(12, player.m_21223_());

        player.attack(zombie);
        // A hit on the poisoned zombie adds 2 to its 9 (20 - 9 - 2 = 9) and extends f_19614_ from
        // 160 to 200 as read by m_19557_.
        assertEquals(20 - 9 - 2, zombie.m_21223_());
        assertEquals(160 + 40, zombie.m_21124_(MobEffects.f_19614_).m_19557_());

        // With the poison removed, a plain hit still applies new poison.
        zombie.m_21195_(MobEffects.f_19614_);
        player.attack(zombie);
        assertTrue(zombie.m_21023_(MobEffects.f_19614_));
    }

    @Test
    void sculkBladePulseWeakensEnemiesAndKillsDuringItHarvestSouls() {
        give(ModItems.SCULK_BLADE);
        Mob zombie = spawn(EntityType.ZOMBIE, 0, 0, 3);

        use();
        // One tick after the pulse, the zombie has lost 6 and carries f_19613_ at 2, and the
        // user's f_19600_ reads 3.
        tick(1);
        assertEquals("◆ Sculk Power! 1 enemies weakened", lastMessage());
        assertEquals(3, player.m_21124_(MobEffects.f_19600_).m_19564_());
        assertEquals(20 - 6, zombie.m_21223_());
        assertEquals(2, zombie.m_21124_(MobEffects.f_19613_).m_19564_());

        // With the zombie at 5 the hit kills during the pulse; the harvest heals 10 to 12 and sets
        // m_6103_ to 4.
        zombie.setHealth(5);
        player.setHealth(10);
        player.attack(zombie);
        assertEquals("◆ Soul Harvested! +2 HP", lastMessage());
        assertEquals(12, player.m_21223_());
        assertEquals(4, player.m_6103_());
    }

    @Test
    void bleedingKatanaHitsMakeEnemiesBleedEachSecond() {
        give(ModItems.BLEEDING_KATANA);
        Mob zombie = spawn(EntityType.ZOMBIE, 0, 0, 3);
        // Seed 1 gives a plain hit with one bleed stack: 20 - 10 = 10.
        level.f_46441_.setSeed(1);

        player.attack(zombie);
        assertEquals("🩸 Bleeding x1", lastMessage());
        assertEquals(20 - 10, zombie.m_21223_());
        // Bleeding removes 0.5 per 20 ticks; 120 ticks in total give only 4 pulses (20 - 10 - 2),
        // and the stack tag is then gone.
        tick(20);
        assertEquals(20 - 10 - 0.5f, zombie.m_21223_());
        tick(100);
        assertEquals(20 - 10 - 4 * 0.5f, zombie.m_21223_());
        assertFalse(zombie.getPersistentData().m_128441_("BleedingKatanaStacks"));

        Mob other = spawn(EntityType.ZOMBIE, 3, 0, 0);
        level.f_46441_.setSeed(1);
        player.attack(other);
        give(ModItems.CHAOS_CORE);
        // As with the Hell Sword, a hit 120 ticks after the first finds the stacks expired and
        // restarts at 1.
        tick(120);
        give(ModItems.BLEEDING_KATANA);
        level.f_46441_.setSeed(1);
        player.attack(other);
        assertEquals(1, other.getPersistentData().m_128451_("BleedingKatanaStacks"));

        Mob dying = spawn(EntityType.ZOMBIE, -3, 0, 0);
        dying.setHealth(5);
        ItemStack katana = give(ModItems.BLEEDING_KATANA);
        // A target at 5 dies to the 10-damage hit, yet TotalExecutes is never written, so an
        // ordinary kill is not counted as an execute.
        player.attack(dying);
        assertFalse(katana.m_41784_().m_128441_("TotalExecutes"));
    }

    @Test
    void heavenlySwordBlessingStrikesEnemiesAndNegatesFallDamage() {
        ItemStack sword = give(ModItems.HEAVENLY_SWORD);
        Mob zombie = spawn(EntityType.ZOMBIE, 0, 0, 2);

        // The blessing takes 6 from the zombie, sets its m_20184_().f_82481_ to 1.5, gives the
        // user f_19591_ and makes m_6103_ read 8.
        use();
        assertEquals(20 - 6, zombie.m_21223_());
        assertEquals(1.5, zombie.m_20184_().f_82481_, 1e-6);
        assertTrue(player.m_21023_(MobEffects.f_19591_));
        assertEquals(8, player.m_6103_());

        // While blessed, causeFallDamage(20) returns false, the value stays 20 and FallSaves on
        // the stack counts 1.
        assertFalse(player.causeFallDamage(20));
        assertEquals(20, player.m_21223_());
        assertEquals(1, sword.m_41784_().m_128451_("FallSaves"));

        give(ModItems.CHAOS_CORE);
        // With the sword in the off hand and another item in the main hand, the fall is still
        // negated and the same stack's FallSaves reaches 2.
        player.setItemSlot(EquipmentSlot.OFFHAND, sword);
        assertFalse(player.causeFallDamage(20));
        assertEquals(2, sword.m_41784_().m_128451_("FallSaves"));
    }

    @Test
    void eternalBladeDashHitsEachEnemyOnThePathWithRisingCombo() {
        give(ModItems.ETERNAL_BLADE);
        // Three targets lie on the path at z 3, 6 and 9, the second a skeleton at x=1; each later
        // hit deals 2 more (8, 10 and 12), and the third also burns and gets f_19615_.
        Mob first = spawn(EntityType.ZOMBIE, 0, 0, 3);
        Mob second = spawn(EntityType.SKELETON, 1, 0, 6);
        Mob third = spawn(EntityType.ZOMBIE, 0, 0, 9);

        use();
        assertEquals("⚡ Void Dash! 3 enemies hit!", lastMessage());
        assertEquals(20 - 8, first.m_21223_());
        assertEquals(20 - 10, second.m_21223_());
        assertEquals(20 - 12, third.m_21223_());
        assertTrue(third.m_6060_() && third.m_21023_(MobEffects.f_19615_));
        assertEquals(1, player.m_21124_(MobEffects.f_19596_).m_19564_());
    }

    @Test
    void voidreaverSingularityPullsEnemiesAndCrushesThoseAtItsCenter() {
        give(ModItems.VOIDREAVER_GREATSWORD);
        // The near zombie is in line at z=3.5 and the far one 4 blocks aside; after 10 ticks near
        // is dead, while far keeps 20 but gets a negative m_20184_().f_82479_.
        Mob near = spawn(EntityType.ZOMBIE, 0, 0, 3.5);
        Mob far = spawn(EntityType.ZOMBIE, 4, 0, 3.5);

        use();
        assertEquals("◈ Void Singularity created!", lastMessage());
        tick(10);
        assertFalse(near.m_6084_());
        assertEquals(20, far.m_21223_());
        assertTrue(far.m_20184_().f_82479_ < 0);
    }

    @Test
    void orionScytheHitsMarkEnemiesAndSupernovaDetonatesTheMarks() {
        give(ModItems.ORION_SCYTHE);
        Mob zombie = spawn(EntityType.ZOMBIE, 0, 0, 3);
        // Seed 0 yields a constellation stack rather than the Starfire that seed 4171 gives, so
        // Supernova then detonates one mark for 14 and kills.
        level.f_46441_.setSeed(0);

        player.attack(zombie);
        assertEquals("✦ Constellation x1", lastMessage());
        assertEquals(1, zombie.getPersistentData().m_128451_("OrionConstellationStacks"));

        use();
        assertEquals("✦ SUPERNOVA! 1 detonated (14 damage)", lastMessage());
        assertFalse(zombie.m_6084_());
    }

    @Test
    void starfallGreatswordRainsMeteorsOnMarkedEnemies() {
        give(ModItems.STARFALL_GREATSWORD);
        // Ticks pass first, then a hit marks the zombie; the pig beside it is never hit, yet loses
        // 7.5 from the single explosion, leaving 10 - 7.5 = 2.5.
        tick(200);
        Mob zombie = spawn(EntityType.ZOMBIE, 0, 0, 3);
        Mob pig = spawn(EntityType.PIG, 1, 0, 3);

        player.attack(zombie);
        assertEquals(InteractionResult.SUCCESS, use());
        assertEquals("§6☄ Starfall activated! 1 meteors summoned!", lastMessage());
        tick(1);
        assertFalse(zombie.m_6084_());
        assertEquals(10 - 7.5f, pig.m_21223_());
        assertEquals(1, level.explosions.size());
    }

    @Test
    void demonSlayerHunterModeSendsHolyShockwavesThroughTheUndead() {
        give(ModItems.DEMON_SLAYER);
        Mob zombie = spawn(EntityType.ZOMBIE, 0, 0, 3);
        Mob skeleton = spawn(EntityType.SKELETON, 1, 0, 4);
        Mob pig = spawn(EntityType.PIG, 2, 0, 3);

        use();
        assertTrue(player.m_21023_(MobEffects.f_19607_));
        // In Hunter mode a hit deals 10 plus 6 to the zombie and sends 6 to the skeleton, while
        // the pig keeps 10.
        player.attack(zombie);
        assertEquals(20 - 10 - 6, zombie.m_21223_());
        assertEquals(20 - 6, skeleton.m_21223_());
        assertEquals(10, pig.m_21223_());
    }

    @Test
    void crystallineClaymoreHitsGrowShardsThatShatterpointDetonates() {
        give(ModItems.CRYSTALLINE_CLAYMORE);
        Mob first = spawn(EntityType.ZOMBIE, 0, 0, 3);
        Mob second = spawn(EntityType.ZOMBIE, 0, 0, 5);

        // Each hit adds a shard to its own target; Shatterpoint takes both, dealing 3 on top of
        // the second's earlier 11, adding f_19610_ and removing its CrystallineShards tag.
        player.attack(first);
        player.attack(second);
        assertEquals(1, first.getPersistentData().m_128451_("CrystallineShards"));

        use();
        assertEquals("💎 Shatterpoint! 2 shattered", lastMessage());
        assertEquals(20 - 11 - 3, second.m_21223_());
        assertTrue(second.m_21023_(MobEffects.f_19610_));
        assertFalse(second.getPersistentData().m_128441_("CrystallineShards"));
    }

    @Test
    void sakurastormKatanaCountersFromBehindAndDashesThroughEnemies() {
        give(ModItems.SAKURASTORM_KATANA);
        Mob facing = spawn(EntityType.ZOMBIE, 0, 0, 2);
        facing.m_146922_(180);
        Mob onPath = spawn(EntityType.ZOMBIE, 0, 0, 8);
        Player other = spawn(EntityType.PLAYER, 0, 0, 10);

        player.setShiftKeyDown(true);
        use();
        // Attacking the zombie turned by m_146922_(180) during the stance kills it, ends m_20189_
        // at 4 and leaves m_20154_().f_82481_ at -1.
        player.attack(facing);
        assertEquals("🌸 PERFECT COUNTER!", lastMessage());
        assertFalse(facing.m_6084_());
        assertEquals(4, player.m_20189_(), 1e-6);
        assertEquals(-1, player.m_20154_().f_82481_, 1e-6);

        // Turned back with m_146922_(0), the dash ends at 12 and hits the zombie at 8 for 6, while
        // the player at 10 keeps 20.
        player.m_146922_(0);
        player.setShiftKeyDown(false);
        use();
        assertEquals("🌸 Thousand Petal Cut! ×1", lastMessage());
        assertEquals(12, player.m_20189_(), 1e-6);
        assertEquals(20 - 6, onPath.m_21223_());
        assertEquals(20, other.m_21223_());
    }

    @Test
    void tidebreakerScytheTsunamiAndHitsWaterlogEnemies() {
        ItemStack scythe = give(ModItems.TIDEBREAKER_SCYTHE);
        Mob ahead = spawn(EntityType.ZOMBIE, 0, 0, 4);
        Mob aside = spawn(EntityType.SKELETON, 10, 0, 0);

        // Only the zombie at z=4 is in the tsunami: it becomes Waterlogged and loses 8, while the
        // one at x=10 is untouched; getRemaining reads 200.
        use();
        assertEquals("🌊 TSUNAMI REAP!", lastMessage());
        assertTrue(ahead.getPersistentData().m_128471_("Waterlogged"));
        assertEquals(20 - 8, ahead.m_21223_());
        assertEquals(200, player.m_36335_().getRemaining(scythe.m_41720_()));

        tick(1);
        // Hitting the skeleton a tick later gives f_19597_ at 3, deals 11 + 5.5 for 3.5 left and
        // sends the EXECUTE READY notice; a tick later the user has f_19608_.
        player.attack(aside);
        assertEquals(3, aside.m_21124_(MobEffects.f_19597_).m_19564_());
        assertEquals(20 - 11 - 5.5f, aside.m_21223_());
        assertEquals("💀 EXECUTE READY! (Sneak + Right-click)", lastMessage());
        tick(1);
        assertTrue(player.m_21023_(MobEffects.f_19608_));

        // Messages are cleared so the final check sees only what killing the waterlogged zombie
        // produced, and no EXECUTE message may be among them.
        player.messages.clear();
        player.attack(ahead);
        assertFalse(ahead.m_6084_());
        assertTrue(player.messages.stream().noneMatch(message -> message.getString().startsWith("💀 EXECUTE")));
    }

    @Test
    void testStickCallsAMeteorOnTheMarkedEnemy() {
        // The test stick follows the Starfall pattern: one marked zombie, one meteor message, one
        // explosion and a dead zombie after a tick.
        give(ModItems.TEST_STICK);
        tick(200);
        Mob zombie = spawn(EntityType.ZOMBIE, 0, 0, 3);

        player.attack(zombie);
        use();
        assertEquals("§6☄ Starfall activated! 1 meteors summoned!", lastMessage());
        tick(1);
        assertFalse(zombie.m_6084_());
        assertEquals(1, level.explosions.size());
    }
}
