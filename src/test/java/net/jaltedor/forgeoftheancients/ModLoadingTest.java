/*
 * Checks what registration leaves behind once the mod is loaded: the count of item keys under the
 * forgeoftheancients: prefix, the class registered for dark_sword, the creative tab entry and a
 * particle key. It then checks the creative tab's title, its icon and the order of its display
 * items.
 */
package net.jaltedor.forgeoftheancients;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.jaltedor.forgeoftheancients.item.ModCreativeModTabs;
import net.jaltedor.forgeoftheancients.item.ModItems;
import net.jaltedor.forgeoftheancients.item.custom.DarkSwordItem;
import net.jaltedor.forgeoftheancients.particle.ModParticles;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;
import org.junit.jupiter.api.Test;

class ModLoadingTest extends ModTestBase {

    @Test
    void theModClassRegistersItemsTabAndParticles() {
        // Counts by string prefix over every item key, so adding or removing any item changes the
        // expected 48.
        long items = ForgeRegistries.ITEMS.getEntries().keySet().stream().filter(key -> key.startsWith("forgeoftheancients:")).count();
        assertEquals(48, items);
        assertInstanceOf(DarkSwordItem.class, ForgeRegistries.ITEMS.getValue("forgeoftheancients:dark_sword"));
        // The tab is looked up in the registry named by Registries.f_279569_ under
        // forgeoftheancients:forgeoftheancients, and it must be the same object the RegistryObject
        // holds.
        assertSame(ModCreativeModTabs.FORGE_OF_THE_ANCIENTS.get(),
                ForgeRegistry.named(Registries.f_279569_.location()).getValue("forgeoftheancients:forgeoftheancients"));
        assertEquals("forgeoftheancients:void_vortex", ForgeRegistries.PARTICLE_TYPES.getKey(ModParticles.VOID_VORTEX.get()));
    }

    @Test
    void theCreativeTabListsMaterialsTemplatesAndWeaponsInOrder() {
        CreativeModeTab tab = ModCreativeModTabs.FORGE_OF_THE_ANCIENTS.get();
        // m_41720_ maps each displayed stack to its item, so the list compares items by identity
        // in display order.
        List<Item> items = tab.getDisplayItems().stream().map(ItemStack::m_41720_).toList();

        assertEquals("Forge of the Ancients", tab.getDisplayName().getString());
        assertSame(ModItems.CHAOS_CORE.get(), tab.getIconItem().m_41720_());
        // 36 items are displayed against 48 registered, so some registered items stay out of the
        // tab, such as the Demon Lord helmet checked last.
        assertEquals(36, items.size());
        assertEquals(List.of(ModItems.TEST_STICK.get(), ModItems.CHAOS_CORE.get(), ModItems.HEAVENLY_FEATHER.get()), items.subList(0, 3));
        // Indexes 18 to 20 pin where the templates end and the weapons begin; index 35 is the
        // final entry.
        assertEquals(List.of(ModItems.CHAOS_SWORD_TEMPLATE.get(), ModItems.CHAOS_SCYTHE_TEMPLATE.get(), ModItems.DARK_SWORD.get()),
                items.subList(18, 21));
        assertSame(ModItems.TIDEBREAKER_SCYTHE.get(), items.get(35));
        assertTrue(items.stream().noneMatch(item -> item == ModItems.DEMON_LORD_HELMET.get()));
    }
}
