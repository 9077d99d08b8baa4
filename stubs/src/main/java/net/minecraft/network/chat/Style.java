// Stand-in for Minecraft 1.20.1: an immutable text style (colour, bold, italic).
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

/**
 * Only colour, bold and italic are kept here. The game's Style also has underline, strikethrough,
 * click, hover, insertion and font.
 */
public record Style(Integer color, boolean bold, boolean italic) {
    public static final Style EMPTY = new Style(null, false, false);

    public Style m_131140_(ChatFormatting format) {
        return m_178520_(format.getColor());
    }

    public Style m_178520_(int rgb) {
        return new Style(rgb, bold, italic);
    }

    public Style m_131136_(Boolean bold) {
        return new Style(color, Boolean.TRUE.equals(bold), italic);
    }

    Style applyFormat(ChatFormatting format) {
        if (format.isColor()) {
            return m_131140_(format);
        }
        return format == ChatFormatting.BOLD ? m_131136_(true) : new Style(color, bold, true);
    }
}
