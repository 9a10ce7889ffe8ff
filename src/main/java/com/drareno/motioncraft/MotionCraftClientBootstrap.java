/*
 * Runs the client start-up sequence: loads the config from the given path, initialises animations
 * with it, builds platform hooks from that same config and initialises them, then logs and returns
 * the config. The hooks come last because their factory takes the loaded config as its input.
 */
package com.drareno.motioncraft;

import com.drareno.motioncraft.client.MotionCraftAnimations;
import com.drareno.motioncraft.client.platform.PlatformHooks;
import com.drareno.motioncraft.config.MotionCraftConfig;

import java.nio.file.Path;
import java.util.function.Function;

public final class MotionCraftClientBootstrap {
    private MotionCraftClientBootstrap() {
    }

    public static MotionCraftConfig initialize(Path configPath, Function<MotionCraftConfig, PlatformHooks> platformHooks) {
        MotionCraftConfig config = MotionCraftConfig.load(configPath);
        MotionCraftAnimations.initialize(config);
        platformHooks.apply(config).initialize();
        MotionCraft.LOGGER.info("Motion Craft initialized");
        return config;
    }
}
