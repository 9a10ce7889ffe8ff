/*
 * Checks that the game mode's confirmed results reach the mod, as seen on the crosshair. A
 * useItemOn that returns SUCCESS draws an outline around the crosshair, while an empty-handed PASS
 * does not. startDestroyBlock and continueDestroyBlock each draw a tick fill beside it when they
 * return true. crosshairPulse draws one new frame per call and finds the crosshair by its sprite,
 * so every check looks at a fresh frame.
 */
package com.drareno.motioncraft.mixin.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drareno.motioncraft.TestGame;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor.Draw;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.BlockHitResult;

import org.junit.jupiter.api.Test;

/** Job 6, first part: the game mode's confirmed interactions reach the mod, seen on the crosshair. */
class WorldInteractionTest {
	private static final BlockPos POS = new BlockPos(0, 64, 0);
	private static final MultiPlayerGameMode GAME_MODE = Minecraft.getInstance().gameMode;

	/** The next frame's crosshair: its outline for a used item, or its ticks for a break. */
	private static boolean crosshairPulse(boolean breaking) {
		List<Draw> draws = TestGame.nextFrame(0, 0);
		// orElseThrow fails the test if no crosshair is drawn.
		Draw crosshair = draws.stream().filter(d -> Gui.CROSSHAIR_SPRITE.equals(d.sprite())).findFirst().orElseThrow();
		int x = crosshair.x1();
		int y = crosshair.y1();
		// Break ticks are a DCEBFF fill at x + 7, y - 3. The use outline starts 1 px up and left
		// of the crosshair.
		return draws.stream().anyMatch(d -> breaking
			? d.kind().equals("fill") && d.x1() == x + 7 && d.y1() == y - 3 && (d.color() & 0xFFFFFF) == 0xDCEBFF
			: d.kind().equals("outline") && d.x1() == x - 1 && d.y1() == y - 1);
	}

	@Test
	void onlyAConsumedUseAndAStartedOrContinuedBreakReachTheMod() {
		LocalPlayer player = TestGame.start();
		BlockHitResult hit = new BlockHitResult(POS, Direction.UP);
		// With an empty hand the use passes, and nothing reaches the mod.
		assertEquals(InteractionResult.PASS, GAME_MODE.useItemOn(player, InteractionHand.MAIN_HAND, hit));
		assertFalse(crosshairPulse(false));
		player.getInventory().setItem(player.getInventory().getSelectedSlot(), new ItemStack(Items.STONE));
		assertEquals(InteractionResult.SUCCESS, GAME_MODE.useItemOn(player, InteractionHand.MAIN_HAND, hit));
		assertTrue(crosshairPulse(false));
		// A used item draws no break ticks.
		assertFalse(crosshairPulse(true));
		assertTrue(GAME_MODE.startDestroyBlock(POS, Direction.UP));
		assertTrue(crosshairPulse(true));
		// After 500 ms the break pulse has faded, so the next check can only pass through
		// continueDestroyBlock.
		TestGame.advance(500);
		assertFalse(crosshairPulse(true));
		// The same block again: only continueDestroyBlock's own return reports it.
		assertTrue(GAME_MODE.continueDestroyBlock(POS, Direction.UP));
		assertTrue(crosshairPulse(true));
	}
}
