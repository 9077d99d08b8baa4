/*
 * Applies armor set bonuses on each player tick. A full set of DARK_CORE-material armor keeps
 * f_19600_ and f_19607_ on the player. A full set of HEAVENLY_FEATHER armor counts ticks in the
 * player's persistent data and calls m_7911_ with 6 every 700 ticks while m_6103_() is not above
 * zero. Set detection compares each worn piece's material by reference with ModArmorMaterials.
 * Without a full set, the else branches remove those effects under an m_19571_ check, drop the
 * counter key, and may call m_7911_(0).
 */
package net.jaltedor.forgeoftheancients.event;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.jaltedor.forgeoftheancients.item.ModArmorMaterials;

public class ArmorEffectHandler {

    /**
     * Ticks of wearing the full HEAVENLY_FEATHER set between grants; at 20 ticks per second, 700
     * ticks is 35 seconds.
     */
    private static final int SHIELD_DURATION_TICKS = 700;
    private static final int SHIELD_AMOUNT = 6;

    /**
     * Key in the player's persistent CompoundTag, which is saved with the player, so renaming it
     * leaves counters already stored under the old key behind.
     */
    private static final String HEAVENLY_FEATHER_TICK_COUNTER = "HeavenlyFeatherTickCounter";

    public static void register(IEventBus modEventBus) {
        MinecraftForge.EVENT_BUS.register(ArmorEffectHandler.class);
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // The event fires in both the START and END phase of every tick; without this filter the
        // counter would rise by 2 per tick and the grant would come every 350 ticks.
        if (event.phase == TickEvent.Phase.END) {
            Player player = event.player;

            if (isWearingFullDarkCoreSet(player)) {
                // A 200-tick instance is added only when m_21023_ reports the effect absent, so a
                // running instance is not replaced every tick.
                if (!player.m_21023_(MobEffects.f_19600_)) {
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 200, 1, true, false));
                }
                if (!player.m_21023_(MobEffects.f_19607_)) {
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19607_, 200, 0, true, false));
                }
            } else {
                // Each effect is removed only when m_19571_ holds for the instance m_21124_
                // returns; an instance failing that check is left to run out.
                if (player.m_21023_(MobEffects.f_19600_) && player.m_21124_(MobEffects.f_19600_).m_19571_()) {
                    player.m_21195_(MobEffects.f_19600_);
                }
                if (player.m_21023_(MobEffects.f_19607_) && player.m_21124_(MobEffects.f_19607_).m_19571_()) {
                    player.m_21195_(MobEffects.f_19607_);
                }
            }

            CompoundTag data = player.getPersistentData();
            if (isWearingFullHeavenlyFeatherSet(player)) {
                // Trace: from 0, each END tick in the set adds 1, and on the 700th tick the check
                // passes if m_6103_() <= 0, granting 6 and resetting to 0; if m_6103_() is still
                // positive, the counter keeps climbing past 700 and the grant comes on the first
                // tick it is 0 or below.
                int heavenlyFeatherTickCounter = data.m_128451_(HEAVENLY_FEATHER_TICK_COUNTER) + 1;
                data.m_128405_(HEAVENLY_FEATHER_TICK_COUNTER, heavenlyFeatherTickCounter);
                if (heavenlyFeatherTickCounter >= SHIELD_DURATION_TICKS && player.m_6103_() <= 0) {
                    player.m_7911_(SHIELD_AMOUNT);
                    data.m_128405_(HEAVENLY_FEATHER_TICK_COUNTER, 0);
                }
            } else {
                // Removing the key means the count does not carry across taking the set off and
                // putting it back.
                data.m_128473_(HEAVENLY_FEATHER_TICK_COUNTER);
                // m_7911_(0) is called only while m_6103_() is positive and the player lacks
                // f_19617_; with f_19617_ present the value is left as is.
                if (player.m_6103_() > 0 && !player.m_21023_(MobEffects.f_19617_)) {
                    player.m_7911_(0);
                }
            }
        }
    }

    /**
     * Reads all four armor slots through m_266308_ on each ArmorItem.Type; any slot holding a
     * non-matching stack gives false, and && stops at the first failing slot.
     */
    private static boolean isWearingFullDarkCoreSet(Player player) {
        ItemStack helmet = player.m_6844_(ArmorItem.Type.HELMET.m_266308_());
        ItemStack chestplate = player.m_6844_(ArmorItem.Type.CHESTPLATE.m_266308_());
        ItemStack leggings = player.m_6844_(ArmorItem.Type.LEGGINGS.m_266308_());
        ItemStack boots = player.m_6844_(ArmorItem.Type.BOOTS.m_266308_());

        return isDarkCoreArmor(helmet) && isDarkCoreArmor(chestplate) &&
                isDarkCoreArmor(leggings) && isDarkCoreArmor(boots);
    }

    private static boolean isWearingFullHeavenlyFeatherSet(Player player) {
        ItemStack helmet = player.m_6844_(ArmorItem.Type.HELMET.m_266308_());
        ItemStack chestplate = player.m_6844_(ArmorItem.Type.CHESTPLATE.m_266308_());
        ItemStack leggings = player.m_6844_(ArmorItem.Type.LEGGINGS.m_266308_());
        ItemStack boots = player.m_6844_(ArmorItem.Type.BOOTS.m_266308_());

        return isHeavenlyFeatherArmor(helmet) && isHeavenlyFeatherArmor(chestplate) &&
                isHeavenlyFeatherArmor(leggings) && isHeavenlyFeatherArmor(boots);
    }

    /**
     * Only armor built with ModArmorMaterials.DARK_CORE matches, such as the DEMON_LORD pieces in
     * ModItems; a stack whose m_41720_ is not an ArmorItem gives false.
     */
    private static boolean isDarkCoreArmor(ItemStack stack) {
        if (stack.m_41720_() instanceof ArmorItem armorItem) {
            ArmorMaterial material = armorItem.m_40401_();
            return material == ModArmorMaterials.DARK_CORE;
        }
        return false;
    }

    /**
     * Same test against HEAVENLY_FEATHER, the material of the HEAVENLY_GUARDIAN pieces.
     */
    private static boolean isHeavenlyFeatherArmor(ItemStack stack) {
        if (stack.m_41720_() instanceof ArmorItem armorItem) {
            ArmorMaterial material = armorItem.m_40401_();
            return material == ModArmorMaterials.HEAVENLY_FEATHER;
        }
        return false;
    }
}
