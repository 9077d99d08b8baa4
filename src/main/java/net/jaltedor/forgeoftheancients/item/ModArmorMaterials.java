/*
 * Armor materials whose three entries differ only in name and repair item. All three share the
 * per-slot durability and protection tables and the same enchantment value, toughness and
 * knockback resistance. The slot-dependent getters turn an ArmorItem.Type into an index through
 * m_266308_ and m_20749_ and read the tables with it. The repair supplier is evaluated on each
 * m_6230_ call, so the ModItems entries are looked up only when asked for, not when the enum
 * loads.
 */
package net.jaltedor.forgeoftheancients.item;

import java.util.function.Supplier;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.crafting.Ingredient;

public enum ModArmorMaterials implements ArmorMaterial {
    /**
     * The lambda defers ModItems.CHAOS_CORE.get() until a repair ingredient is requested, rather
     * than running it while the enum constants are built.
     */
    CHAOS_CORE("chaos_core", () -> Ingredient.m_43929_(ModItems.CHAOS_CORE.get())),
    DARK_CORE("dark_core", () -> Ingredient.m_43929_(ModItems.DARK_CORE.get())),
    HEAVENLY_FEATHER("heavenly_feather", () -> Ingredient.m_43929_(ModItems.HEAVENLY_FEATHER.get()));

    // Indexed by EquipmentSlot index: boots, leggings, chestplate, helmet
    private static final int[] BASE_DURABILITY = {13, 15, 16, 11};
    /**
     * Uses the same slot order as BASE_DURABILITY; a full set sums to 3 + 6 + 8 + 3 = 20.
     */
    private static final int[] PROTECTION = {3, 6, 8, 3};
    /**
     * Durability is the table entry times this value, so the chestplate entry gives 16 * 40 = 640
     * and the helmet entry gives 11 * 40 = 440.
     */
    private static final int DURABILITY_MULTIPLIER = 40;
    private static final int ENCHANTMENT_VALUE = 22;
    private static final float TOUGHNESS = 3.0f;
    private static final float KNOCKBACK_RESISTANCE = 0.1f;

    private final String name;
    private final Supplier<Ingredient> repairIngredient;

    ModArmorMaterials(String name, Supplier<Ingredient> repairIngredient) {
        this.name = name;
        this.repairIngredient = repairIngredient;
    }

    @Override
    public int m_266425_(ArmorItem.Type type) {
        // The index from m_20749_ must lie in 0..3, otherwise the array read throws
        // ArrayIndexOutOfBoundsException.
        return BASE_DURABILITY[type.m_266308_().m_20749_()] * DURABILITY_MULTIPLIER;
    }

    @Override
    public int m_7366_(ArmorItem.Type type) {
        return PROTECTION[type.m_266308_().m_20749_()];
    }

    @Override
    public int m_6646_() {
        return ENCHANTMENT_VALUE;
    }

    @Override
    public SoundEvent m_7344_() {
        return SoundEvents.f_11679_;
    }

    @Override
    public Ingredient m_6230_() {
        return repairIngredient.get();
    }

    @Override
    public String m_6082_() {
        // The mod id is written out by hand here, giving for example forgeoftheancients:dark_core,
        // and it is not tied to ForgeOfTheAncients.MOD_ID, so the two strings must be kept equal.
        return "forgeoftheancients:" + name;
    }

    @Override
    public float m_6651_() {
        return TOUGHNESS;
    }

    @Override
    public float m_6649_() {
        return KNOCKBACK_RESISTANCE;
    }
}
