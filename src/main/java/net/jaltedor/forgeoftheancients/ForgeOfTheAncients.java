/*
 * Mod entry point: the constructor hands the mod event bus to the item, creative-tab, particle and
 * armor-effect registrars, then subscribes the instance itself to the global Forge bus so that
 * onLivingFall receives fall events. A player's fall is cancelled outright when
 * HeavenlySwordItem.shouldNegateFallDamage agrees for that player and fall distance. Any other
 * entity, or a refusal, leaves the event untouched.
 */
package net.jaltedor.forgeoftheancients;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.jaltedor.forgeoftheancients.event.ArmorEffectHandler;
import net.jaltedor.forgeoftheancients.item.ModCreativeModTabs;
import net.jaltedor.forgeoftheancients.item.ModItems;
import net.jaltedor.forgeoftheancients.item.custom.HeavenlySwordItem;
import net.jaltedor.forgeoftheancients.particle.ModParticles;

@Mod(ForgeOfTheAncients.MOD_ID)
public class ForgeOfTheAncients {
    public static final String MOD_ID = "forgeoftheancients";

    public ForgeOfTheAncients() {
        // All four register calls share this one bus, taken during construction, so their
        // registrations are tied to this mod's loading.
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();

        ModItems.register(modEventBus);
        ModCreativeModTabs.register(modEventBus);
        ModParticles.register(modEventBus);
        ArmorEffectHandler.register(modEventBus);

        // Registering the instance rather than the class is what makes the non-static onLivingFall
        // a handler; without this line no fall is ever cancelled.
        MinecraftForge.EVENT_BUS.register(this);
    }

    @SubscribeEvent
    public void onLivingFall(LivingFallEvent event) {
        // The pattern binds player only for a Player, and the && short-circuit means the helper is
        // never called for other entities.
        if (event.getEntity() instanceof Player player
                && HeavenlySwordItem.shouldNegateFallDamage(player, event.getDistance())) {
            event.setCanceled(true);
        }
    }
}
