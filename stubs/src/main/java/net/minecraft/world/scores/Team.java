// Stand-in for Minecraft 1.20.1: a scoreboard team, by its name.
package net.minecraft.world.scores;

public record Team(String name) {
}
