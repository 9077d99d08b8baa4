// Stand-in for Minecraft 1.20.1: the block tag that the mod names.
package net.minecraft.tags;

import net.minecraft.world.level.block.Block;

public class BlockTags {
    public static final TagKey<Block> f_13079_ = new TagKey<>("minecraft:beacon_base_blocks");
}
