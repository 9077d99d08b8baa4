// Stand-in for Minecraft 1.20.1: a stack of an item, with its damage and tag.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

public class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);
    private final Item item;
    private int count;
    private int damage;
    private CompoundTag tag;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item.asItem();
        this.count = count;
    }

    public Item m_41720_() {
        return item;
    }

    public boolean isEmpty() {
        return item == Items.AIR || count <= 0;
    }

    public int getDamageValue() {
        return damage;
    }

    public CompoundTag m_41784_() {
        if (tag == null) {
            tag = new CompoundTag();
        }
        return tag;
    }

    /** Wears the stack; at its max damage it breaks: the stack empties and the callback runs. */
    public <T extends LivingEntity> void m_41622_(int amount, T entity, Consumer<T> onBroken) {
        // No creative-mode, client-side or Unbreaking check here: every call adds the full amount.
        if (item.getMaxDamage() <= 0 || isEmpty()) {
            return;
        }
        damage += amount;
        if (damage >= item.getMaxDamage()) {
            onBroken.accept(entity);
            count--;
            damage = 0;
        }
    }

    /** The name, then the item's hover text, as the tooltip shows them. */
    public List<Component> getTooltipLines(Level level) {
        List<Component> lines = new ArrayList<>(List.of(item.getName()));
        item.m_7373_(this, level, lines, TooltipFlag.NORMAL);
        return lines;
    }

    @Override
    public String toString() {
        return isEmpty() ? "empty" : item.getName().getString() + (item.getMaxDamage() > 0 ? " damage " + damage + "/" + item.getMaxDamage() : "")
                + (tag != null && !tag.isEmpty() ? " tag " + tag : "");
    }
}
