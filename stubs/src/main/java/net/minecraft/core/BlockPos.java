// Stand-in for Minecraft 1.20.1: a block position.
package net.minecraft.core;

import net.minecraft.util.Mth;

/**
 * Here BlockPos is a bare record, while in the game it extends Vec3i and has many more helpers.
 */
public record BlockPos(int x, int y, int z) {
    public static BlockPos containing(double x, double y, double z) {
        return new BlockPos(Mth.m_14107_(x), Mth.m_14107_(y), Mth.m_14107_(z));
    }

    public int m_123341_() {
        return x;
    }

    public int m_123342_() {
        return y;
    }

    public int m_123343_() {
        return z;
    }

    public BlockPos m_7494_() {
        return m_6630_(1);
    }

    public BlockPos m_6630_(int n) {
        return new BlockPos(x, y + n, z);
    }

    public BlockPos m_7495_() {
        return m_6625_(1);
    }

    public BlockPos m_6625_(int n) {
        return new BlockPos(x, y - n, z);
    }
}
