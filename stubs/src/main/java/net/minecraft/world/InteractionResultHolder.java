// Stand-in for Minecraft 1.20.1: the outcome of a use, with the stack it leaves.
package net.minecraft.world;

public record InteractionResultHolder<T>(InteractionResult result, T object) {
    public static <T> InteractionResultHolder<T> m_19090_(T value) {
        return new InteractionResultHolder<>(InteractionResult.SUCCESS, value);
    }

    public static <T> InteractionResultHolder<T> m_19098_(T value) {
        return new InteractionResultHolder<>(InteractionResult.PASS, value);
    }

    public static <T> InteractionResultHolder<T> m_19100_(T value) {
        return new InteractionResultHolder<>(InteractionResult.FAIL, value);
    }
}
