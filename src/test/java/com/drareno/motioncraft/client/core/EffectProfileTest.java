/*
 * Checks how EffectProfile.of sorts an item stack into a Family, with each test pinning one step
 * of the order the tests expect: specific rare items before the general rare list, then gem and
 * potion matches, then enchantments, tools, food and rarity, and NONE for anything else. Each
 * assertion builds a fresh stack, so no state carries from one test to the next.
 */
package com.drareno.motioncraft.client.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

class EffectProfileTest {
	/**
	 * Reduces a one-item stack of the given item to its family alone, so each assertion reads as
	 * item to family.
	 */
	private static EffectProfile.Family family(Item item) {
		return EffectProfile.of(new ItemStack(item)).family();
	}

	@Test
	void namedRareItemsComeBeforeTheRareList() {
		assertEquals(EffectProfile.Family.NETHERITE, family(Items.NETHERITE_INGOT));
		assertEquals(EffectProfile.Family.TOTEM, family(Items.TOTEM_OF_UNDYING));
		assertEquals(EffectProfile.Family.ELYTRA, family(Items.ELYTRA));
		assertEquals(EffectProfile.Family.DIAMOND, family(Items.DIAMOND));
		// Diamond has its own family yet still reports rare, so a named family does not clear the
		// rare flag.
		assertTrue(EffectProfile.of(new ItemStack(Items.DIAMOND)).rare());
		assertEquals(EffectProfile.Family.RARE, family(Items.NETHER_STAR));
	}

	@Test
	void gemAndPotionSubstringsComeNext() {
		assertEquals(EffectProfile.Family.GEM, family(Items.EMERALD));
		assertEquals(EffectProfile.Family.POTION, family(Items.GLASS_BOTTLE));
		assertEquals(EffectProfile.Family.POTION, family(Items.POTION));
	}

	@Test
	void enchantedThenToolThenFoodThenRarity() {
		ItemStack enchantedPickaxe = new ItemStack(Items.DIAMOND_PICKAXE);
		// The same pickaxe without this component is TOOL just below, so the enchantments
		// component alone moves it ahead of the tool check.
		enchantedPickaxe.set(DataComponents.ENCHANTMENTS, "efficiency");
		assertEquals(EffectProfile.Family.ENCHANTED, EffectProfile.of(enchantedPickaxe).family());
		assertEquals(EffectProfile.Family.TOOL, family(Items.DIAMOND_PICKAXE));
		assertEquals(EffectProfile.Family.TOOL, family(Items.TRIDENT));
		assertEquals(EffectProfile.Family.FOOD, family(Items.COOKED_BEEF));
		// A beacon is expected to land in RARITY, the last case before NONE.
		assertEquals(EffectProfile.Family.RARITY, family(Items.BEACON));
	}

	@Test
	void emptyAndPlainStacksGiveNone() {
		// assertSame means NONE is one shared instance, returned for an empty stack and for null
		// alike.
		assertSame(EffectProfile.NONE, EffectProfile.of(ItemStack.EMPTY));
		assertSame(EffectProfile.NONE, EffectProfile.of(null));
		assertSame(EffectProfile.NONE, EffectProfile.of(new ItemStack(Items.STONE)));
		// An item built from default properties, outside the Items list, also yields NONE.
		assertSame(EffectProfile.NONE, EffectProfile.of(new ItemStack(new Item(new Item.Properties()))));
	}
}
