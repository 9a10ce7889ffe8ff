// Stand-in for Minecraft's DataComponents: the component keys the mod asks a stack about.
package net.minecraft.core.component;

/**
 * Keys are typed Object here; the game gives each its value type.
 */
public final class DataComponents {
    public static final DataComponentType<Object> POTION_CONTENTS = new DataComponentType<>("potion_contents");
    public static final DataComponentType<Object> TOOL = new DataComponentType<>("tool");
    public static final DataComponentType<Object> WEAPON = new DataComponentType<>("weapon");
    public static final DataComponentType<Object> FOOD = new DataComponentType<>("food");
    public static final DataComponentType<Object> CONSUMABLE = new DataComponentType<>("consumable");
    public static final DataComponentType<Object> ENCHANTMENTS = new DataComponentType<>("enchantments");

    private DataComponents() {
    }
}
