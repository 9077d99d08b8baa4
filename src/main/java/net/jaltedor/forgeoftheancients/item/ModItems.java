/*
 * Declares the mod's items as RegistryObject fields on one DeferredRegister: plain crafting
 * materials, weapons with their own classes, armor in three materials and two plain sword
 * templates. Each entry pairs a registry name with a supplier that the DeferredRegister calls
 * during item registration, once register has attached it to the mod event bus; before that, get()
 * on an entry has nothing to return. Other code reaches the items only through these fields.
 * ModCreativeModTabs lists them, ModTiers repairs with CHAOS_CORE, and ArmorEffectHandler
 * recognises armor by the material passed here.
 */
package net.jaltedor.forgeoftheancients.item;

import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.SwordItem;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;
import net.jaltedor.forgeoftheancients.item.custom.BleedingKatanaItem;
import net.jaltedor.forgeoftheancients.item.custom.CrystallineClaymoreItem;
import net.jaltedor.forgeoftheancients.item.custom.DarkSwordItem;
import net.jaltedor.forgeoftheancients.item.custom.DemonSlayerItem;
import net.jaltedor.forgeoftheancients.item.custom.EternalBladeItem;
import net.jaltedor.forgeoftheancients.item.custom.HeavenlySwordItem;
import net.jaltedor.forgeoftheancients.item.custom.HellSwordItem;
import net.jaltedor.forgeoftheancients.item.custom.IceBladeItem;
import net.jaltedor.forgeoftheancients.item.custom.OrionScytheItem;
import net.jaltedor.forgeoftheancients.item.custom.SakurastormKatanaItem;
import net.jaltedor.forgeoftheancients.item.custom.SculkBladeItem;
import net.jaltedor.forgeoftheancients.item.custom.StarfallGreatswordItem;
import net.jaltedor.forgeoftheancients.item.custom.StormRapierItem;
import net.jaltedor.forgeoftheancients.item.custom.TestStickItem;
import net.jaltedor.forgeoftheancients.item.custom.TidebreakerScytheItem;
import net.jaltedor.forgeoftheancients.item.custom.ToxicCutlassItem;
import net.jaltedor.forgeoftheancients.item.custom.VoidreaverGreatswordItem;

public class ModItems {

    /**
     * Every entry shares the forgeoftheancients namespace, so chaos_core becomes
     * forgeoftheancients:chaos_core; saved worlds, recipes and model files refer to that id, so
     * renaming an entry breaks existing references. Registering the same name twice on this
     * register fails at startup.
     */
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "forgeoftheancients");

    /**
     * The lambda delays construction until the DeferredRegister runs it during item registration
     * rather than when this class loads. CHAOS_CORE is also the tab icon and the ModTiers repair
     * ingredient.
     */
    public static final RegistryObject<Item> CHAOS_CORE = ITEMS.register("chaos_core",
            () -> new Item(new Item.Properties()));

    /**
     * This item is a separate object from ModArmorMaterials.HEAVENLY_FEATHER, which shares its
     * name; ArmorEffectHandler checks the material, not this item.
     */
    public static final RegistryObject<Item> HEAVENLY_FEATHER = ITEMS.register("heavenly_feather",
            () -> new Item(new Item.Properties()));

    public static final RegistryObject<Item> ICE_CORE = ITEMS.register("ice_core",
            () -> new Item(new Item.Properties()));

    public static final RegistryObject<Item> SCULK_CORE = ITEMS.register("sculk_core",
            () -> new Item(new Item.Properties()));

    public static final RegistryObject<Item> CURSED_BLOOD = ITEMS.register("cursed_blood",
            () -> new Item(new Item.Properties()));

    public static final RegistryObject<Item> STORM_IN_THE_BOTTLE = ITEMS.register("storm_in_the_bottle",
            () -> new Item(new Item.Properties()));

    public static final RegistryObject<Item> FIRE_ARTIFACT = ITEMS.register("fire_artifact",
            () -> new Item(new Item.Properties()));

    /**
     * Likewise distinct from the ModArmorMaterials.DARK_CORE material that the set check compares
     * against.
     */
    public static final RegistryObject<Item> DARK_CORE = ITEMS.register("dark_core",
            () -> new Item(new Item.Properties()));

    public static final RegistryObject<Item> POISON_CRYSTAL = ITEMS.register("poison_crystal",
            () -> new Item(new Item.Properties()));

    public static final RegistryObject<Item> ETERNAL_ORB = ITEMS.register("eternal_orb",
            () -> new Item(new Item.Properties()));

    public static final RegistryObject<Item> VOID_CORE = ITEMS.register("void_core",
            () -> new Item(new Item.Properties()));

    public static final RegistryObject<Item> ORION_STAR = ITEMS.register("orion_star",
            () -> new Item(new Item.Properties()));

    public static final RegistryObject<Item> GREAT_STAR_FRAGMENT = ITEMS.register("great_star_fragment",
            () -> new Item(new Item.Properties()));

    public static final RegistryObject<Item> DEMON_HEART = ITEMS.register("demon_heart",
            () -> new Item(new Item.Properties()));

    public static final RegistryObject<Item> MAGIC_CRYSTAL = ITEMS.register("magic_crystal",
            () -> new Item(new Item.Properties()));

    public static final RegistryObject<Item> SAKURASTORM_FLOWER = ITEMS.register("sakurastorm_flower",
            () -> new Item(new Item.Properties()));

    public static final RegistryObject<Item> POSEIDON_GEM = ITEMS.register("poseidon_gem",
            () -> new Item(new Item.Properties()));

    /**
     * Each custom weapon gets the tier, an int and a float in the same order as the SwordItem
     * entries at the end, plus fresh properties. The numbers differ per weapon: DARK_SWORD takes
     * 11 and -3f, while STORM_RAPIER takes 6 and -1.8f, and each weapon's class decides what they
     * produce.
     */
    public static final RegistryObject<Item> DARK_SWORD = ITEMS.register("dark_sword",
            () -> new DarkSwordItem(ModTiers.CHAOS_CORE, 11, -3f, new Item.Properties()));
    public static final RegistryObject<Item> HEAVENLY_SWORD = ITEMS.register("heavenly_sword",
            () -> new HeavenlySwordItem(ModTiers.CHAOS_CORE, 8, -2.4f, new Item.Properties()));
    public static final RegistryObject<Item> HELL_SWORD = ITEMS.register("hell_sword",
            () -> new HellSwordItem(ModTiers.CHAOS_CORE, 8, -2.4f, new Item.Properties()));
    /**
     * Built like the weapons, and ModCreativeModTabs lists it first.
     */
    public static final RegistryObject<Item> TEST_STICK = ITEMS.register("test_stick",
            () -> new TestStickItem(ModTiers.CHAOS_CORE, 8, -2.5f, new Item.Properties()));
    public static final RegistryObject<Item> STORM_RAPIER = ITEMS.register("storm_rapier",
            () -> new StormRapierItem(ModTiers.CHAOS_CORE, 6, -1.8f, new Item.Properties()));
    public static final RegistryObject<Item> ICE_BLADE = ITEMS.register("ice_blade",
            () -> new IceBladeItem(ModTiers.CHAOS_CORE, 10, -3.0f, new Item.Properties()));
    public static final RegistryObject<Item> TOXIC_CUTLASS = ITEMS.register("toxic_cutlass",
            () -> new ToxicCutlassItem(ModTiers.CHAOS_CORE, 7, -2.3f, new Item.Properties()));
    public static final RegistryObject<Item> SCULK_BLADE = ITEMS.register("sculk_blade",
            () -> new SculkBladeItem(ModTiers.CHAOS_CORE, 9, -3.0f, new Item.Properties()));
    public static final RegistryObject<Item> BLEEDING_KATANA = ITEMS.register("bleeding_katana",
            () -> new BleedingKatanaItem(ModTiers.CHAOS_CORE, 8, -2.0f, new Item.Properties()));
    public static final RegistryObject<Item> ETERNAL_BLADE = ITEMS.register("eternal_blade",
            () -> new EternalBladeItem(ModTiers.CHAOS_CORE, 7, -2.3f, new Item.Properties()));
    public static final RegistryObject<Item> VOIDREAVER_GREATSWORD = ITEMS.register("voidreaver_greatsword",
            () -> new VoidreaverGreatswordItem(ModTiers.CHAOS_CORE, 9, -2.9f, new Item.Properties()));
    public static final RegistryObject<Item> ORION_SCYTHE = ITEMS.register("orion_scythe",
            () -> new OrionScytheItem(ModTiers.CHAOS_CORE, 9, -2.5f, new Item.Properties()));
    public static final RegistryObject<Item> STARFALL_GREATSWORD = ITEMS.register("starfall_greatsword",
            () -> new StarfallGreatswordItem(ModTiers.CHAOS_CORE, 9, -3.0f, new Item.Properties()));
    public static final RegistryObject<Item> DEMON_SLAYER = ITEMS.register("demon_slayer",
            () -> new DemonSlayerItem(ModTiers.CHAOS_CORE, 8, -2.4f, new Item.Properties()));
    public static final RegistryObject<Item> CRYSTALLINE_CLAYMORE = ITEMS.register("crystalline_claymore",
            () -> new CrystallineClaymoreItem(ModTiers.CHAOS_CORE, 9, -2.9f, new Item.Properties()));
    public static final RegistryObject<Item> SAKURASTORM_KATANA = ITEMS.register("sakurastorm_katana",
            () -> new SakurastormKatanaItem(ModTiers.CHAOS_CORE, 8, -2.0f, new Item.Properties()));
    public static final RegistryObject<Item> TIDEBREAKER_SCYTHE = ITEMS.register("tidebreaker_scythe",
            () -> new TidebreakerScytheItem(ModTiers.CHAOS_CORE, 9, -2.5f, new Item.Properties()));

    /**
     * These pieces use the CHAOS_CORE armor material, which ArmorEffectHandler checks for in
     * neither set, so wearing all four triggers none of its effects.
     */
    public static final RegistryObject<Item> CHAOS_HELMET_TEMPLATE = ITEMS.register("chaos_helmet_template",
            () -> new ArmorItem(ModArmorMaterials.CHAOS_CORE, ArmorItem.Type.HELMET, new Item.Properties()));
    public static final RegistryObject<Item> CHAOS_CHESTPLATE_TEMPLATE = ITEMS.register("chaos_chestplate_template",
            () -> new ArmorItem(ModArmorMaterials.CHAOS_CORE, ArmorItem.Type.CHESTPLATE, new Item.Properties()));
    public static final RegistryObject<Item> CHAOS_LEGGINGS_TEMPLATE = ITEMS.register("chaos_leggings_template",
            () -> new ArmorItem(ModArmorMaterials.CHAOS_CORE, ArmorItem.Type.LEGGINGS, new Item.Properties()));
    public static final RegistryObject<Item> CHAOS_BOOTS_TEMPLATE = ITEMS.register("chaos_boots_template",
            () -> new ArmorItem(ModArmorMaterials.CHAOS_CORE, ArmorItem.Type.BOOTS, new Item.Properties()));

    /**
     * The DEMON_LORD pieces make up the DARK_CORE set that ArmorEffectHandler looks for; all four
     * slots must hold DARK_CORE-material armor, so changing any piece's material here breaks the
     * set.
     */
    public static final RegistryObject<Item> DEMON_LORD_HELMET = ITEMS.register("demon_lord_helmet",
            () -> new ArmorItem(ModArmorMaterials.DARK_CORE, ArmorItem.Type.HELMET, new Item.Properties()));
    public static final RegistryObject<Item> DEMON_LORD_CHESTPLATE = ITEMS.register("demon_lord_chestplate",
            () -> new ArmorItem(ModArmorMaterials.DARK_CORE, ArmorItem.Type.CHESTPLATE, new Item.Properties()));
    public static final RegistryObject<Item> DEMON_LORD_LEGGINGS = ITEMS.register("demon_lord_leggings",
            () -> new ArmorItem(ModArmorMaterials.DARK_CORE, ArmorItem.Type.LEGGINGS, new Item.Properties()));
    public static final RegistryObject<Item> DEMON_LORD_BOOTS = ITEMS.register("demon_lord_boots",
            () -> new ArmorItem(ModArmorMaterials.DARK_CORE, ArmorItem.Type.BOOTS, new Item.Properties()));

    /**
     * The HEAVENLY_GUARDIAN pieces form the HEAVENLY_FEATHER set that drives the tick counter in
     * ArmorEffectHandler.
     */
    public static final RegistryObject<Item> HEAVENLY_GUARDIAN_HELMET = ITEMS.register("heavenly_guardian_helmet",
            () -> new ArmorItem(ModArmorMaterials.HEAVENLY_FEATHER, ArmorItem.Type.HELMET, new Item.Properties()));
    public static final RegistryObject<Item> HEAVENLY_GUARDIAN_CHESTPLATE = ITEMS.register("heavenly_guardian_chestplate",
            () -> new ArmorItem(ModArmorMaterials.HEAVENLY_FEATHER, ArmorItem.Type.CHESTPLATE, new Item.Properties()));
    public static final RegistryObject<Item> HEAVENLY_GUARDIAN_LEGGINGS = ITEMS.register("heavenly_guardian_leggings",
            () -> new ArmorItem(ModArmorMaterials.HEAVENLY_FEATHER, ArmorItem.Type.LEGGINGS, new Item.Properties()));
    public static final RegistryObject<Item> HEAVENLY_GUARDIAN_BOOTS = ITEMS.register("heavenly_guardian_boots",
            () -> new ArmorItem(ModArmorMaterials.HEAVENLY_FEATHER, ArmorItem.Type.BOOTS, new Item.Properties()));

    /**
     * With the tier's 1.0 damage bonus, this SwordItem's attack damage modifier is 3 + 1.0 = 4 on
     * top of the player's base. Its speed modifier of -2.4 on the base 4.0 gives 1.6 attacks per
     * second.
     */
    public static final RegistryObject<Item> CHAOS_SWORD_TEMPLATE = ITEMS.register("chaos_sword_template",
            () -> new SwordItem(ModTiers.CHAOS_CORE, 3, -2.4f, new Item.Properties()));
    /**
     * Same tier and stats as CHAOS_SWORD_TEMPLATE; only the registry name differs.
     */
    public static final RegistryObject<Item> CHAOS_SCYTHE_TEMPLATE = ITEMS.register("chaos_scythe_template",
            () -> new SwordItem(ModTiers.CHAOS_CORE, 3, -2.4f, new Item.Properties()));

    /**
     * Call with the mod event bus during mod construction, before item registration fires;
     * otherwise none of these suppliers run and every get() fails.
     */
    public static void register(IEventBus eventBus) {
        ITEMS.register(eventBus);
    }
}
