/*
 * Forwards each experience update to the animations after LocalPlayer has stored the new values.
 */
package com.drareno.motioncraft.mixin.client;

import com.drareno.motioncraft.client.MotionCraftAnimations;

import net.minecraft.client.player.LocalPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LocalPlayer.class)
public abstract class LocalPlayerMixin {
	/**
	 * Passes on every experience update from the server; onExperienceUpdate pulses only on gains.
	 */
	@Inject(method = "setExperienceValues", at = @At("TAIL"))
	private void motionCraft$onExperienceValues(float progress, int totalExperience, int level, CallbackInfo ci) {
		// Arguments pass in the order progress, total, level. Going from 0.2 / 10 to 0.6 / 30
		// raises both progress and total.
		MotionCraftAnimations.onExperienceUpdate(progress, totalExperience, level);
	}
}
