/*
 * Checks that a container screen opened with Gui.setScreen first covers each of its slots with a
 * visible wash, and that once the reveal has ended, hovering over inventory slot 9 draws underlay
 * colours that differ by screen kind. A chest gets a wood colour, a furnace a heat colour, and the
 * plain inventory screen gets neither. hoverColours does the opening, waiting and hovering for
 * each screen in turn, on the same game. Each call's setScreen replaces the screen shown before
 * it.
 */
package com.drareno.motioncraft.mixin.client;

import static com.drareno.motioncraft.mixin.client.ContainerScreenMixinTest.over;
import static com.drareno.motioncraft.mixin.client.ContainerScreenMixinTest.underlay;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drareno.motioncraft.TestGame;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor.Draw;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.client.gui.screens.inventory.FurnaceScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.FurnaceMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

/** Job 5, first part: a container screen opened through Gui.setScreen gets its reveal and personality. */
class ScreenChangeTest {
	/**
	 * RGB only. The test masks alpha off before comparing.
	 */
	private static final int WOOD = 0xD08E4A;
	private static final int HEAT = 0xFF9D4C;

	@Test
	void chestAndFurnaceScreensRevealTheirSlotsAndTintThemByPersonality() {
		LocalPlayer player = TestGame.start();
		Inventory inventory = player.getInventory();
		// Slot 9 needs a stack, because the colours collected are those drawn under a hovered
		// stack.
		inventory.setItem(9, new ItemStack(Items.STONE));
		Set<Integer> plain = hoverColours(new InventoryScreen(player.inventoryMenu, inventory, Component.literal("Inventory")), inventory);
		// A chest menu with 3 rows over a 27-slot container.
		Set<Integer> chest = hoverColours(new ContainerScreen(new ChestMenu(1, inventory, new SimpleContainer(27), 3), inventory, Component.literal("Chest")), inventory);
		Set<Integer> furnace = hoverColours(new FurnaceScreen(new FurnaceMenu(2, inventory), inventory, Component.literal("Furnace")), inventory);
		assertTrue(chest.contains(WOOD) && !chest.contains(HEAT), "warm wood: " + chest);
		assertTrue(furnace.contains(HEAT) && !furnace.contains(WOOD), "heat: " + furnace);
		assertFalse(plain.contains(WOOD) || plain.contains(HEAT), "plain: " + plain);
	}

	/**
	 * Opens the screen, whose first frame washes every slot; once revealed, gives the colours
	 * drawn under the hovered stack of inventory slot 9.
	 */
	private static Set<Integer> hoverColours(AbstractContainerScreen<?> screen, Inventory inventory) {
		Minecraft.getInstance().gui.setScreen(screen);
		// The frame drawn right after opening, when every slot must still be washed.
		List<Draw> first = TestGame.frame(0, 0).draws();
		for (Slot slot : screen.getMenu().slots) {
			// The wash must cover exactly the slot's 16 × 16 square. color >>> 24 is the alpha
			// byte, so it must be non-zero (visible).
			assertTrue(first.stream().anyMatch(d -> d.kind().equals("fill") && d.x1() == slot.x && d.y1() == slot.y
				&& d.x2() == slot.x + 16 && d.y2() == slot.y + 16 && d.color() >>> 24 > 0), "reveal wash on " + slot.index);
		}
		// Sixty frames for the reveal to end. After that, an empty slot must have nothing drawn
		// under it.
		TestGame.frames(60);
		Slot empty = screen.getMenu().slots.stream().filter(s -> !s.hasItem()).findFirst().orElseThrow();
		assertTrue(underlay(TestGame.nextFrame(0, 0), screen, empty).isEmpty(), "revealed");
		// Inventory slot 9 sits at a different menu index in each screen, so it is found by
		// container and container slot rather than by menu index.
		Slot slot = screen.getMenu().slots.stream().filter(s -> s.container == inventory && s.getContainerSlot() == 9).findFirst().orElseThrow();
		int[] mouse = over(screen, slot);
		Set<Integer> colours = new HashSet<>();
		// The colours of five frames are pooled, so a tint shown in any one of them is collected.
		for (int i = 0; i < 5; i++) {
			underlay(TestGame.nextFrame(mouse[0], mouse[1]), screen, slot).forEach(d -> colours.add(d.color() & 0xFFFFFF));
		}
		return colours;
	}
}
