// Stand-in for Minecraft 1.20.1: the block type, named by block tags.
package net.minecraft.world.level.block;

public class Block {
}
