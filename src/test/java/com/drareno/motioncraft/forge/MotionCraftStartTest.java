/*
 * Checks the client entry point: the first test starts the game and expects the default config on
 * disk, a single key mapping and the startup log line, and the second constructs
 * MotionCraftForgeClient again with the fml.configDir property pointed at its own temporary
 * directory. Method order is fixed by @Order, and the property is restored afterwards so the game
 * keeps its usual config folder.
 */
package com.drareno.motioncraft.forge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drareno.motioncraft.TestGame;
import com.mojang.blaze3d.platform.InputConstants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLClientLauncher;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/**
 * The game starts first; the mod is built again afterwards, as on a later start, from an edited file.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MotionCraftStartTest {
	@TempDir
	Path dir;

	@Test
	@Order(1)
	void startWritesTheDefaultConfigRegistersTheKeyAndLogs() throws IOException {
		PrintStream err = System.err;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// The startup log line goes to System.err, so it is captured here and restored in finally.
		System.setErr(new PrintStream(log, true));
		try {
			TestGame.start();
		} finally {
			System.setErr(err);
		}

		String saved = Files.readString(TestGame.configFile());
		assertTrue(saved.contains("\"preset\": \"BALANCED\"") && saved.contains("\"masterIntensity\": 0.9"), saved);
		List<KeyMapping> mappings = FMLClientLauncher.registeredKeyMappings();
		// Exactly one key mapping is registered, bound to O under the mod's own controls category.
		assertEquals(1, mappings.size());
		assertEquals("key.motion_craft.config", mappings.get(0).getName());
		assertEquals(InputConstants.KEY_O, mappings.get(0).getKey());
		assertEquals("motion_craft:controls", mappings.get(0).getCategory().id().toString());
		assertTrue(log.toString().contains("INFO motion_craft - Motion Craft initialized"), log.toString());
	}

	@Test
	@Order(2)
	void theModReadsAndClampsAnEditedConfig() throws IOException {
		Path file = dir.resolve("motion-craft.json");
		// 9 is above the intensity range and -3 below the hover range, while hotbarEffects false
		// is a legal value that must be kept.
		Files.writeString(file, "{\"masterIntensity\": 9, \"hotbarEffects\": false, \"hoverIntensity\": -3}");
		// Kept so the finally block can put the previous directory back.
		String configDir = System.getProperty("fml.configDir");
		System.setProperty("fml.configDir", dir.toString());
		try {
			// Constructing the client alone loads the config from fml.configDir and saves it back.
			new MotionCraftForgeClient(new FMLJavaModLoadingContext("motion_craft"));
		} finally {
			System.setProperty("fml.configDir", configDir);
		}

		String saved = Files.readString(file);
		// 9 becomes 1.35 and -3 becomes 0.35, the same values load gives in MotionCraftConfigTest.
		assertTrue(saved.contains("\"masterIntensity\": 1.35"), saved);
		assertTrue(saved.contains("\"hoverIntensity\": 0.35"), saved);
		assertTrue(saved.contains("\"hotbarEffects\": false"), saved);
	}
}
