package com.drareno.motioncraft;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.GuiGraphicsExtractor.Draw;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Util;
import net.minecraftforge.fml.loading.FMLClientLauncher;
import net.minecraftforge.fml.loading.FMLPaths;

/**
 * The game as the tests drive it: the mod is started once through the loader stand-in, in a
 * config directory emptied first, and the game clock only moves when a test advances it.
 */
public final class TestGame {
	private static long nanos = 1_000_000_000_000L;
	private static boolean started;

	static {
		Util.timeSource = () -> nanos;
	}

	private TestGame() {
	}

	public static Path configFile() {
		return FMLPaths.CONFIGDIR.get().resolve("motion-craft.json");
	}

	/**
	 * Starts the mod once per test run and gives every test a fresh player with no screen open,
	 * long after any earlier animation ended.
	 */
	public static synchronized LocalPlayer start() {
		if (!started) {
			started = true;
			try {
				Files.deleteIfExists(configFile());
			} catch (IOException exception) {
				throw new IllegalStateException(exception);
			}
			FMLClientLauncher.launch();
		}
		advance(10_000L);
		Minecraft minecraft = Minecraft.getInstance();
		minecraft.gui.setScreen(null);
		minecraft.player = new LocalPlayer();
		minecraft.crosshairPickEntity = null;
		return minecraft.player;
	}

	public static KeyMapping configKey() {
		List<KeyMapping> mappings = FMLClientLauncher.registeredKeyMappings();
		return mappings.get(0);
	}

	public static void advance(long millis) {
		nanos += millis * 1_000_000L;
	}

	public static GuiGraphicsExtractor frame(int mouseX, int mouseY) {
		return Minecraft.getInstance().extractFrame(mouseX, mouseY);
	}

	/**
	 * Draws the next frame, 16 ms after the last one, and returns what was drawn.
	 */
	public static List<Draw> nextFrame(int mouseX, int mouseY) {
		advance(16);
		return frame(mouseX, mouseY).draws();
	}

	/**
	 * Draws count frames of 16 ms, so springs and pulses of earlier steps come to rest.
	 */
	public static void frames(int count) {
		for (int i = 0; i < count; i++) {
			nextFrame(0, 0);
		}
	}
}
