/*
 * Tests MotionCraftConfig.load against a temporary directory: a missing file is created with
 * defaults, hand-edited values are clamped and written back, unreadable JSON logs a warning and
 * falls back to defaults without touching the file, a preset overwrites tuning, and discovered
 * items persist. Each test loads again from the same path to see what load and the setters wrote.
 */
package com.drareno.motioncraft.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MotionCraftConfigTest {
	/**
	 * JUnit gives each test a new empty directory, so no test sees a file written by another.
	 */
	@TempDir
	Path dir;

	@Test
	void missingFileIsWrittenWithTheDefaults() throws IOException {
		// The "nested" folder does not exist yet, so load has to create it before writing.
		Path file = dir.resolve("nested/motion-craft.json");
		MotionCraftConfig config = MotionCraftConfig.load(file);

		assertEquals(MotionCraftConfig.Preset.BALANCED, config.preset());
		assertEquals(0.9F, config.masterIntensity());
		assertEquals(0.6F, config.particleDensity());
		assertTrue(config.hotbarEffects());
		assertFalse(config.reducedMotion());
		String saved = Files.readString(file);
		assertTrue(saved.contains("\"masterIntensity\": 0.9"), saved);
		// An empty discovered list is written out as [] rather than left out.
		assertTrue(saved.contains("\"seenItems\": []"), saved);
	}

	@Test
	void handEditedValuesAreClampedAndStoredBack() throws IOException {
		Path file = dir.resolve("motion-craft.json");
		// NaN and Infinity are not standard JSON, so the reader must accept them for them to reach
		// clamping.
		Files.writeString(file, "{\"masterIntensity\": 5, \"particleDensity\": -1, \"springStrength\": NaN,"
				+ " \"hoverIntensity\": Infinity, \"pickupFlightStrength\": 1.2, \"preset\": null, \"seenItems\": null}");

		MotionCraftConfig config = MotionCraftConfig.load(file);

		// 5 is clamped down to the top bound 1.35, and -1 for particle density is clamped up to 0.
		assertEquals(1.35F, config.masterIntensity());
		assertEquals(0.0F, config.particleDensity());
		// Neither non-finite value clamps to a bound of its range: NaN spring strength and
		// Infinity hover intensity both come out as 0.35.
		assertEquals(0.35F, config.springStrength());
		assertEquals(0.35F, config.hoverIntensity());
		// 1.2 is already in range and is kept unchanged.
		assertEquals(1.2F, config.pickupFlightStrength());
		// A null preset falls back to BALANCED, and a null seenItems still lets markDiscovered
		// record a first item.
		assertEquals(MotionCraftConfig.Preset.BALANCED, config.preset());
		assertTrue(config.markDiscovered(new ItemStack(Items.STONE)));
		// Loading again gives the clamped value, so the first load wrote the corrected values back
		// to the file.
		assertEquals(1.35F, MotionCraftConfig.load(file).masterIntensity());
	}

	@Test
	void brokenFileWarnsAndFallsBackToTheDefaults() throws IOException {
		Path file = dir.resolve("motion-craft.json");
		Files.writeString(file, "{ this is not json");
		PrintStream err = System.err;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// System.err is captured so the warning line can be checked, and restored in finally so a
		// failing load does not leave it redirected.
		System.setErr(new PrintStream(log, true));
		MotionCraftConfig config;
		try {
			config = MotionCraftConfig.load(file);
		} finally {
			System.setErr(err);
		}

		assertTrue(log.toString().contains("WARN motion_craft - Could not read config at " + file), log.toString());
		assertEquals(0.9F, config.masterIntensity());
		// Unlike a missing file, a broken file is not overwritten with defaults.
		assertEquals("{ this is not json", Files.readString(file), "the file is kept");
	}

	@Test
	void presetOverwritesTuningAndTogglesButKeepsReducedMotion() throws IOException {
		Path file = dir.resolve("motion-craft.json");
		MotionCraftConfig config = MotionCraftConfig.load(file);
		// These manual changes come before the preset, so each value checked afterwards shows
		// whether setPreset overrode it.
		config.setReducedMotion(true);
		config.setHotbarEffects(false);
		config.setContainerPersonalities(false);
		config.setMasterIntensity(0.2F);

		config.setPreset(MotionCraftConfig.Preset.SUBTLE);

		// SUBTLE sets its own intensity of 0.55 regardless of the 0.2 set just above.
		assertEquals(0.55F, config.masterIntensity());
		assertEquals(0.25F, config.particleDensity());
		assertTrue(config.rarityOnlyParticles());
		assertFalse(config.expressiveItems());
		assertEquals(0.72F, config.pickupFlightStrength());
		assertTrue(config.hotbarEffects());
		assertTrue(config.containerPersonalities());
		// Reduced motion is the one manual setting the preset leaves alone.
		assertTrue(config.reducedMotion());
		// setPreset also saves, so a new load sees SUBTLE and reduced motion.
		MotionCraftConfig reloaded = MotionCraftConfig.load(file);
		assertEquals(MotionCraftConfig.Preset.SUBTLE, reloaded.preset());
		assertTrue(reloaded.reducedMotion());
	}

	@Test
	void markDiscoveredIsTrueOnlyTheFirstTimeAnIdIsSeen() throws IOException {
		Path file = dir.resolve("motion-craft.json");
		MotionCraftConfig config = MotionCraftConfig.load(file);

		assertTrue(config.markDiscovered(new ItemStack(Items.DIAMOND)));
		// Stack size plays no part: 12 diamonds share the id of one, so the second call is false.
		assertFalse(config.markDiscovered(new ItemStack(Items.DIAMOND, 12)));
		// An empty stack is never recorded and gives false.
		assertFalse(config.markDiscovered(ItemStack.EMPTY));
		assertTrue(Files.readString(file).contains("\"minecraft:diamond\""));
		// The seen set is saved and loaded back, so a freshly loaded config already knows the
		// diamond.
		assertFalse(MotionCraftConfig.load(file).markDiscovered(new ItemStack(Items.DIAMOND)));
	}
}
