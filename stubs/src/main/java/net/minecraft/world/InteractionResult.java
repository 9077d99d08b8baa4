// Stand-in for Minecraft 1.20.1: the outcome of a use.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS, PASS, FAIL
}
