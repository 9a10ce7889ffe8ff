/*
 * Opens real container screens in the test client, clicks slots through slotClicked and records
 * draw calls frame by frame to check the container effects: hover underlays and lift, the click
 * press shade and spring, a carried stack travelling to the cursor, tooltip easing, craft and
 * throw flights, the creative screen, and the off switch in the config screen. Helpers turn slot
 * positions into GUI coordinates through the accessor's left and top and match draws by kind, item
 * and position. Each test starts a new game in start, and the off-switch test turns containers
 * back on in finally.
 */
package com.drareno.motioncraft.mixin.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drareno.motioncraft.TestGame;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor.Draw;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.CraftingScreen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.fml.loading.FMLClientLauncher;

import org.joml.Matrix3x2f;
import org.joml.Vector2f;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Job 4: what the container screen mixins make the game draw. */
class ContainerScreenMixinTest {
	/**
	 * The player of the current game, replaced before each test.
	 */
	private LocalPlayer player;

	@BeforeEach
	void start() {
		player = TestGame.start();
	}

	/** Opens the screen and draws frames until its reveal and any old spring are over. */
	static <S extends AbstractContainerScreen<?>> S open(S screen) {
		Minecraft.getInstance().gui.setScreen(screen);
		TestGame.frames(60);
		return screen;
	}

	static int left(AbstractContainerScreen<?> screen) {
		// Slot x and y are relative to the screen's left and top edges, read here through the
		// accessor.
		return ((AbstractContainerScreenAccessor) screen).motionCraft$leftPos();
	}

	static int top(AbstractContainerScreen<?> screen) {
		return ((AbstractContainerScreenAccessor) screen).motionCraft$topPos();
	}

	/** The mouse over the slot's centre; the game must find that very slot there. */
	static int[] over(AbstractContainerScreen<?> screen, Slot slot) {
		// Slots are 16 pixels square, so adding 8 to the slot's corner gives its centre.
		int[] mouse = {left(screen) + slot.x + 8, top(screen) + slot.y + 8};
		assertSame(slot, screen.getSlotAt(mouse[0], mouse[1]));
		return mouse;
	}

	/** True when drawn with only the screen's own translation to its corner. */
	static boolean plain(Draw draw, AbstractContainerScreen<?> screen) {
		// The 1.0E-4 tolerance lets float rounding in a settled pose still count as plain.
		return draw.pose().equals(new Matrix3x2f().translate(left(screen), top(screen)), 1.0E-4F);
	}

	static Vector2f onScreen(Draw draw) {
		// Maps the draw's local top-left corner through its pose into GUI coordinates.
		return draw.pose().transformPosition(new Vector2f(draw.x1(), draw.y1()));
	}

	/**
	 * Returns the index of the first match so a test can check what was drawn before it; fails if
	 * nothing matches.
	 */
	static int find(List<Draw> draws, Predicate<Draw> test) {
		for (int i = 0; i < draws.size(); i++) {
			if (test.test(draws.get(i))) {
				return i;
			}
		}
		throw new AssertionError("not drawn");
	}

	static Predicate<Draw> drawn(String kind, Item item, int x, int y) {
		return d -> d.kind().equals(kind) && d.stack().is(item) && d.x1() == x && d.y1() == y;
	}

	/** Underlay fills on and around the slot, in the screen's plain translation. */
	static List<Draw> underlay(List<Draw> draws, AbstractContainerScreen<?> screen, Slot slot) {
		// Leaves out fills of colour 0x80FFFFFF, which the off-switch test treats as the game's
		// own highlight, and keeps fills lying within 2 pixels around the 16-pixel slot.
		return draws.stream().filter(d -> d.kind().equals("fill") && plain(d, screen) && d.color() != 0x80FFFFFF
			&& d.x1() >= slot.x - 2 && d.x2() <= slot.x + 18 && d.y1() >= slot.y - 2 && d.y2() <= slot.y + 18).toList();
	}

	/** The dark press shade that a click draws at the foot of its slot. */
	static boolean pressed(List<Draw> draws, AbstractContainerScreen<?> screen, Slot slot) {
		// The press shade is a fill starting 2 pixels in and 13 down from the slot corner, with
		// black RGB and non-zero alpha.
		return underlay(draws, screen, slot).stream().anyMatch(d -> d.x1() == slot.x + 2 && d.y1() == slot.y + 13 && (d.color() & 0xFFFFFF) == 0 && d.color() != 0);
	}

	Slot inventorySlot(AbstractContainerScreen<?> screen, int index) {
		// Menu slot indices differ from inventory indices, so this finds the slot backed by the
		// player's inventory at that index.
		return screen.getMenu().slots.stream().filter(s -> s.container == player.getInventory() && s.getContainerSlot() == index).findFirst().orElseThrow();
	}

	InventoryScreen inventory() {
		return open(new InventoryScreen(player.inventoryMenu, player.getInventory(), Component.literal("Inventory")));
	}

	@Test
	void hoverDrawsAnUnderlayBeforeTheItemAndLiftsItemAndCountAlike() {
		player.getInventory().setItem(9, new ItemStack(Items.STONE, 5));
		InventoryScreen screen = inventory();
		Slot slot = inventorySlot(screen, 9);
		// With the mouse away at 0, 0 the slot has no underlay.
		assertTrue(underlay(TestGame.nextFrame(0, 0), screen, slot).isEmpty());
		int[] mouse = over(screen, slot);
		List<Draw> draws = null;
		// Six frames give the hover effect time to build; only the last frame is kept.
		for (int i = 0; i < 6; i++) {
			draws = TestGame.nextFrame(mouse[0], mouse[1]);
		}
		int item = find(draws, drawn("item", Items.STONE, slot.x, slot.y));
		// The underlay must come before the item in the draw list, so it is drawn beneath it.
		assertFalse(underlay(draws.subList(0, item), screen, slot).isEmpty());
		Draw drawnItem = draws.get(item);
		Draw count = draws.get(find(draws, drawn("itemDecorations", Items.STONE, slot.x, slot.y)));
		// m00 above 1 means scaled up, and lifted means the slot centre through the pose lands
		// more than half a pixel above its plain position.
		assertTrue(drawnItem.pose().m00 > 1.01F, "scaled up");
		assertTrue(drawnItem.pose().transformPosition(new Vector2f(slot.x + 8, slot.y + 8)).y < top(screen) + slot.y + 8 - 0.5F, "lifted");
		// The count uses the identical pose, so it lifts and scales with the item.
		assertEquals(drawnItem.pose(), count.pose());
	}

	@Test
	void aClickPulsesTheSlotAndSpringsItsItemUntilItRestsPlain() {
		player.getInventory().setItem(9, new ItemStack(Items.STONE, 5));
		InventoryScreen screen = inventory();
		Slot slot = inventorySlot(screen, 9);
		// A shift-click: locally the stack stays until the server answers.
		screen.slotClicked(slot, slot.index, 0, ContainerInput.QUICK_MOVE);
		List<Draw> draws = TestGame.nextFrame(0, 0);
		assertTrue(pressed(draws, screen, slot));
		// On the frame right after the click the item is squashed below scale 1.
		assertTrue(draws.get(find(draws, drawn("item", Items.STONE, slot.x, slot.y))).pose().m00 < 1.0F, "squashed");
		// After 60 more frames the spring has settled and the slot draws plain again.
		for (int i = 0; i < 60; i++) {
			draws = TestGame.nextFrame(0, 0);
		}
		assertTrue(underlay(draws, screen, slot).isEmpty());
		assertTrue(plain(draws.get(find(draws, drawn("item", Items.STONE, slot.x, slot.y))), screen));
	}

	@Test
	void aClickGivenOnlyBySlotIdAnimatesThatSlotAndAClickOutsideIsIgnored() {
		player.getInventory().setItem(9, new ItemStack(Items.STONE, 5));
		InventoryScreen screen = inventory();
		Slot slot = inventorySlot(screen, 9);
		// Slot id -999 is a click outside any slot; it must animate nothing and not fail.
		screen.slotClicked(null, -999, 0, ContainerInput.PICKUP);
		// The slot is given only by its id with a null Slot, and the press shade still appears on
		// that slot.
		screen.slotClicked(null, slot.index, 0, ContainerInput.QUICK_MOVE);
		assertTrue(pressed(TestGame.nextFrame(0, 0), screen, slot));
	}

	@Test
	void aLiftedRareStackTravelsFromItsSlotToTheMovingCursorWithATrail() {
		player.getInventory().setItem(9, new ItemStack(Items.DIAMOND, 3));
		InventoryScreen screen = inventory();
		Slot slot = inventorySlot(screen, 9);
		// A pickup click moves the diamonds onto the cursor.
		screen.slotClicked(slot, slot.index, 0, ContainerInput.PICKUP);
		// Same millisecond as the click: the carried item is still over its slot.
		List<Draw> draws = TestGame.frame(300, 20).draws();
		// The carried stack is drawn at the mouse minus 8, here 292, 12, and its pose maps that
		// back onto the slot corner.
		Vector2f start = onScreen(draws.get(find(draws, drawn("item", Items.DIAMOND, 292, 12))));
		assertEquals(left(screen) + slot.x, start.x, 0.5F);
		assertEquals(top(screen) + slot.y, start.y, 0.5F);
		int particles = 0;
		boolean stretched = false;
		for (int i = 0; i < 30; i++) {
			// The cursor moves 10 pixels per frame from x 100, so the carried item is drawn at x -
			// 8 and y 12.
			int x = 100 + i * 10;
			draws = TestGame.nextFrame(x, 20);
			Draw item = draws.get(find(draws, drawn("item", Items.DIAMOND, x - 8, 12)));
			assertEquals(item.pose(), draws.get(find(draws, drawn("itemDecorations", Items.DIAMOND, x - 8, 12))).pose());
			stretched |= i > 12 && item.pose().m00 > 1.001F;
			// Trail particles are counted by their fill colour's RGB, ignoring alpha.
			particles += (int) draws.stream().filter(d -> d.kind().equals("fill") && (d.color() & 0xFFFFFF) == 0x62F4F6).count();
		}
		assertTrue(stretched, "moving cursor motion");
		assertTrue(particles > 0, "trail particles");
	}

	@Test
	void theTooltipStartsOffsetAndEasesOntoTheMouse() {
		player.getInventory().setItem(9, new ItemStack(Items.STONE));
		InventoryScreen screen = inventory();
		int[] mouse = over(screen, inventorySlot(screen, 9));
		// Starts at the largest int so the first gap always passes the shrink-or-hold check.
		int previous = Integer.MAX_VALUE;
		List<Integer> gaps = new ArrayList<>();
		for (int i = 0; i < 20; i++) {
			List<Draw> draws = TestGame.nextFrame(mouse[0], mouse[1]);
			Draw tooltip = draws.get(find(draws, d -> d.kind().equals("tooltip")));
			// The gap is the sum of the x and y distances from the tooltip corner to the mouse; it
			// must never grow and must end at 0.
			int gap = Math.abs(tooltip.x1() - mouse[0]) + Math.abs(tooltip.y1() - mouse[1]);
			assertTrue(gap <= previous, "approaches: " + gaps);
			gaps.add(previous = gap);
		}
		// The first frame must be more than 5 pixels off, so the easing visibly starts from an
		// offset.
		assertTrue(gaps.get(0) > 5, "offset at first: " + gaps);
		assertEquals(0, previous);
	}

	@Test
	void takingACraftResultFliesGridItemsInRangeToTheResult() {
		// 3 is the menu's container id.
		CraftingMenu menu = new CraftingMenu(3, player.getInventory());
		// Indices 3 and 4 of the 3 by 3 input grid are the left and centre slots of its middle
		// row.
		Slot farLeft = menu.getInputGridSlots().get(3);
		Slot centre = menu.getInputGridSlots().get(4);
		farLeft.set(new ItemStack(Items.OAK_PLANKS));
		centre.set(new ItemStack(Items.IRON_INGOT));
		Slot result = menu.getSlot(0);
		// The result is set directly, so taking it needs no recipe.
		result.set(new ItemStack(Items.STICK, 4));
		CraftingScreen screen = open(new CraftingScreen(menu, player.getInventory(), Component.literal("Crafting")));
		// Taking the result is what starts the grid flights.
		screen.slotClicked(result, result.index, 0, ContainerInput.PICKUP);
		List<Integer> xs = new ArrayList<>();
		for (int i = 0; i < 20; i++) {
			List<Draw> draws = TestGame.nextFrame(0, 0);
			// Past each slot's own item, any further one is a flight.
			assertEquals(1, draws.stream().filter(d -> d.kind().equals("item") && d.stack().is(Items.OAK_PLANKS)).count());
			// The first iron draw each frame is the slot's own item, so skip(1) records only the
			// flight's x positions.
			draws.stream().filter(d -> d.kind().equals("item") && d.stack().is(Items.IRON_INGOT)).skip(1).forEach(d -> xs.add(d.x1()));
		}
		// The planks were checked above to draw once per frame, so only the centre slot's iron
		// flies.
		assertTrue(xs.size() > 5, "flying: " + xs);
		// The flight starts left of the centre slot's right edge, ends past the result's left edge
		// and never moves back.
		assertTrue(xs.get(0) < centre.x + 8 && xs.get(xs.size() - 1) > result.x - 8, "from grid to result: " + xs);
		for (int i = 1; i < xs.size(); i++) {
			assertTrue(xs.get(i) >= xs.get(i - 1), "onward: " + xs);
		}
	}

	@Test
	void aThrownItemFallsBelowItsSlotAndEnds() {
		player.getInventory().setItem(9, new ItemStack(Items.STONE, 4));
		InventoryScreen screen = inventory();
		Slot slot = inventorySlot(screen, 9);
		// THROW drops the stack out of the slot.
		screen.slotClicked(slot, slot.index, 0, ContainerInput.THROW);
		List<Integer> ys = new ArrayList<>();
		for (int i = 0; i < 40; i++) {
			// skip(1) drops the slot's own stone, so only the falling copy's y positions are
			// recorded.
			TestGame.nextFrame(0, 0).stream().filter(d -> d.kind().equals("item") && d.stack().is(Items.STONE)).skip(1).forEach(d -> ys.add(d.y1()));
		}
		// Between 20 and 40 positions over 40 frames means the fall lasts a while and then stops
		// being drawn.
		assertTrue(ys.size() > 20 && ys.size() < 40, "falls for a while: " + ys);
		// It ends more than 30 pixels below the slot and never rises on the way.
		assertTrue(ys.get(ys.size() - 1) > slot.y + 30, "down: " + ys);
		for (int i = 1; i < ys.size(); i++) {
			assertTrue(ys.get(i) >= ys.get(i - 1), "downward: " + ys);
		}
	}

	@Test
	void aCreativeClickPulsesItsSlotAndLiftsFromWhereTheSlotIs() {
		// A creative screen listing one diamond, which sits in menu slot 0.
		CreativeModeInventoryScreen screen = open(new CreativeModeInventoryScreen(player, List.of(new ItemStack(Items.DIAMOND))));
		Slot slot = screen.getMenu().getSlot(0);
		int[] mouse = over(screen, slot);
		screen.slotClicked(slot, slot.index, 0, ContainerInput.PICKUP);
		// Drawn in the same millisecond as the click, with the mouse at 300, 20.
		List<Draw> draws = TestGame.frame(300, 20).draws();
		assertTrue(pressed(draws, screen, slot));
		Vector2f start = onScreen(draws.get(find(draws, drawn("item", Items.DIAMOND, 292, 12))));
		// Here the lift starts at the mouse over the slot minus 8, which is the slot's own corner
		// on screen.
		assertEquals(mouse[0] - 8, start.x, 0.5F);
		assertEquals(mouse[1] - 8, start.y, 0.5F);
	}

	@Test
	void withContainersOffInTheConfigScreenSlotsAndItemsDrawPlainly() {
		player.getInventory().setItem(9, new ItemStack(Items.STONE, 5));
		// Turns containers off through the config screen as a player would, and the switch must
		// then read OFF.
		assertEquals("Containers: OFF", toggleContainers());
		try {
			InventoryScreen screen = inventory();
			Slot slot = inventorySlot(screen, 9);
			int[] mouse = over(screen, slot);
			screen.slotClicked(slot, slot.index, 0, ContainerInput.QUICK_MOVE);
			List<Draw> draws = TestGame.nextFrame(mouse[0], mouse[1]);
			// Every plain fill is the game's own highlight colour, so neither underlay nor press
			// shade is drawn.
			assertTrue(draws.stream().filter(d -> d.kind().equals("fill") && plain(d, screen)).allMatch(d -> d.color() == 0x80FFFFFF), "only the game's highlight");
			assertTrue(plain(draws.get(find(draws, drawn("item", Items.STONE, slot.x, slot.y))), screen));
			assertTrue(plain(draws.get(find(draws, drawn("itemDecorations", Items.STONE, slot.x, slot.y))), screen));
			Draw tooltip = draws.get(find(draws, d -> d.kind().equals("tooltip")));
			// The tooltip sits right on the mouse with no easing offset.
			assertEquals(mouse[0], tooltip.x1());
			assertEquals(mouse[1], tooltip.y1());
		} finally {
			// The screen is closed first because toggleContainers expects no screen left once Done
			// is pressed.
			Minecraft.getInstance().gui.setScreen(null);
			assertEquals("Containers: ON", toggleContainers());
		}
	}

	/** Presses O, picks the Inventory tab, presses its Containers switch and Done. */
	private static String toggleContainers() {
		Minecraft minecraft = Minecraft.getInstance();
		// The key press is handled on the following tick, which opens the config screen.
		TestGame.configKey().click();
		FMLClientLauncher.tick();
		press(w -> w.getMessage().getString().equals("Inventory"));
		AbstractWidget toggle = press(w -> w.getMessage().getString().startsWith("Containers:"));
		press(w -> w.getMessage().getString().equals("Done"));
		assertNull(minecraft.gui.screen());
		// Returns the switch's label after the press, for example "Containers: OFF".
		return toggle.getMessage().getString();
	}

	private static AbstractWidget press(Predicate<AbstractWidget> which) {
		// Presses the first child of the current screen that matches, failing if none does.
		AbstractWidget widget = Minecraft.getInstance().gui.screen().children().stream().filter(which).findFirst().orElseThrow();
		widget.onPress();
		return widget;
	}
}
