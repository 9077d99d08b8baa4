/*
 * Tests rules the weapon abilities share: refusing a use during cooldown, sparing teammates and
 * players, costing no cooldown when nothing is in reach, refusing blocked or unsafe movement,
 * rolls driven by the level's seeded random, and the expiry of marks and modes. Each test drives
 * the base player through give, use, attack and tick. Results are read from messages, from
 * m_36335_().m_41519_ for the item, and from values on the entities.
 */
package net.jaltedor.forgeoftheancients;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import net.jaltedor.forgeoftheancients.item.ModItems;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.scores.Team;
import net.minecraftforge.registries.RegistryObject;
import org.junit.jupiter.api.Test;

class WeaponRulesTest extends ModTestBase {

    @Test
    void abilitiesAreRefusedWhileOnCooldown() {
        ItemStack sword = give(ModItems.HELL_SWORD);
        // Cooldown is measured as 140 ticks: after 139 ticks a second use returns PASS and
        // TotalUses stays 1, and one more tick lets it succeed.
        use();
        tick(139);
        assertEquals(InteractionResult.PASS, use());
        assertEquals(1, sword.m_41784_().m_128451_("TotalUses"));
        tick(1);
        assertEquals(InteractionResult.SUCCESS, use());

        // The Starfall Greatsword instead returns FAIL and reports the wait as a message; §c is a
        // Minecraft formatting code kept in the text.
        give(ModItems.STARFALL_GREATSWORD);
        assertEquals(InteractionResult.FAIL, use());
        assertEquals("§cCooldown: 3s", lastMessage());
    }

    @Test
    void teammatesAndPlayersAreSpared() {
        give(ModItems.HELL_SWORD);
        // Both zombies stand 3 blocks away, only the one at z=3 on the player's team. One Inferno
        // leaves the teammate at 20 and the other at 16, so the team decides, not the distance.
        Team team = new Team("guild");
        player.setTeam(team);
        Mob teammate = spawn(EntityType.ZOMBIE, 0, 0, 3);
        teammate.setTeam(team);
        Mob enemy = spawn(EntityType.ZOMBIE, 0, 0, -3);

        use();
        assertEquals(20, teammate.m_21223_());
        assertEquals(16, enemy.m_21223_());

        give(ModItems.STORM_RAPIER);
        // With the enemy moved to z=30 and a player placed at z=5, the Storm Rapier must report no
        // enemies, so players never count as targets.
        enemy.m_6021_(0, 0, 30);
        spawn(EntityType.PLAYER, 0, 0, 5);
        use();
        assertEquals("⚡ No enemies in range!", lastMessage());
    }

    @Test
    void abilitiesWithNothingToActOnSayWhyAndCostNoCooldown() {
        // 200 ticks pass first, as in the other Starfall tests, so only the lack of targets can
        // make these uses fail.
        tick(200);
        Map<RegistryObject<Item>, String> messages = Map.of(
                ModItems.STORM_RAPIER, "⚡ No enemies in range!",
                ModItems.TOXIC_CUTLASS, "⚗ No enemies in range!",
                ModItems.ORION_SCYTHE, "✦ No marked enemies nearby!",
                ModItems.CRYSTALLINE_CLAYMORE, "💎 No crystallized enemies nearby!",
                ModItems.STARFALL_GREATSWORD, "§eNo enemies marked! Hit enemies to mark them.");
        // Map.of has no fixed iteration order, so each ability must fail the same way whatever ran
        // before it, and m_41519_ must stay false for its own item.
        messages.forEach((item, message) -> {
            ItemStack stack = give(item);
            use();
            assertEquals(message, lastMessage());
            assertFalse(player.m_36335_().m_41519_(stack.m_41720_()), message);
        });
    }

    @Test
    void darkSwordStopsBeforeWallsAndRefusesAnUnsafeLanding() {
        ItemStack sword = give(ModItems.DARK_SWORD);
        // Lava one block under z=12 makes the landing unsafe: the use fails with a message,
        // m_20189_ stays 0 and m_41519_ stays false.
        level.setBlock(new BlockPos(0, -1, 12), BlockState.LAVA);

        assertEquals(InteractionResult.FAIL, use());
        assertEquals("⚠ Cannot teleport - blocked!", lastMessage());
        assertEquals(0, player.m_20189_());
        assertFalse(player.m_36335_().m_41519_(sword.m_41720_()));

        // A stone block directly ahead also makes the use fail; it is removed again so that the
        // next case has a clear path.
        level.setBlock(new BlockPos(0, 1, 1), BlockState.STONE);
        assertEquals(InteractionResult.FAIL, use());
        assertEquals(0, player.m_20189_());
        level.setBlock(new BlockPos(0, 1, 1), BlockState.AIR);

        // With stone at z=6, m_20189_ ends at 5.5 instead of the 12.5 WeaponsTest reaches with a
        // clear path.
        level.setBlock(new BlockPos(0, 1, 6), BlockState.STONE);
        use();
        assertEquals(5.5, player.m_20189_());
    }

    @Test
    void eternalBladeRefusesToDashIntoAWallAndSlowsBeforeLava() {
        ItemStack blade = give(ModItems.ETERNAL_BLADE);
        // Stone at 0 0 1 right ahead blocks the dash, which sends a message and leaves m_41519_
        // false.
        level.setBlock(new BlockPos(0, 0, 1), BlockState.STONE);
        use();
        assertEquals("⚠ Blocked! Cannot dash", lastMessage());
        assertFalse(player.m_36335_().m_41519_(blade.m_41720_()));

        level.setBlock(new BlockPos(0, 0, 1), BlockState.AIR);
        // With lava one block down at z=5, m_20184_().f_82481_ must equal 1.5 * 4.1 / 10 = 0.615
        // within 0.001, a scaled-down dash.
        level.setBlock(new BlockPos(0, -1, 5), BlockState.LAVA);
        use();
        assertEquals(1.5 * 4.1 / 10, player.m_20184_().f_82481_, 1e-3);
    }

    @Test
    void sakurastormCounterAndDashStopShortOfWalls() {
        give(ModItems.SAKURASTORM_KATANA);
        // m_146922_(180) turns the zombie around. In WeaponsTest this counter leaves m_20189_ at
        // 4, so the stones at z=4 must hold it at 0.
        Mob facing = spawn(EntityType.ZOMBIE, 0, 0, 2);
        facing.m_146922_(180);
        level.setBlock(new BlockPos(-1, 1, 4), BlockState.STONE);
        level.setBlock(new BlockPos(0, 1, 4), BlockState.STONE);

        player.setShiftKeyDown(true);
        use();
        player.attack(facing);
        assertEquals("🌸 PERFECT COUNTER!", lastMessage());
        assertEquals(0, player.m_20189_());

        player.setShiftKeyDown(false);
        // The dash then ends at 3.2, short of the stones, instead of the 12 reached on a clear
        // path.
        use();
        assertEquals(3.2, player.m_20189_(), 1e-6);
    }

    @Test
    void chanceRollsFollowTheLevelsRandom() {
        give(ModItems.ICE_BLADE);
        Mob frozenless = spawn(EntityType.ZOMBIE, 0, 0, 2);
        tick(20);
        // Seed 0 gives no f_19597_ after the hit, while seed 4171 in WeaponsTest freezes, so the
        // outcome follows only the seed on f_46441_.
        level.f_46441_.setSeed(0);
        player.attack(frozenless);
        assertFalse(frozenless.m_21023_(MobEffects.f_19597_));

        give(ModItems.BLEEDING_KATANA);
        Mob critical = spawn(EntityType.ZOMBIE, 2, 0, 0);
        // Messages are cleared so that get(0) is the first message from this attack.
        player.messages.clear();
        // Seed 4171 makes the critical roll succeed: +5.0 is reported and the value drops 20 - 10
        // - 5 - 4 = 1.
        level.f_46441_.setSeed(4171);
        player.attack(critical);
        assertEquals("⚔ CRITICAL! +5.0", player.messages.get(0).getString());
        assertEquals(20 - 10 - 5 - 4, critical.m_21223_());

        give(ModItems.ORION_SCYTHE);
        Mob starfire = spawn(EntityType.ZOMBIE, -2, 0, 0);
        // The same seed gives the Orion Scythe one Starfire hit: 20 - 11 - 7 = 2.
        level.f_46441_.setSeed(4171);
        player.attack(starfire);
        assertEquals("✦ Starfire! 1 hit", lastMessage());
        assertEquals(20 - 11 - 7, starfire.m_21223_());
    }

    @Test
    void marksExpire() {
        give(ModItems.DARK_SWORD);
        Mob marked = spawn(EntityType.ZOMBIE, 0, 0, 8);
        use();
        // After 100 ticks the hit takes only 13, not the 13 + 3 a marked target takes in
        // WeaponsTest, so the mark has lapsed.
        tick(100);
        player.attack(marked);
        assertEquals(20 - 13, marked.m_21223_());

        give(ModItems.STARFALL_GREATSWORD);
        tick(100);
        player.attack(marked);
        // The Starfall mark from this hit is gone 101 ticks later, so the use finds nothing
        // marked.
        tick(101);
        use();
        assertEquals("§eNo enemies marked! Hit enemies to mark them.", lastMessage());
    }

    @Test
    void modesExpire() {
        ItemStack slayer = give(ModItems.DEMON_SLAYER);
        use();
        // After 200 ticks HunterModeActive is false, and the end notice is the last message sent.
        tick(200);
        assertFalse(slayer.m_41784_().m_128471_("HunterModeActive"));
        assertEquals("§7Demon Hunter Mode ended", lastMessage());

        give(ModItems.HEAVENLY_SWORD);
        use();
        tick(200);
        // 200 ticks after the blessing, causeFallDamage(20) returns true and the value drops 17 to
        // 3, unlike the negated fall in WeaponsTest.
        assertTrue(player.causeFallDamage(20));
        assertEquals(20 - 17, player.m_21223_());

        give(ModItems.SAKURASTORM_KATANA);
        Mob zombie = spawn(EntityType.ZOMBIE, 0, 0, 2);
        player.setShiftKeyDown(true);
        use();
        // 11 ticks after the stance use, the hit deals only the plain 10, whereas an immediate
        // counter kills in WeaponsTest, so the window has closed by then.
        tick(11);
        player.attack(zombie);
        assertEquals(20 - 10, zombie.m_21223_());
    }
}
