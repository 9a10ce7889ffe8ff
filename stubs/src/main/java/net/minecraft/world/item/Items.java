// Stand-in for Minecraft's Items: the items the mod names, plus a few plain ones the example and
// tests hold, each registered as minecraft:<name>.
package net.minecraft.world.item;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class Items {
    public static final Item STONE = register("stone", new Item.Properties());
    public static final Item STICK = register("stick", new Item.Properties());
    public static final Item OAK_PLANKS = register("oak_planks", new Item.Properties());
    public static final Item IRON_INGOT = register("iron_ingot", new Item.Properties());
    public static final Item EMERALD = register("emerald", new Item.Properties());
    public static final Item DIAMOND = register("diamond", new Item.Properties());
    public static final Item NETHERITE_INGOT = register("netherite_ingot", new Item.Properties());
    public static final Item NETHER_STAR = register("nether_star", new Item.Properties().rarity(Rarity.RARE).foil());
    public static final Item BEACON = register("beacon", new Item.Properties().rarity(Rarity.RARE));
    public static final Item TOTEM_OF_UNDYING = register("totem_of_undying", new Item.Properties().stacksTo(1).rarity(Rarity.UNCOMMON));
    public static final Item ELYTRA = register("elytra", new Item.Properties().durability(432).rarity(Rarity.EPIC));
    /**
     * Component values here are plain strings and numbers, where the game uses typed component
     * records.
     */
    public static final Item POTION = register("potion", new Item.Properties().stacksTo(1).component(DataComponents.POTION_CONTENTS, "water"));
    public static final Item GLASS_BOTTLE = register("glass_bottle", new Item.Properties());
    public static final Item COOKED_BEEF = register("cooked_beef", new Item.Properties().component(DataComponents.FOOD, 8));
    public static final Item DIAMOND_PICKAXE = register("diamond_pickaxe", new Item.Properties().durability(1561).component(DataComponents.TOOL, "pickaxe"));
    public static final Item BOW = register("bow", new Item.Properties().durability(384));
    public static final Item CROSSBOW = register("crossbow", new Item.Properties().durability(465));
    public static final Item TRIDENT = register("trident", new Item.Properties().durability(250).rarity(Rarity.RARE).component(DataComponents.WEAPON, "trident"));
    public static final Item SHIELD = register("shield", new Item.Properties().durability(336));

    private Items() {
    }

    private static Item register(String name, Item.Properties properties) {
        return BuiltInRegistries.ITEM.register(Identifier.withDefaultNamespace(name), new Item(properties));
    }
}
