/*
 * Maps an item stack to a fixed visual profile made of two ARGB colors, three strengths, a weight
 * and a rare flag, which shapes particle effects. The checks in of run in a fixed order and the
 * first match wins: exact item ids first, then id substrings, then stack components and
 * enchantment, then rarity. Anything unmatched falls back to the shared NONE constant.
 * emitsForCursor then filters a profile against two config switches.
 */
package com.drareno.motioncraft.client.core;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;

public record EffectProfile(
    Family family,
    int primaryColor,
    int secondaryColor,
    float trailStrength,
    float sparkleStrength,
    float presenceStrength,
    float weight,
    boolean rare
) {
    public enum Family {
        NONE,
        RARITY,
        NETHERITE,
        TOTEM,
        ELYTRA,
        DIAMOND,
        ENCHANTED_BOOK,
        GEM,
        POTION,
        ENCHANTED,
        TOOL,
        FOOD,
        RARE
    }

    /**
     * Returned for empty stacks and unmatched items, and MotionEngine compares against it by
     * identity; no other profile built here has family NONE.
     */
    public static final EffectProfile NONE = new EffectProfile(
        Family.NONE,
        0xFFFFFFFF,
        0xFFFFFFFF,
        0.0F,
        0.0F,
        0.0F,
        0.5F,
        false
    );

    /**
     * Order matters here. Diamond, elytra, totem and the netherite items also appear in isRareId,
     * but earlier checks catch them, so only the dragon egg, nether star and enchanted golden
     * apple reach RARE. Likewise a foil potion lands in POTION rather than ENCHANTED, and a
     * damageable item with foil lands in ENCHANTED rather than TOOL.
     */
    public static EffectProfile of(ItemStack stack) {
        if (stack == null || stack.isEmpty()) {
            return NONE;
        }

        String id = itemId(stack);
        if (isNetheriteId(id)) {
            return new EffectProfile(Family.NETHERITE, 0xFFC37BFF, 0xFF594061, 0.38F, 0.38F, 0.78F, 1.0F, true);
        }
        if (id.equals("minecraft:totem_of_undying")) {
            return new EffectProfile(Family.TOTEM, 0xFFFFD75C, 0xFFFFF1A8, 0.46F, 0.62F, 0.86F, 0.34F, true);
        }
        if (id.equals("minecraft:elytra")) {
            return new EffectProfile(Family.ELYTRA, 0xFFAED5FF, 0xFFFFFFFF, 0.48F, 0.52F, 0.76F, 0.12F, true);
        }
        if (id.equals("minecraft:diamond") || id.equals("minecraft:diamond_block")) {
            return new EffectProfile(Family.DIAMOND, 0xFF62F4F6, 0xFFFFFFFF, 0.56F, 0.74F, 0.8F, 0.3F, true);
        }
        if (id.equals("minecraft:enchanted_book")) {
            return new EffectProfile(Family.ENCHANTED_BOOK, 0xFFFF72FF, 0xFFC38AFF, 0.5F, 0.68F, 0.76F, 0.24F, false);
        }
        if (isRareId(id)) {
            return new EffectProfile(Family.RARE, 0xFFFFF0A8, 0xFF8BE8FF, 0.58F, 0.7F, 0.7F, 0.45F, true);
        }
        if (isGemId(id)) {
            return new EffectProfile(Family.GEM, 0xFF8EEBFF, 0xFFFFFFFF, 0.5F, 0.62F, 0.58F, 0.28F, false);
        }
        if (isPotionId(id) || stack.has(DataComponents.POTION_CONTENTS)) {
            return new EffectProfile(Family.POTION, 0xFF9ACBFF, 0xFFCDA8FF, 0.38F, 0.48F, 0.42F, 0.18F, false);
        }
        if (stack.hasFoil() || stack.isEnchanted()) {
            return new EffectProfile(Family.ENCHANTED, 0xFFCBA8FF, 0xFF8BE8FF, 0.46F, 0.58F, 0.58F, 0.24F, false);
        }
        if (stack.isDamageableItem() || stack.has(DataComponents.TOOL) || stack.has(DataComponents.WEAPON)) {
            return new EffectProfile(Family.TOOL, 0xFFD6D6D6, 0xFFA8B0BA, 0.22F, 0.28F, 0.24F, 0.62F, false);
        }
        if (stack.has(DataComponents.FOOD) || stack.has(DataComponents.CONSUMABLE)) {
            return new EffectProfile(Family.FOOD, 0xFFFFD89A, 0xFFFFF0C0, 0.18F, 0.24F, 0.18F, 0.28F, false);
        }

        // Rarity is consulted last, and only for items that no id or component rule claimed.
        Rarity rarity = stack.getRarity();
        if (rarity == Rarity.EPIC) {
            return new EffectProfile(Family.RARITY, 0xFFE4A8FF, 0xFFFFFFFF, 0.54F, 0.62F, 0.58F, 0.3F, false);
        }
        if (rarity == Rarity.RARE) {
            return new EffectProfile(Family.RARITY, 0xFF7FEAFF, 0xFFFFFFFF, 0.42F, 0.5F, 0.42F, 0.3F, false);
        }
        if (rarity == Rarity.UNCOMMON) {
            return new EffectProfile(Family.RARITY, 0xFFFFE68A, 0xFFFFFFFF, 0.28F, 0.34F, 0.3F, 0.32F, false);
        }

        return NONE;
    }

    /**
     * Profiles flagged rare, or in the RARITY, ENCHANTED or ENCHANTED_BOOK families, always emit
     * cursor trails. Every other non-NONE family emits only when expressive items are on and
     * rarity-only is off; for example, FOOD with (true, true) returns false.
     */
    public boolean emitsForCursor(boolean expressiveItems, boolean rarityOnly) {
        if (family == Family.NONE) {
            return false;
        }
        if (rare || family == Family.RARITY || family == Family.ENCHANTED || family == Family.ENCHANTED_BOOK) {
            return true;
        }
        return expressiveItems && !rarityOnly;
    }

    private static boolean isRareId(String id) {
        return id.equals("minecraft:diamond")
            || id.equals("minecraft:diamond_block")
            || id.equals("minecraft:ancient_debris")
            || id.equals("minecraft:netherite_scrap")
            || id.equals("minecraft:netherite_ingot")
            || id.equals("minecraft:netherite_upgrade_smithing_template")
            || id.equals("minecraft:elytra")
            || id.equals("minecraft:dragon_egg")
            || id.equals("minecraft:nether_star")
            || id.equals("minecraft:totem_of_undying")
            || id.equals("minecraft:enchanted_golden_apple");
    }

    private static boolean isNetheriteId(String id) {
        return id.equals("minecraft:ancient_debris")
            || id.equals("minecraft:netherite_scrap")
            || id.equals("minecraft:netherite_ingot")
            || id.equals("minecraft:netherite_block")
            || id.equals("minecraft:netherite_upgrade_smithing_template");
    }

    /**
     * These are substring tests, so any id containing one of these words counts as a gem, blocks
     * and ores included.
     */
    private static boolean isGemId(String id) {
        return id.contains("emerald")
            || id.contains("amethyst")
            || id.contains("lapis")
            || id.contains("quartz");
    }

    /**
     * Also a substring test, so any id containing potion or bottle matches.
     */
    private static boolean isPotionId(String id) {
        return id.contains("potion") || id.contains("bottle");
    }

    /**
     * Gives the registry key as namespace:path text. A null key gives an empty id, leaving only
     * the component and rarity checks able to match.
     */
    private static String itemId(ItemStack stack) {
        Identifier id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        return id == null ? "" : id.toString();
    }
}
