/*
 * Checks the effects outside container slots on the test client's GUI: the scale of a newly opened
 * screen, the crosshair and held-item kick after a use or a break, the hotbar selector's glide and
 * echo, and the health, food and experience bars. Tests step time with TestGame.advance and
 * frames, then read the pose, position and alpha of recorded draws. The hotbar test flips the
 * Hotbar switch in the config screen and flips it back in finally, so later tests see it on.
 */
package com.drareno.motioncraft.mixin.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drareno.motioncraft.TestGame;
import com.drareno.motioncraft.client.screen.MotionCraftConfigScreen;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.GuiGraphicsExtractor.Draw;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.fml.loading.FMLClientLauncher;

import org.joml.Matrix3x2f;
import org.junit.jupiter.api.Test;

/** Jobs 5 (opening scale), 6, 7 and 10 on the 427 x 240 GUI; hotbar slot n's selector is at x 121 + 20 n. */
class HotbarAndHudTest {
	/**
	 * The block targeted by both the use and the break in the crosshair test.
	 */
	private static final BlockPos BLOCK = new BlockPos(0, 64, 0);

	@Test
	void aJustOpenedScreenIsScaledAroundItsCentreUntilTheOpeningEnds() {
		LocalPlayer player = TestGame.start();
		Minecraft.getInstance().gui.setScreen(new Screen(Component.literal("plain")) {
			@Override
			public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
				// A single fill, so the last draw carries whatever pose is applied to the screen.
				graphics.fill(0, 0, 10, 10, 0xFFFFFFFF);
			}
		});
		// 20 ms into the opening the screen is slightly shrunk, equally in both axes.
		TestGame.advance(20);
		GuiGraphicsExtractor early = TestGame.frame(0, 0);
		Matrix3x2f pose = last(early.draws()).pose();
		assertTrue(pose.m00 > 0.99F && pose.m00 < 0.998F && pose.m11 == pose.m00, pose.toString());
		// After the frame the extractor's own pose is identity again, so the opening scale was
		// pushed and popped around the screen.
		assertTrue(early.pose().equals(new Matrix3x2f(), 0.0F), "popped");
		// At 120 ms the scale is nearer 1 but not there yet; by 215 ms draws are untransformed.
		TestGame.advance(100);
		float later = last(TestGame.frame(0, 0).draws()).pose().m00;
		assertTrue(later > pose.m00 && later < 1.0F, "eases back: " + later);
		TestGame.advance(95);
		assertFalse(last(TestGame.frame(0, 0).draws()).transformed(), "done after 215 ms");

		Minecraft.getInstance().gui.setScreen(new InventoryScreen(player.inventoryMenu, player.getInventory(), Component.literal("Inventory")));
		TestGame.advance(20);
		Matrix3x2f container = first(TestGame.frame(0, 0).draws(), kind("fill")).pose();
		// A container screen at the same 20 ms shrinks more, and more in height than in width.
		assertTrue(container.m11 < container.m00 && container.m00 < 0.99F, "containers shrink more in height: " + container);
	}

	@Test
	void aConsumedUseOrABreakPulsesTheCrosshairAndKicksTheHeldItem() {
		LocalPlayer player = TestGame.start();
		player.getInventory().setItem(0, new ItemStack(Items.DIAMOND_PICKAXE));
		TestGame.frames(60);
		// The held item's scale at rest, the baseline for both the squash and the kick.
		float rest = first(TestGame.frame(0, 0).draws(), kind("item")).pose().m00;

		// Uses the pickaxe on the block; the assertions below expect this use to count as
		// consumed.
		Minecraft.getInstance().gameMode.useItemOn(player, InteractionHand.MAIN_HAND, new BlockHitResult(BLOCK, Direction.UP));
		TestGame.advance(20);
		List<Draw> use = TestGame.frame(0, 0).draws();
		// 20 ms after the use the crosshair is scaled to about 0.977.
		assertEquals(0.977F, first(use, sprite(Gui.CROSSHAIR_SPRITE)).pose().m00, 0.002F);
		// An outline spans x 205 to 222 from y 111, and two side-tick fills occupy row 119.
		assertTrue(use.stream().anyMatch(d -> d.kind().equals("outline") && d.x1() == 205 && d.y1() == 111 && d.x2() == 222), "outline");
		assertEquals(2, use.stream().filter(d -> d.kind().equals("fill") && d.y1() == 119 && d.y2() == 120).count(), "side ticks");
		assertTrue(first(use, kind("item")).pose().m00 < rest - 0.005F, "the held item squashes");

		// Sixty frames let the use effect end before the break.
		TestGame.frames(60);
		Minecraft.getInstance().gameMode.startDestroyBlock(BLOCK, Direction.UP);
		List<Draw> hit = TestGame.nextFrame(0, 0);
		// A break grows the crosshair instead, with tick fills at x 213 above and below.
		assertTrue(first(hit, sprite(Gui.CROSSHAIR_SPRITE)).pose().m00 > 1.008F);
		assertEquals(2, hit.stream().filter(d -> d.kind().equals("fill") && d.x1() == 213 && (d.y1() == 109 || d.y1() == 128)).count(), "ticks above and below");
		float grown = 0.0F;
		// The largest scale above rest over six frames is taken, not a single frame's value.
		for (int frame = 0; frame < 6; frame++) {
			grown = Math.max(grown, first(TestGame.nextFrame(0, 0), kind("item")).pose().m00 - rest);
		}
		assertTrue(grown > 0.004F, "the held tool kicks up: " + grown);
	}

	@Test
	void theSelectorGlidesWithAnEchoAndSettlesAndWithHotbarOffIsPlain() {
		LocalPlayer player = TestGame.start();
		TestGame.frames(60);
		// Moves the selection from slot 0, drawn at x 121, to slot 4 at x 201.
		player.getInventory().setSelectedSlot(4);
		int previous = 121;
		for (int frame = 0; frame < 12; frame++) {
			List<Draw> draws = TestGame.nextFrame(0, 0);
			// The full-alpha sprite is the selector itself; fainter copies are echoes.
			int x = first(draws, sprite(Gui.HOTBAR_SELECTION_SPRITE).and(d -> d.alpha() == 1.0F)).x1();
			// Each frame it must move right of the previous position without reaching 201, or
			// after the first frame be within 2 of it.
			assertTrue(x > previous && x < 201 || x >= 199 && frame > 0, "glides to slot 4: " + x);
			previous = x;
			// On the first frame an echo sprite with alpha near 0.185 must also be drawn.
			assertTrue(frame > 0 || draws.stream().anyMatch(sprite(Gui.HOTBAR_SELECTION_SPRITE).and(d -> Math.abs(d.alpha() - 0.185F) < 0.01F)), "echo");
		}
		TestGame.frames(60);
		List<Draw> settled = TestGame.frame(0, 0).draws().stream().filter(sprite(Gui.HOTBAR_SELECTION_SPRITE)).toList();
		// Once settled, one selector sprite remains at x 201, untransformed.
		assertTrue(settled.size() == 1 && settled.get(0).x1() == 201 && !settled.get(0).transformed(), "settled, echoes gone: " + settled);

		// Turns hotbar effects off; the finally block presses the switch again so they end on.
		hotbarToggle().onPress();
		try {
			// Closes the config screen so the HUD is drawn without it.
			Minecraft.getInstance().gui.setScreen(null);
			player.getInventory().setItem(0, new ItemStack(Items.STONE));
			player.getInventory().setSelectedSlot(0);
			List<Draw> draws = TestGame.nextFrame(0, 0);
			List<Draw> plain = draws.stream().filter(sprite(Gui.HOTBAR_SELECTION_SPRITE)).toList();
			// With hotbar effects off the selector jumps straight to x 121 in a single
			// untransformed draw.
			assertTrue(plain.size() == 1 && plain.get(0).x1() == 121 && !plain.get(0).transformed(), plain.toString());
			assertFalse(first(draws, kind("item")).transformed(), "the held item is plain too");
		} finally {
			hotbarToggle().onPress();
		}
	}

	@Test
	void lowHealthBreathesLowFoodPulsesAndTheExperienceBarSlidesAndPulsesOnAGain() {
		LocalPlayer player = TestGame.start();
		// Health 3 and food 2, both lower than the values of 7 that the calm test expects to stay
		// still.
		player.setHealth(3.0F);
		player.getFoodData().setFoodLevel(2);
		player.setExperienceValues(0.2F, 10, 0);
		TestGame.frames(60);
		float heart = 1.0F;
		float food = 1.0F;
		// 180 frames keep the largest heart scale and the smallest food scale seen.
		for (int frame = 0; frame < 180; frame++) {
			for (Draw draw : TestGame.nextFrame(0, 0)) {
				String sprite = String.valueOf(draw.sprite());
				heart = sprite.contains("hud/heart/") ? Math.max(heart, draw.pose().m00) : heart;
				food = sprite.contains("hud/food_") ? Math.min(food, draw.pose().m00) : food;
			}
		}
		assertTrue(heart > 1.006F && heart < 1.0095F, "hearts breathe: " + heart);
		assertTrue(food < 0.995F && food > 0.992F, "food pulses: " + food);

		// Raising progress from 0.2 to 0.5 takes the bar width from 36 to 91.
		player.setExperienceValues(0.5F, 30, 0);
		int previous = 36;
		boolean pulsed = false;
		for (int frame = 0; frame < 25; frame++) {
			List<Draw> draws = TestGame.nextFrame(0, 0);
			// Width is measured from the bar's left edge at x 122.
			int width = first(draws, sprite(Gui.EXPERIENCE_BAR_PROGRESS_SPRITE)).x2() - 122;
			// The width must never shrink, never pass 91, and not yet be 91 on the first frame.
			assertTrue(width >= previous && width <= 91 && (frame > 0 || width < 91), "slides from 36 to 91: " + width);
			previous = width;
			// The gain pulse is a fill at the bar's current end, matched by RGB.
			pulsed |= draws.stream().anyMatch(d -> d.kind().equals("fill") && (d.color() & 0xFFFFFF) == 0xB9FFA0 && d.x1() == 121 + width);
		}
		assertEquals(91, previous);
		assertTrue(pulsed, "a gain pulses at the bar's end");
	}

	@Test
	void healthAndFoodAboveSixAndExperienceLossesStayCalm() {
		LocalPlayer player = TestGame.start();
		player.setHealth(7.0F);
		player.getFoodData().setFoodLevel(7);
		// Level 1000 at 0.5 progress, then lowered to 900 at 0.3 below: a loss, which must not
		// animate.
		player.setExperienceValues(0.5F, 1_000, 5);
		TestGame.frames(60);
		player.setExperienceValues(0.3F, 900, 5);
		// Over 130 frames no draw is transformed and no fill appears, so neither breathing, pulse
		// nor slide starts.
		for (int frame = 0; frame < 130; frame++) {
			for (Draw draw : TestGame.nextFrame(0, 0)) {
				assertFalse(draw.transformed() || draw.kind().equals("fill"), draw.toString());
			}
		}
	}

	private static AbstractWidget hotbarToggle() {
		// Opens the config screen through the key; the tick after the click shows it.
		TestGame.configKey().click();
		FMLClientLauncher.tick();
		Screen screen = Minecraft.getInstance().gui.screen();
		assertTrue(screen instanceof MotionCraftConfigScreen, String.valueOf(screen));
		return screen.children().stream().filter(w -> w.getMessage().getString().startsWith("Hotbar: ")).findFirst().orElseThrow();
	}

	private static Predicate<Draw> kind(String kind) {
		return d -> d.kind().equals(kind);
	}

	private static Predicate<Draw> sprite(Identifier sprite) {
		return d -> sprite.equals(d.sprite());
	}

	/**
	 * When nothing matches, the failure message lists every draw.
	 */
	private static Draw first(List<Draw> draws, Predicate<Draw> match) {
		return draws.stream().filter(match).findFirst().orElseThrow(() -> new AssertionError("not drawn: " + draws));
	}

	private static Draw last(List<Draw> draws) {
		// The last draw of the frame, which the opening-scale test reads for the screen's own
		// fill.
		return draws.get(draws.size() - 1);
	}
}
