// Stand-in for Minecraft 1.20.1 and Forge 47: an item, with the game's default behaviour for what the mod overrides.
package net.minecraft.world.item;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class Item implements ItemLike {
    /**
     * The properties are ignored, so durability, stack size and rarity set on them have no effect
     * here, unlike the game, where the item takes them from the properties.
     */
    public Item(Item.Properties properties) {
    }

    @Override
    public Item asItem() {
        return this;
    }

    public int getMaxDamage() {
        return 0;
    }

    public String getDescriptionId() {
        return "item." + String.valueOf(ForgeRegistries.ITEMS.getKey(this)).replace(':', '.');
    }

    public Component getName() {
        return Component.m_237115_(getDescriptionId());
    }

    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        return InteractionResultHolder.m_19098_(player.m_21120_(hand));
    }

    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        return false;
    }

    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
    }

    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
    }

    public boolean onLeftClickEntity(ItemStack stack, Player player, Entity entity) {
        return false;
    }

    public boolean onEntitySwing(ItemStack stack, LivingEntity entity) {
        return false;
    }

    public static class Properties {
    }
}
