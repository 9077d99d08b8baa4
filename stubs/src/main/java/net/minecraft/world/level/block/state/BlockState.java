// Stand-in for Minecraft 1.20.1: the four blocks that the stand-in's world can hold.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

public record BlockState(String name, boolean blocksMotion, FluidState fluidState) {
    public static final BlockState AIR = new BlockState("air", false, new FluidState(Fluids.EMPTY));
    public static final BlockState STONE = new BlockState("stone", true, new FluidState(Fluids.EMPTY));
    public static final BlockState WATER = new BlockState("water", false, new FluidState(Fluids.WATER));
    public static final BlockState LAVA = new BlockState("lava", false, new FluidState(Fluids.f_76195_));

    /**
     * Only AIR counts here; in the game cave air and void air count too.
     */
    public boolean m_60795_() {
        return this == AIR;
    }

    public boolean m_280555_() {
        return blocksMotion;
    }

    public FluidState m_60819_() {
        return fluidState;
    }
}
