/*
 * Defines the CHAOS_CORE tool tier: level 5, 2000 uses, speed 0.1, damage bonus 1.0,
 * enchantability 22, repaired with the CHAOS_CORE item.
 */
package net.jaltedor.forgeoftheancients.item;

import net.minecraft.tags.BlockTags;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraftforge.common.ForgeTier;

public class ModTiers {
    /**
     * The repair ingredient is a supplier because ModItems.CHAOS_CORE.get() works only after item
     * registration.
     */
    public static final ForgeTier CHAOS_CORE = new ForgeTier(
            5,
            2000,
            0.1f,
            1.0f,
            22,
            BlockTags.f_13079_,
            () -> Ingredient.m_43929_(ModItems.CHAOS_CORE.get())
    );
}
