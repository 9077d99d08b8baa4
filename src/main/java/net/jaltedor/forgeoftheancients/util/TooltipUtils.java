package net.jaltedor.forgeoftheancients.util;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public class TooltipUtils {

    // A line of `length` border characters, half on each side of the symbol, in the given RGB color
    public static MutableComponent createBorderLine(String symbol, int length, int color) {
        // Odd lengths lose one character: 33 gives 16 per side, 32 in all.
        String side = "═".repeat(length / 2);
        return Component.m_237113_(side + " " + symbol + " " + side)
                .m_130938_(style -> style.m_178520_(color));
    }
}
