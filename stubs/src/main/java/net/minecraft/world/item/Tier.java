// Stand-in for Minecraft 1.20.1: a tool tier (what SwordItem reads of it).
package net.minecraft.world.item;

public interface Tier {
    int getUses();

    float getAttackDamageBonus();
}
