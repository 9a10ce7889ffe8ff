/*
 * Forge implementation of the platform setup. initialize builds a key mapping on O and subscribes
 * to the key-registration and post client-tick events. On each tick, queued presses of that key
 * open the config screen with the screen shown at that moment as its parent. initialize must run
 * before either event fires, because both listeners read configKey.
 */
package com.drareno.motioncraft.forge;

import com.mojang.blaze3d.platform.InputConstants;
import com.drareno.motioncraft.MotionCraft;
import com.drareno.motioncraft.client.platform.PlatformHooks;
import com.drareno.motioncraft.client.platform.ScreenHooks;
import com.drareno.motioncraft.client.screen.MotionCraftConfigScreen;
import com.drareno.motioncraft.config.MotionCraftConfig;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.event.TickEvent;

public final class ForgePlatformHooks implements PlatformHooks {
	/**
	 * Registered once when the class loads, under the mod's namespace.
	 */
	private static final KeyMapping.Category CATEGORY = KeyMapping.Category.register(
			Identifier.fromNamespaceAndPath(MotionCraft.MOD_ID, "controls"));

	private final MotionCraftConfig config;
	private KeyMapping configKey;

	public ForgePlatformHooks(MotionCraftConfig config) {
		this.config = config;
	}

	@Override
	public void initialize() {
		configKey = new KeyMapping(
				"key.motion_craft.config",
				InputConstants.Type.KEYSYM,
				InputConstants.KEY_O,
				CATEGORY);

		RegisterKeyMappingsEvent.BUS.addListener(this::registerKeyMappings);
		TickEvent.ClientTickEvent.Post.BUS.addListener(this::clientTick);
	}

	private void registerKeyMappings(RegisterKeyMappingsEvent event) {
		event.register(configKey);
	}

	private void clientTick(TickEvent.ClientTickEvent.Post event) {
		Minecraft client = Minecraft.getInstance();
		// Runs once for each press queued since the last tick. Each pass opens a new config screen
		// whose parent is the screen shown at that moment.
		while (configKey.consumeClick()) {
			ScreenHooks.open(client, new MotionCraftConfigScreen(ScreenHooks.current(client), config));
		}
	}
}
