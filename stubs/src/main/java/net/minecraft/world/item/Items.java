// Stand-in for Minecraft 1.20.1: the item of an empty stack.
package net.minecraft.world.item;

public class Items {
    /**
     * Never registered in this stub, so its description id is item.null.
     */
    public static final Item AIR = new Item(new Item.Properties());
}
