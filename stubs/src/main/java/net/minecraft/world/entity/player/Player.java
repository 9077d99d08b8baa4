// Stand-in for Minecraft 1.20.1 and Forge 47: a player, with cooldowns, action-bar messages, sneaking, and what the host does for a click.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    public final List<Component> messages = new ArrayList<>();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    private boolean sneaking;

    public Player(Level level) {
        super(EntityType.PLAYER, level, 20.0F, MobType.UNDEFINED);
    }

    public ItemCooldowns m_36335_() {
        return cooldowns;
    }

    public void m_5661_(Component message, boolean actionBar) {
        messages.add(message);
    }

    @Override
    public float m_20192_() {
        // Stays 1.62 while sneaking; the game lowers a crouching player's eyes to 1.27.
        return 1.62F;
    }

    @Override
    public boolean m_6144_() {
        return sneaking;
    }

    public void setShiftKeyDown(boolean sneaking) {
        this.sneaking = sneaking;
    }

    /** A right click: the item's use, unless the item is on cooldown (then the game refuses). */
    public InteractionResultHolder<ItemStack> useItem(InteractionHand hand) {
        ItemStack stack = m_21120_(hand);
        if (cooldowns.m_41519_(stack.m_41720_())) {
            return InteractionResultHolder.m_19098_(stack);
        }
        return stack.m_41720_().m_7203_(m_9236_(), this, hand);
    }

    /** A left click on an entity: swing, onLeftClickEntity (true cancels), hurt, then hurtEnemy if the hurt landed. */
    public void attack(Entity target) {
        ItemStack stack = m_21205_();
        swing();
        if (stack.m_41720_().onLeftClickEntity(stack, this, target)) {
            return;
        }
        if (target.m_6469_(m_9236_().m_269111_().m_269075_(this), (float) m_21133_(Attributes.f_22281_)) && target instanceof LivingEntity living) {
            stack.m_41720_().m_7579_(stack, living, this);
        }
    }

    @Override
    public void tick() {
        super.tick();
        cooldowns.tick();
    }
}
