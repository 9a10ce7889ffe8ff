/*
 * Holds the mod's client settings in a Gson-serialized JSON file and rewrites the whole file after
 * every setter call. Float values are clamped on load and on each set, so readers can rely on
 * master intensity in 0 to 1.35, density in 0 to 1 and the three strength factors in 0.35 to 1.65.
 * Choosing a preset overwrites the tuning values and switches every effect toggle back on. It
 * leaves reducedMotion and the seen-item list as they were. Seen items are kept as registry id
 * strings in insertion order.
 */
package com.drareno.motioncraft.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.drareno.motioncraft.MotionCraft;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

public final class MotionCraftConfig {
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
	/**
	 * Shared by the Data field initializers and the BALANCED preset, so a fresh config and a
	 * BALANCED config start with the same values.
	 */
	private static final float DEFAULT_BALANCED_INTENSITY = 0.9F;
	private static final float DEFAULT_BALANCED_DENSITY = 0.6F;

	private final Path path;
	private final Data data;

	private MotionCraftConfig(Path path, Data data) {
		this.path = path;
		// A null Data, from a missing or unreadable file, falls back to all defaults.
		this.data = data == null ? new Data() : data;
		// A hand-edited file can hold out-of-range floats or null objects, so every instance is
		// repaired before any getter is used.
		sanitize();
	}

	public Preset preset() { return data.preset; }
	public float masterIntensity() { return data.masterIntensity; }
	public float particleDensity() { return data.particleDensity; }
	public boolean reducedMotion() { return data.reducedMotion; }
	public boolean rarityOnlyParticles() { return data.rarityOnlyParticles; }
	public boolean cursorEffects() { return data.cursorEffects; }
	public boolean containerEffects() { return data.containerEffects; }
	public boolean hotbarEffects() { return data.hotbarEffects; }
	public boolean expressiveItems() { return data.expressiveItems; }
	public boolean itemPersonalities() { return data.itemPersonalities; }
	public boolean containerPersonalities() { return data.containerPersonalities; }
	public float springStrength() { return data.springStrength; }
	public float hoverIntensity() { return data.hoverIntensity; }
	public float pickupFlightStrength() { return data.pickupFlightStrength; }

	public void setPreset(Preset preset) {
		// A null preset becomes BALANCED. The preset's values then replace the individual
		// settings, so earlier slider changes are lost.
		data.preset = preset == null ? Preset.BALANCED : preset;
		applyPreset(data.preset);
		save();
	}

	public void setMasterIntensity(float masterIntensity) {
		// For example, 2.0 is stored as 1.35 and NaN is stored as 0.
		data.masterIntensity = clamp(masterIntensity, 0F, 1.35F);
		save();
	}

	public void setParticleDensity(float particleDensity) {
		data.particleDensity = clamp(particleDensity, 0F, 1F);
		save();
	}

	public void setReducedMotion(boolean reducedMotion) {
		data.reducedMotion = reducedMotion;
		save();
	}

	public void setRarityOnlyParticles(boolean rarityOnlyParticles) {
		data.rarityOnlyParticles = rarityOnlyParticles;
		save();
	}

	public void setCursorEffects(boolean cursorEffects) {
		data.cursorEffects = cursorEffects;
		save();
	}

	public void setContainerEffects(boolean containerEffects) {
		data.containerEffects = containerEffects;
		save();
	}

	public void setHotbarEffects(boolean hotbarEffects) {
		data.hotbarEffects = hotbarEffects;
		save();
	}

	public void setExpressiveItems(boolean expressiveItems) {
		data.expressiveItems = expressiveItems;
		save();
	}

	public void setItemPersonalities(boolean itemPersonalities) {
		data.itemPersonalities = itemPersonalities;
		save();
	}

	public void setContainerPersonalities(boolean containerPersonalities) {
		data.containerPersonalities = containerPersonalities;
		save();
	}

	public void setSpringStrength(float springStrength) {
		data.springStrength = clamp(springStrength, 0.35F, 1.65F);
		save();
	}

	public void setHoverIntensity(float hoverIntensity) {
		data.hoverIntensity = clamp(hoverIntensity, 0.35F, 1.65F);
		save();
	}

	public void setPickupFlightStrength(float pickupFlightStrength) {
		data.pickupFlightStrength = clamp(pickupFlightStrength, 0.35F, 1.65F);
		save();
	}

	/**
	 * Booleans cannot be null, so only the preset, the floats and the seen set need checking. For
	 * example, a springStrength of 0.1 read from the file becomes 0.35.
	 */
	private void sanitize() {
		if (data.preset == null) data.preset = Preset.BALANCED;
		data.masterIntensity = clamp(data.masterIntensity, 0F, 1.35F);
		data.particleDensity = clamp(data.particleDensity, 0F, 1F);
		data.springStrength = clamp(data.springStrength, 0.35F, 1.65F);
		data.hoverIntensity = clamp(data.hoverIntensity, 0.35F, 1.65F);
		data.pickupFlightStrength = clamp(data.pickupFlightStrength, 0.35F, 1.65F);
		if (data.seenItems == null) data.seenItems = new LinkedHashSet<>();
	}

	/**
	 * After a successful read, or when no file exists, the config is written back at once. This
	 * creates the file with defaults or normalizes any values that were clamped.
	 */
	public static MotionCraftConfig load(Path path) {
		Data loaded = null;
		if (Files.exists(path)) {
			try (Reader reader = Files.newBufferedReader(path)) {
				loaded = GSON.fromJson(reader, Data.class);
			} catch (IOException | RuntimeException exception) {
				MotionCraft.LOGGER.warn("Could not read config at {}", path, exception);
				// Defaults are used, but the unreadable file is not saved over.
				return new MotionCraftConfig(path, null);
			}
		}

		MotionCraftConfig config = new MotionCraftConfig(path, loaded);
		config.save();
		return config;
	}

	/**
	 * Returns true only the first time an item's id is added. Null or empty stacks, items without
	 * a registry key and repeat ids return false and skip the save. For example, the first stone
	 * stack adds its id and saves, and a second stone stack returns false.
	 */
	public boolean markDiscovered(ItemStack stack) {
		String id = itemId(stack);
		if (id == null || !data.seenItems.add(id)) return false;
		save();
		return true;
	}

	/**
	 * Returns null for a null or empty stack.
	 */
	public String idOf(ItemStack stack) {
		return itemId(stack);
	}

	/**
	 * Creates missing parent directories first. A failure is only logged, and the in-memory values
	 * keep their changes.
	 */
	public void save() {
		try {
			Path parent = path.getParent();
			if (parent != null) Files.createDirectories(parent);
			try (Writer writer = Files.newBufferedWriter(path)) {
				GSON.toJson(data, writer);
			}
		} catch (IOException exception) {
			MotionCraft.LOGGER.warn("Could not save config at {}", path, exception);
		}
	}

	private void applyPreset(Preset preset) {
		switch (preset) {
			case SUBTLE -> {
				data.masterIntensity = 0.55F;
				data.particleDensity = 0.25F;
				data.rarityOnlyParticles = true;
				data.expressiveItems = false;
				data.springStrength = 0.70F;
				data.hoverIntensity = 0.65F;
				data.pickupFlightStrength = 0.72F;
			}
			case BALANCED -> {
				data.masterIntensity = DEFAULT_BALANCED_INTENSITY;
				data.particleDensity = DEFAULT_BALANCED_DENSITY;
				data.rarityOnlyParticles = false;
				data.expressiveItems = true;
				data.springStrength = 1F;
				data.hoverIntensity = 1F;
				data.pickupFlightStrength = 1F;
			}
			case EXPRESSIVE -> {
				data.masterIntensity = 1.15F;
				data.particleDensity = 0.90F;
				data.rarityOnlyParticles = false;
				data.expressiveItems = true;
				data.springStrength = 1.24F;
				data.hoverIntensity = 1.22F;
				data.pickupFlightStrength = 1.28F;
			}
		}

		// These toggles run after the switch, so all three presets share them.
		data.cursorEffects = true;
		data.containerEffects = true;
		data.hotbarEffects = true;
		data.itemPersonalities = true;
		data.containerPersonalities = true;
	}

	private static String itemId(ItemStack stack) {
		if (stack == null || stack.isEmpty()) return null;
		Identifier id = BuiltInRegistries.ITEM.getKey(stack.getItem());
		return id == null ? null : id.toString();
	}

	/**
	 * NaN and both infinities map to min, so clamp(+infinity, 0, 1.35) gives 0, not 1.35.
	 */
	private static float clamp(float value, float min, float max) {
		if (Float.isNaN(value) || Float.isInfinite(value)) return min;
		return Math.max(min, Math.min(max, value));
	}

	public enum Preset {
		SUBTLE,
		BALANCED,
		EXPRESSIVE
	}

	/**
	 * Gson maps each field name to a JSON key, so renaming a field changes the file format. The
	 * initializers supply values for keys missing from the file.
	 */
	private static final class Data {
		Preset preset = Preset.BALANCED;
		float masterIntensity = DEFAULT_BALANCED_INTENSITY;
		boolean reducedMotion = false;
		float particleDensity = DEFAULT_BALANCED_DENSITY;
		boolean rarityOnlyParticles = false;
		boolean cursorEffects = true;
		boolean containerEffects = true;
		boolean hotbarEffects = true;
		boolean expressiveItems = true;
		boolean itemPersonalities = true;
		boolean containerPersonalities = true;
		float springStrength = 1F;
		float hoverIntensity = 1F;
		float pickupFlightStrength = 1F;
		Set<String> seenItems = new LinkedHashSet<>();
	}
}
