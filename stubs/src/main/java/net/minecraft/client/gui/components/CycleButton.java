// Stand-in for Minecraft's CycleButton and its builder: each press moves to the next value,
// wrapping around, and calls the handler with it. The message reads "Label: value".
package net.minecraft.client.gui.components;

import java.util.List;
import java.util.function.Function;

import net.minecraft.network.chat.Component;

public class CycleButton<T> extends AbstractWidget {
    private final Component label;
    private final List<T> values;
    private final Function<T, Component> names;
    private final OnValueChange<T> onValueChange;
    private T value;

    private CycleButton(int x, int y, int width, int height, Component label, List<T> values, Function<T, Component> names, T value, OnValueChange<T> onValueChange) {
        super(x, y, width, height);
        this.label = label;
        this.values = values;
        this.names = names;
        this.value = value;
        this.onValueChange = onValueChange;
    }

    public static <T> Builder<T> builder(Function<T, Component> names, T initial) {
        return new Builder<>(names, initial);
    }

    public static Builder<Boolean> onOffBuilder(boolean initial) {
        return new Builder<Boolean>(on -> Component.literal(on ? "ON" : "OFF"), initial).withValues(true, false);
    }

    public T getValue() {
        return value;
    }

    @Override
    public Component getMessage() {
        return Component.literal(label.getString() + ": " + names.apply(value).getString());
    }

    @Override
    public void onPress() {
        // Always steps forward, while the game's CycleButton steps back when Shift is held.
        value = values.get((values.indexOf(value) + 1) % values.size());
        onValueChange.onValueChange(this, value);
    }

    @FunctionalInterface
    public interface OnValueChange<T> {
        void onValueChange(CycleButton<T> button, T value);
    }

    public static final class Builder<T> {
        private final Function<T, Component> names;
        private final T initial;
        private List<T> values;

        private Builder(Function<T, Component> names, T initial) {
            this.names = names;
            this.initial = initial;
            this.values = List.of(initial);
        }

        @SafeVarargs
        public final Builder<T> withValues(T... values) {
            return withValues(List.of(values));
        }

        public Builder<T> withValues(List<T> values) {
            this.values = values;
            return this;
        }

        public CycleButton<T> create(int x, int y, int width, int height, Component label, OnValueChange<T> onValueChange) {
            return new CycleButton<>(x, y, width, height, label, values, names, initial, onValueChange);
        }
    }
}
