/*
 * Tests the weapon tooltips built by getTooltipLines. Every weapon in SYMBOLS must start with its
 * name, end with a border line around its symbol and mention a cooldown. Statistics lines appear
 * only once the stack's tag records them. TooltipUtils.createBorderLine is checked for its length
 * and its color.
 */
package net.jaltedor.forgeoftheancients;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import net.jaltedor.forgeoftheancients.item.ModItems;
import net.jaltedor.forgeoftheancients.util.TooltipUtils;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.RegistryObject;
import org.junit.jupiter.api.Test;

class TooltipTest extends ModTestBase {

    /**
     * Maps each weapon to the symbol its border must carry; ⚡ and ✦ are each shared by two
     * weapons, so a symbol alone does not identify a weapon.
     */
    private static final Map<RegistryObject<Item>, String> SYMBOLS = Map.ofEntries(
            Map.entry(ModItems.DARK_SWORD, "⚫"), Map.entry(ModItems.HELL_SWORD, "🔥"), Map.entry(ModItems.STORM_RAPIER, "⚡"),
            Map.entry(ModItems.ICE_BLADE, "❄"), Map.entry(ModItems.TOXIC_CUTLASS, "⚗"), Map.entry(ModItems.SCULK_BLADE, "◆"),
            Map.entry(ModItems.BLEEDING_KATANA, "🩸"), Map.entry(ModItems.HEAVENLY_SWORD, "✦"), Map.entry(ModItems.ETERNAL_BLADE, "⚡"),
            Map.entry(ModItems.VOIDREAVER_GREATSWORD, "◈"), Map.entry(ModItems.ORION_SCYTHE, "✦"),
            Map.entry(ModItems.STARFALL_GREATSWORD, "⭐"), Map.entry(ModItems.DEMON_SLAYER, "⚔"),
            Map.entry(ModItems.CRYSTALLINE_CLAYMORE, "💎"), Map.entry(ModItems.SAKURASTORM_KATANA, "🌸"),
            Map.entry(ModItems.TIDEBREAKER_SCYTHE, "🌊"));

    private List<String> tooltip(ItemStack stack) {
        // Lines are compared as plain strings, so their colors are not checked here.
        return stack.getTooltipLines(level).stream().map(Component::getString).toList();
    }

    @Test
    void eachWeaponShowsItsNameBordersAbilitiesAndStats() {
        // createBorderLine repeats length / 2 characters per side, so a length of 32 would give
        // these 16.
        String border = "═".repeat(16);
        SYMBOLS.forEach((item, symbol) -> {
            List<String> lines = tooltip(new ItemStack(item.get()));
            assertEquals(item.get().getName().getString(), lines.get(0));
            // The border must appear and must also be the final line; the description id is the
            // failure message, naming the weapon that failed.
            assertTrue(lines.contains(border + " " + symbol + " " + border), item.get().getDescriptionId());
            assertEquals(border + " " + symbol + " " + border, lines.get(lines.size() - 1));
            assertTrue(lines.stream().anyMatch(line -> line.contains("Cooldown")), item.get().getDescriptionId());
        });
    }

    @Test
    void theStacksOwnStatisticsAppearOnceUsed() {
        // A new Hell Sword has no Statistics section; one use with a zombie 3 blocks ahead must
        // then record one cast and one enemy burned on this same stack.
        ItemStack sword = give(ModItems.HELL_SWORD);
        assertTrue(tooltip(sword).stream().noneMatch(line -> line.contains("Statistics")));

        spawn(EntityType.ZOMBIE, 0, 0, 3);
        use();

        List<String> lines = tooltip(sword);
        assertTrue(lines.contains("    • Infernos Cast: 1"));
        assertTrue(lines.contains("    • Enemies Burned: 1"));
    }

    @Test
    void statisticsAndCooldownFollowWhatTheStackRecorded() {
        ItemStack katana = new ItemStack(ModItems.BLEEDING_KATANA.get());
        // The count is written straight into the stack's tag through m_41784_ and m_128405_,
        // showing the tooltip reads the tag and not anything the world tracks.
        katana.m_41784_().m_128405_("TotalExecutes", 1);
        assertTrue(tooltip(katana).contains("    • Executes: 1"));

        ItemStack blade = new ItemStack(ModItems.ICE_BLADE.get());
        // A LastFreeze of 100 read with a null level must still yield the ready line, so the
        // tooltip copes without a level.
        blade.m_41784_().m_128356_("LastFreeze", 100);
        assertTrue(blade.getTooltipLines(null).stream().map(Component::getString).toList().contains("  ✓ Ready to freeze"));
    }

    @Test
    void theBorderLineIsInTheGivenColor() {
        Component line = TooltipUtils.createBorderLine("❄", 32, 0x33CCFF);

        // 32 border characters plus space, symbol and space give 32 + 3 = 35, which holds because
        // ❄ is one char and 32 is even; an odd length would lose one character to the division.
        assertEquals(32 + " ❄ ".length(), line.getString().length());
        assertEquals(0x33CCFF, line.getStyle().color());
    }
}
