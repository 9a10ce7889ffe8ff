/*
 * Checks how the open inventory screen reacts to server slot packets. A single-slot update pulses
 * an outline and springs the item. A bulk content packet only records baselines. A same-item merge
 * bursts particles and flies items in. A stack reaching full pulses once. Armour and offhand
 * changes pulse as equipment. A pickup pulses and bursts at the slot it arrives in. A quick move
 * flies to a slot updated soon after. Each test starts from the screen opened, the baselines sent
 * and 80 frames run.
 */
package com.drareno.motioncraft.mixin.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drareno.motioncraft.TestGame;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor.Draw;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundContainerSetContentPacket;
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.network.protocol.game.ClientboundSetPlayerInventoryPacket;
import net.minecraft.network.protocol.game.ClientboundTakeItemEntityPacket;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.joml.Matrix3x2f;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Job 9 with the inventory screen open at 125, 37 and baselines set: stone 5 in slot 9, diamond 10 in 20, stone 60 in 21. */
class SlotUpdateTest {
	private static final ClientPacketListener NET = Minecraft.getInstance().getConnection();
	/**
	 * The pose of an item at rest: only the screen's translation to 125, 37. Poses are compared to
	 * it with a 0.001 tolerance.
	 */
	private static final Matrix3x2f PLAIN = new Matrix3x2f().translation(125.0F, 37.0F);
	private LocalPlayer player;
	private InventoryMenu menu;
	private InventoryScreen screen;

	@BeforeEach
	void openTheInventoryWithBaselines() {
		player = TestGame.start();
		menu = player.inventoryMenu;
		screen = new InventoryScreen(menu, player.getInventory(), Component.literal("Inventory"));
		Minecraft.getInstance().gui.setScreen(screen);
		// The keys are menu slot indices in a content packet.
		content(Map.of(9, new ItemStack(Items.STONE, 5), 20, new ItemStack(Items.DIAMOND, 10), 21, new ItemStack(Items.STONE, 60)));
		TestGame.frames(80);
	}

	@Test
	void aServerSlotUpdatePulsesTheSlotAndSpringsItsItemUntilBothRest() {
		Slot slot = menu.getSlot(10);
		// Slot 10 was empty at baseline, so this is a change. It gets a 1 px outline in BEDCFF.
		setSlot(10, new ItemStack(Items.IRON_INGOT, 3));
		assertTrue(TestGame.nextFrame(0, 0).stream().anyMatch(outline(slot, 1, 0xBEDCFF)), "update outline");
		boolean sprung = false;
		for (int frame = 0; frame < 4; frame++) {
			// |= keeps the flag true once any of the four frames shows a pose other than the rest
			// pose.
			sprung |= !itemIn(TestGame.nextFrame(0, 0), slot).pose().equals(PLAIN, 0.001F);
		}
		assertTrue(sprung, "the item springs");
		// After 80 more frames, both the outline and the spring must have ended.
		TestGame.frames(80);
		List<Draw> rest = TestGame.nextFrame(0, 0);
		assertFalse(rest.stream().anyMatch(d -> d.kind().equals("outline")));
		assertTrue(itemIn(rest, slot).pose().equals(PLAIN, 0.001F));
	}

	@Test
	void bulkContentOnlySetsBaselines() {
		// These stacks would pulse as single updates (21 even reaches 64), yet arriving as content
		// they change only the baselines.
		content(Map.of(5, new ItemStack(Items.STICK), 12, new ItemStack(Items.IRON_INGOT, 3), 20, new ItemStack(Items.DIAMOND, 30), 21, new ItemStack(Items.STONE, 64)));
		for (int frame = 0; frame < 20; frame++) {
			for (Draw draw : TestGame.nextFrame(0, 0)) {
				assertFalse(draw.kind().equals("outline") || draw.kind().equals("stratum"), draw.toString());
				// Reads as "not an item, or an item at rest".
				assertTrue(!draw.kind().equals("item") || draw.pose().equals(PLAIN, 0.001F), draw.toString());
			}
		}
	}

	@Test
	void aMergeBurstsAndFliesItemsIntoTheSlot() {
		Slot slot = menu.getSlot(20);
		assertFalse(TestGame.nextFrame(0, 0).stream().anyMatch(particle(slot)));
		// Same item, 10 to 14, counts as a merge: within six frames, particles must burst at the
		// slot and a copy must fly.
		setSlot(20, new ItemStack(Items.DIAMOND, 14));
		boolean burst = false;
		boolean flown = false;
		for (int frame = 0; frame < 6; frame++) {
			List<Draw> draws = TestGame.nextFrame(0, 0);
			burst |= draws.stream().anyMatch(particle(slot));
			flown |= draws.stream().anyMatch(this::flight);
		}
		assertTrue(burst && flown, "burst " + burst + ", flight " + flown);
	}

	@Test
	void aStackTurningFullPulsesOnce() {
		Slot slot = menu.getSlot(21);
		// 60 to 64 stone makes the stack full, which draws a white outline 2 px out.
		setSlot(21, new ItemStack(Items.STONE, 64));
		assertTrue(TestGame.nextFrame(0, 0).stream().anyMatch(outline(slot, 2, 0xFFFFFF)), "full outline");
		TestGame.frames(40);
		// The same full stack again is no change to full, so there is no pulse.
		setSlot(21, new ItemStack(Items.STONE, 64));
		assertFalse(TestGame.nextFrame(0, 0).stream().anyMatch(outline(slot, 2, 0xFFFFFF)), "already full");
	}

	@Test
	void armourAndOffhandChangesPulseAsEquipment() {
		setSlot(6, new ItemStack(Items.ELYTRA));
		// This packet uses inventory indices. Index 40 (offhand) maps to menu slot 45.
		NET.handleSetPlayerInventory(new ClientboundSetPlayerInventoryPacket(40, new ItemStack(Items.SHIELD)));
		List<Draw> draws = TestGame.nextFrame(0, 0);
		assertTrue(draws.stream().anyMatch(outline(menu.getSlot(6), 2, 0xD2EBFF)), "chest");
		assertTrue(draws.stream().anyMatch(outline(menu.getSlot(45), 2, 0xD2EBFF)), "inventory slot 40 is menu slot 45");

		// Closes the screen, sends the packet, then reopens the screen. The pulse must still show
		// at menu slot 5.
		Minecraft.getInstance().gui.setScreen(null);
		NET.handleSetPlayerInventory(new ClientboundSetPlayerInventoryPacket(39, new ItemStack(Items.ELYTRA)));
		Minecraft.getInstance().gui.setScreen(screen);
		assertTrue(TestGame.nextFrame(0, 0).stream().anyMatch(outline(menu.getSlot(5), 2, 0xD2EBFF)), "with no screen open, inventory slot 39 is menu slot 5");
	}

	@Test
	void anItemFirstSeenInAPickupPulsesAndBurstsWhereItArrives() {
		ClientLevel level = new ClientLevel();
		Minecraft.getInstance().level = level;
		// Added to the level so the take packet below resolves the entity by id before slot 11 is
		// filled.
		ItemEntity entity = new ItemEntity(1.0, 0.0, 0.0, new ItemStack(Items.EMERALD));
		level.addEntity(entity);
		NET.handleTakeItemEntity(new ClientboundTakeItemEntityPacket(entity.getId(), player.getId(), 1));
		Slot slot = menu.getSlot(11);
		setSlot(11, new ItemStack(Items.EMERALD));
		boolean pulsed = false;
		boolean burst = false;
		for (int frame = 0; frame < 6; frame++) {
			List<Draw> draws = TestGame.nextFrame(0, 0);
			pulsed |= draws.stream().anyMatch(outline(slot, 2, 0xFFE880));
			burst |= draws.stream().anyMatch(particle(slot));
		}
		assertTrue(pulsed && burst, "discovery pulse " + pulsed + ", burst " + burst);
	}

	@Test
	void aQuickMoveFliesToTheSlotUpdatedWithin450Ms() {
		Slot source = menu.getSlot(9);
		// The first quick move is followed by an update 460 ms later, past the 450 ms window, so
		// it must not fly.
		screen.slotClicked(source, source.index, 0, ContainerInput.QUICK_MOVE);
		TestGame.advance(460);
		setSlot(37, new ItemStack(Items.STONE, 5));
		assertFalse(TestGame.nextFrame(0, 0).stream().anyMatch(this::flight), "too late");

		screen.slotClicked(source, source.index, 0, ContainerInput.QUICK_MOVE);
		// The source is emptied, then slot 36 fills 100 ms later, inside the window. A flight must
		// run from slot 9 to slot 36.
		setSlot(9, ItemStack.EMPTY);
		TestGame.advance(100);
		Slot target = menu.getSlot(36);
		setSlot(36, new ItemStack(Items.STONE, 5));
		Draw start = TestGame.nextFrame(0, 0).stream().filter(this::flight).findFirst().orElseThrow();
		assertTrue(Math.abs(start.x1() - source.x) <= 1 && Math.abs(start.y1() - source.y) <= 1, start.toString());
		Draw end = start;
		for (int frame = 0; frame < 20; frame++) {
			end = TestGame.nextFrame(0, 0).stream().filter(this::flight).findFirst().orElse(end);
		}
		// After 20 frames the flight is within 2 px of the target, and it is gone on the next
		// frame.
		assertTrue(Math.abs(end.x1() - target.x) <= 2 && Math.abs(end.y1() - target.y) <= 2, end.toString());
		assertFalse(TestGame.nextFrame(0, 0).stream().anyMatch(this::flight), "landed");
	}

	/** A flying copy: an item drawn that is no slot's own stack. */
	private boolean flight(Draw draw) {
		// Identity comparison, so a copy equal to a slot's stack still counts as flying.
		return draw.kind().equals("item") && menu.slots.stream().noneMatch(slot -> slot.getItem() == draw.stack());
	}

	private static Predicate<Draw> outline(Slot slot, int margin, int rgb) {
		// The outline's top-left corner lies margin px up and left of the slot, with a matching
		// RGB and non-zero alpha.
		return d -> d.kind().equals("outline") && d.x1() == slot.x - margin && d.y1() == slot.y - margin && (d.color() & 0xFFFFFF) == rgb && d.color() >>> 24 > 0;
	}

	/** A burst particle: a visible 1 px fill within 4 px of the slot's centre. */
	private static Predicate<Draw> particle(Slot slot) {
		// slot.x + 8, slot.y + 8 is the centre of the 16 px slot.
		return d -> d.kind().equals("fill") && d.x2() - d.x1() == 1 && d.y2() - d.y1() == 1 && d.color() >>> 24 > 0
			&& Math.abs(d.x1() - slot.x - 8) <= 4 && Math.abs(d.y1() - slot.y - 8) <= 4;
	}

	private static Draw itemIn(List<Draw> draws, Slot slot) {
		// Throws, failing the test, when no item draw uses the slot's stack object.
		return draws.stream().filter(d -> d.kind().equals("item") && d.stack() == slot.getItem()).findFirst().orElseThrow();
	}

	private static void content(Map<Integer, ItemStack> stacks) {
		// 46 entries, for menu slots 0 to 45. Unlisted slots stay empty. A key outside 0 to 45
		// makes set throw.
		List<ItemStack> items = new ArrayList<>(Collections.nCopies(46, ItemStack.EMPTY));
		stacks.forEach(items::set);
		NET.handleContainerContent(new ClientboundContainerSetContentPacket(0, items));
	}

	private static void setSlot(int slot, ItemStack stack) {
		NET.handleContainerSetSlot(new ClientboundContainerSetSlotPacket(0, slot, stack));
	}
}
