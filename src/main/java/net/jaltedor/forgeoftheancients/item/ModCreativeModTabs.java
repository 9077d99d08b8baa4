/*
 * Registers one creative tab in the forgeoftheancients namespace, with a CHAOS_CORE stack as its
 * icon and a fixed list of ModItems entries as its contents. The DeferredRegister holds the tab's
 * supplier until register attaches it to the mod event bus, and the builder runs only when that
 * registration fires. The icon and contents are themselves lambdas, so their get() calls on
 * ModItems entries run later still and rely on those items having been registered by then.
 */
package net.jaltedor.forgeoftheancients.item;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public class ModCreativeModTabs {

    /**
     * Call with the mod event bus during mod setup; reading CREATIVE_MODE_TABS triggers the
     * class's static initialisation, so the field is set even though it is declared below this
     * method.
     */
    public static void register(IEventBus eventBus) {
        CREATIVE_MODE_TABS.register(eventBus);
    }

    /**
     * Created against Registries.f_279569_; the namespace combines with each registered name, so
     * the tab's id is forgeoftheancients:forgeoftheancients.
     */
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS =
            DeferredRegister.create(Registries.f_279569_, "forgeoftheancients");

    /**
     * The outer supplier is called once when the registry event fires, and m_257652_ at the end
     * yields the CreativeModeTab handed back to the register.
     */
    public static final RegistryObject<CreativeModeTab> FORGE_OF_THE_ANCIENTS = CREATIVE_MODE_TABS.register("forgeoftheancients",
            () -> CreativeModeTab.builder().m_257737_(() -> new ItemStack(ModItems.CHAOS_CORE.get()))
                    .m_257941_(Component.m_237115_("creativetab.forge_of_the_ancients"))
                    .m_257501_((pParameters, pOutput) -> {

                        // Each m_246326_ call passes one item, in the order written; get() on an
                        // entry that is not yet registered fails. An item registered in ModItems
                        // but not passed here, such as the armor pieces, is not given to pOutput.
                        pOutput.m_246326_(ModItems.TEST_STICK.get());

                        // Crafting materials, each a plain Item from ModItems.
                        pOutput.m_246326_(ModItems.CHAOS_CORE.get());
                        pOutput.m_246326_(ModItems.HEAVENLY_FEATHER.get());
                        pOutput.m_246326_(ModItems.POISON_CRYSTAL.get());
                        pOutput.m_246326_(ModItems.DARK_CORE.get());
                        pOutput.m_246326_(ModItems.CURSED_BLOOD.get());
                        pOutput.m_246326_(ModItems.STORM_IN_THE_BOTTLE.get());
                        pOutput.m_246326_(ModItems.FIRE_ARTIFACT.get());
                        pOutput.m_246326_(ModItems.ICE_CORE.get());
                        pOutput.m_246326_(ModItems.SCULK_CORE.get());
                        pOutput.m_246326_(ModItems.ETERNAL_ORB.get());
                        pOutput.m_246326_(ModItems.VOID_CORE.get());
                        pOutput.m_246326_(ModItems.ORION_STAR.get());
                        pOutput.m_246326_(ModItems.GREAT_STAR_FRAGMENT.get());
                        pOutput.m_246326_(ModItems.DEMON_HEART.get());
                        pOutput.m_246326_(ModItems.MAGIC_CRYSTAL.get());
                        pOutput.m_246326_(ModItems.SAKURASTORM_FLOWER.get());
                        pOutput.m_246326_(ModItems.POSEIDON_GEM.get());

                        // The two template weapons, both plain SwordItem entries.
                        pOutput.m_246326_(ModItems.CHAOS_SWORD_TEMPLATE.get());
                        pOutput.m_246326_(ModItems.CHAOS_SCYTHE_TEMPLATE.get());

                        // Weapons with their own item classes, in an order that differs from their
                        // declaration order in ModItems, so a new weapon needs its own line here
                        // as well.
                        pOutput.m_246326_(ModItems.DARK_SWORD.get());
                        pOutput.m_246326_(ModItems.HELL_SWORD.get());
                        pOutput.m_246326_(ModItems.STORM_RAPIER.get());
                        pOutput.m_246326_(ModItems.ICE_BLADE.get());
                        pOutput.m_246326_(ModItems.TOXIC_CUTLASS.get());
                        pOutput.m_246326_(ModItems.SCULK_BLADE.get());
                        pOutput.m_246326_(ModItems.BLEEDING_KATANA.get());
                        pOutput.m_246326_(ModItems.HEAVENLY_SWORD.get());
                        pOutput.m_246326_(ModItems.ETERNAL_BLADE.get());
                        pOutput.m_246326_(ModItems.VOIDREAVER_GREATSWORD.get());
                        pOutput.m_246326_(ModItems.ORION_SCYTHE.get());
                        pOutput.m_246326_(ModItems.STARFALL_GREATSWORD.get());
                        pOutput.m_246326_(ModItems.DEMON_SLAYER.get());
                        pOutput.m_246326_(ModItems.CRYSTALLINE_CLAYMORE.get());
                        pOutput.m_246326_(ModItems.SAKURASTORM_KATANA.get());
                        pOutput.m_246326_(ModItems.TIDEBREAKER_SCYTHE.get());

                    })
                    .m_257652_());
}
