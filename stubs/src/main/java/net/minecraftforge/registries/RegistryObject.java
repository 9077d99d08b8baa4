// Stand-in for Forge 47: a registry entry that exists once its registry has been filled.
package net.minecraftforge.registries;

import java.util.Objects;
import java.util.function.Supplier;

public class RegistryObject<T> implements Supplier<T> {
    private final String name;
    private T value;

    RegistryObject(String name) {
        this.name = name;
    }

    String name() {
        return name;
    }

    void set(T value) {
        this.value = value;
    }

    @Override
    public T get() {
        return Objects.requireNonNull(value, () -> "Registry Object not present: " + name);
    }
}
