/*
 * Forge entry point. When the mod is constructed, it passes the shared bootstrap the path of
 * motion-craft.json in Forge's config directory and a factory that builds ForgePlatformHooks from
 * a config.
 */
package com.drareno.motioncraft.forge;

import com.drareno.motioncraft.MotionCraft;
import com.drareno.motioncraft.MotionCraftClientBootstrap;

import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;

@Mod(MotionCraft.MOD_ID)
public final class MotionCraftForgeClient {
	public MotionCraftForgeClient(FMLJavaModLoadingContext context) {
		MotionCraftClientBootstrap.initialize(
				FMLPaths.CONFIGDIR.get().resolve("motion-craft.json"),
				ForgePlatformHooks::new);
	}
}
