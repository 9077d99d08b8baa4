// Stand-in for Minecraft 1.20.1: the tooltip mode (only the normal one here).
package net.minecraft.world.item;

public interface TooltipFlag {
    TooltipFlag NORMAL = new TooltipFlag() {
    };
}
