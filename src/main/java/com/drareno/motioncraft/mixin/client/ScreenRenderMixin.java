package com.drareno.motioncraft.mixin.client;

import com.drareno.motioncraft.client.MotionCraftAnimations;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Screen.class)
public abstract class ScreenRenderMixin {
	@Shadow
	public int width;

	@Shadow
	public int height;

	/**
	 * True only between a HEAD that pushed the opening transform and the RETURN that pops it.
	 */
	@Unique
	private boolean motionCraft$screenTransformPushed;

	@Inject(method = "extractRenderStateWithTooltipAndSubtitles", at = @At("HEAD"))
	private void motionCraft$pushScreenTransform(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick, CallbackInfo ci) {
		// Cast through Object because the mixin class is not a screen type at compile time.
		motionCraft$screenTransformPushed = MotionCraftAnimations.pushScreenTransform((Screen) (Object) this, graphics, width, height);
	}

	/**
	 * Pops exactly when the HEAD call pushed, so the pose stack stays balanced.
	 */
	@Inject(method = "extractRenderStateWithTooltipAndSubtitles", at = @At("RETURN"))
	private void motionCraft$popScreenTransform(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick, CallbackInfo ci) {
		if (motionCraft$screenTransformPushed) {
			motionCraft$screenTransformPushed = false;
			graphics.pose().popMatrix();
		}
	}
}
