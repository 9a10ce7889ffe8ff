// Stand-in for Minecraft's ItemStack: an item, a count, damage and components on top of the item's.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.core.registries.BuiltInRegistries;

public final class ItemStack {
    /**
     * Empty here holds a null item, so getItem gives null; the game gives air.
     */
    public static final ItemStack EMPTY = new ItemStack(null, 0);

    private final Item item;
    private int count;
    private int damage;
    private final Map<DataComponentType<?>, Object> components = new HashMap<>();

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean isEmpty() {
        return item == null || count <= 0;
    }

    public Item getItem() {
        return item;
    }

    public boolean is(Item other) {
        return !isEmpty() && item == other;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        if (this != EMPTY) {
            this.count = count;
        }
    }

    public void grow(int amount) {
        setCount(count + amount);
    }

    public void shrink(int amount) {
        setCount(count - amount);
    }

    public int getMaxStackSize() {
        return isEmpty() ? 64 : item.maxStackSize;
    }

    public boolean isDamageableItem() {
        return !isEmpty() && item.maxDamage > 0;
    }

    public int getMaxDamage() {
        return isEmpty() ? 0 : item.maxDamage;
    }

    public int getDamageValue() {
        return damage;
    }

    /**
     * Stored as given here; the game clamps it between zero and the stack's maximum damage.
     */
    public void setDamageValue(int damage) {
        this.damage = damage;
    }

    public Rarity getRarity() {
        return isEmpty() ? Rarity.COMMON : item.rarity;
    }

    public boolean has(DataComponentType<?> type) {
        return !isEmpty() && (components.containsKey(type) || item.components.containsKey(type));
    }

    public <T> void set(DataComponentType<T> type, T value) {
        components.put(type, value);
    }

    public boolean isEnchanted() {
        return has(DataComponents.ENCHANTMENTS);
    }

    public boolean hasFoil() {
        return !isEmpty() && (item.foil || isEnchanted());
    }

    /**
     * Registry path here, such as stone for minecraft:stone; the game gives the item's translated
     * name.
     */
    public Component getHoverName() {
        return Component.literal(isEmpty() ? "Air" : BuiltInRegistries.ITEM.getKey(item).path());
    }

    public ItemStack copy() {
        return copyWithCount(count);
    }

    public ItemStack copyWithCount(int newCount) {
        if (isEmpty()) {
            return EMPTY;
        }
        ItemStack copy = new ItemStack(item, newCount);
        copy.damage = damage;
        copy.components.putAll(components);
        return copy;
    }

    public static boolean isSameItemSameComponents(ItemStack first, ItemStack second) {
        return first.item == second.item && first.damage == second.damage && Objects.equals(first.components, second.components);
    }

    @Override
    public String toString() {
        return count + " " + item;
    }
}
