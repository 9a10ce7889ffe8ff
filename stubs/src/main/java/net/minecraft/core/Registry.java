// Stand-in for Minecraft's registry: values registered under identifiers, looked up both ways.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

public final class Registry<T> {
    private final Map<T, Identifier> keys = new HashMap<>();

    public <V extends T> V register(Identifier id, V value) {
        keys.put(value, id);
        return value;
    }

    /**
     * Null for a value that was never registered.
     */
    public Identifier getKey(T value) {
        return keys.get(value);
    }
}
