/*
 * Shared test fixture whose helpers all act on one level and one player taken from a new Main.
 * give puts a fresh stack in the main hand and returns it so a test can inspect its tag later.
 * spawn places a living entity at a position, use returns the main-hand use result, tick advances
 * the level, and lastMessage reads the newest message sent to the player.
 */
package net.jaltedor.forgeoftheancients;

import java.nio.file.Path;

import net.minecraft.server.Main;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.javafmlmod.FMLModContainer;
import net.minecraftforge.registries.RegistryObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;

/** The mod loaded once from the build's classes, as the launcher loads it, and a new launcher world for each test. */
abstract class ModTestBase {
    /**
     * The flag is static and shared by every subclass, so each test class after the first skips
     * the load. It is set only after load returns, so a load that threw is tried again by the next
     * class.
     */
    private static boolean loaded;
    protected ServerLevel level;
    protected Player player;

    @BeforeAll
    static void loadMod() throws Exception {
        if (!loaded) {
            FMLModContainer.load(Path.of("target/classes"));
            loaded = true;
        }
    }

    @BeforeEach
    void newWorld() {
        // Built with the mod id; level and player are replaced before every test, so nothing one
        // test does to the world carries into the next.
        Main game = new Main(ForgeOfTheAncients.MOD_ID);
        level = game.level;
        player = game.player;
    }

    protected ItemStack give(RegistryObject<Item> item) {
        ItemStack stack = new ItemStack(item.get());
        // Replaces whatever the main hand held, and returns that same stack object so that changes
        // made to it during play stay visible to the caller.
        player.setItemSlot(EquipmentSlot.MAINHAND, stack);
        return stack;
    }

    protected <T extends LivingEntity> T spawn(EntityType<T> kind, double x, double y, double z) {
        T entity = kind.m_20615_(level);
        // The position is set before m_7967_ adds the entity to the level.
        entity.m_6021_(x, y, z);
        level.m_7967_(entity);
        return entity;
    }

    protected InteractionResult use() {
        return player.useItem(InteractionHand.MAIN_HAND).result();
    }

    protected void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            // Each step passes only the base player to level.tick, so other players need their own
            // tick events.
            level.tick(player);
        }
    }

    protected String lastMessage() {
        // Returns the empty string when no message was sent, so assertions can compare strings
        // without a null check.
        return player.messages.isEmpty() ? "" : player.messages.get(player.messages.size() - 1).getString();
    }
}
