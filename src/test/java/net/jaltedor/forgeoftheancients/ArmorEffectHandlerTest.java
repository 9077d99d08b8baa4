/*
 * Tests the per-tick armor set bonuses. Pieces go into their equipment slots through the wear
 * helpers, the world is advanced with tick, and effects or the value read by m_6103_ are checked
 * before and after a piece is removed. The tests cover granting while the full set is worn, the
 * timing of the Heavenly Guardian grant for two wearers, withdrawal when a set breaks, and that
 * withdrawal leaves effects from other sources in place.
 */
package net.jaltedor.forgeoftheancients;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.jaltedor.forgeoftheancients.item.ModItems;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.registries.RegistryObject;
import org.junit.jupiter.api.Test;

class ArmorEffectHandlerTest extends ModTestBase {

    @SafeVarargs
    private void wear(RegistryObject<Item>... pieces) {
        // This overload acts on the base class's player; the varargs array is passed on unchanged.
        wear(player, pieces);
    }

    @SafeVarargs
    private void wear(Player wearer, RegistryObject<Item>... pieces) {
        for (RegistryObject<Item> piece : pieces) {
            // The slot comes from the item's own armor type through m_266308_, so a non-ArmorItem
            // entry throws ClassCastException, and a later piece for the same slot replaces an
            // earlier one.
            wearer.setItemSlot(((ArmorItem) piece.get()).getType().m_266308_(), new ItemStack(piece.get()));
        }
    }

    private void wearDemonLordSet() {
        wear(ModItems.DEMON_LORD_HELMET, ModItems.DEMON_LORD_CHESTPLATE, ModItems.DEMON_LORD_LEGGINGS, ModItems.DEMON_LORD_BOOTS);
    }

    @Test
    void theDemonLordSetGivesStrengthAndFireResistanceUntilAPieceComesOff() {
        wearDemonLordSet();
        tick(1);
        assertEquals(1, player.m_21124_(MobEffects.f_19600_).m_19564_());
        assertTrue(player.m_21023_(MobEffects.f_19607_));

        // Emptying one slot is enough to break the set, and the next tick must remove both effects
        // the set gave.
        player.setItemSlot(EquipmentSlot.HEAD, ItemStack.EMPTY);
        tick(1);
        assertFalse(player.m_21023_(MobEffects.f_19600_));
        assertFalse(player.m_21023_(MobEffects.f_19607_));
    }

    @Test
    void theHeavenlyGuardianSetGivesAShieldEvery700TicksUntilAPieceComesOff() {
        // The second player is ticked by posting an END-phase PlayerTickEvent for it by hand, so
        // each base-player tick is matched by one for other, and neither wearer's count may run
        // ahead of the other.
        Player other = spawn(EntityType.PLAYER, 2, 0, 0);
        for (Player wearer : List.of(player, other)) {
            wear(wearer, ModItems.HEAVENLY_GUARDIAN_HELMET, ModItems.HEAVENLY_GUARDIAN_CHESTPLATE,
                    ModItems.HEAVENLY_GUARDIAN_LEGGINGS, ModItems.HEAVENLY_GUARDIAN_BOOTS);
        }
        // After 699 rounds m_6103_ reads 0 for both wearers; the 700th tick on the base player
        // alone brings it to 6.
        for (int i = 0; i < 699; i++) {
            tick(1);
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, other));
        }
        assertEquals(0, player.m_6103_());
        assertEquals(0, other.m_6103_());
        tick(1);
        assertEquals(6, player.m_6103_());

        // The Demon Lord boots take the feet slot and so break the Heavenly Guardian set, and the
        // next tick takes the value back to 0.
        wear(ModItems.DEMON_LORD_BOOTS);
        tick(1);
        assertEquals(0, player.m_6103_());
    }

    @Test
    void withoutTheSetOnlyTheSetsOwnEffectsAreTakenBack() {
        wearDemonLordSet();
        tick(1);
        // The boots come off after the set has been applied for one tick, and before the other
        // effects are added.
        player.setItemSlot(EquipmentSlot.FEET, ItemStack.EMPTY);
        player.m_7292_(new MobEffectInstance(MobEffects.f_19607_, 60, 0, false, false));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19617_, 200, 1, false, true));
        give(ModItems.SCULK_BLADE);
        use();
        tick(1);

        assertEquals(3, player.m_21124_(MobEffects.f_19600_).m_19564_());
        assertTrue(player.m_21023_(MobEffects.f_19607_));
        assertEquals(8, player.m_6103_());
    }
}
