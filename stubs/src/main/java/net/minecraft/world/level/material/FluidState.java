// Stand-in for Minecraft 1.20.1: the fluid in a block.
package net.minecraft.world.level.material;

public record FluidState(Fluid fluid) {
    public Fluid m_76152_() {
        return fluid;
    }
}
