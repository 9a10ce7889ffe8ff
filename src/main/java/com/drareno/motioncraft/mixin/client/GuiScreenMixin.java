/*
 * Tells MotionCraftAnimations about every completed Gui.setScreen call, including a null screen
 * when one closes; require = 0 lets the game load without this hook if the method cannot be
 * matched.
 */
package com.drareno.motioncraft.mixin.client;

import com.drareno.motioncraft.client.MotionCraftAnimations;

import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;

import org.jspecify.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Gui.class)
public abstract class GuiScreenMixin {
	@Inject(method = "setScreen", at = @At("TAIL"), require = 0)
	private void motionCraft$onScreenChanged(@Nullable Screen screen, CallbackInfo ci) {
		MotionCraftAnimations.onScreenChanged(screen);
	}
}
