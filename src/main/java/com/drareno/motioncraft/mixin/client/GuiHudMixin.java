/*
 * Sends the HUD's crosshair, heart, food and experience-progress sprite draws to
 * MotionCraftAnimations by redirecting blitSprite calls inside Gui's extract methods. Each
 * redirect forwards the game's own position, size and texture arguments unchanged, so the
 * animation side starts from the layout the game computed. With require = 0, a target that is not
 * found leaves that element drawn by the game as usual.
 */
package com.drareno.motioncraft.mixin.client;

import com.drareno.motioncraft.client.MotionCraftAnimations;
import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(Gui.class)
public abstract class GuiHudMixin {
	/**
	 * Only the 15x15 crosshair goes to drawCrosshair. The attack indicator, drawn by the same
	 * method at 16 px, is passed through unchanged.
	 */
	@Redirect(
		method = "extractCrosshair",
		at = @At(value = "INVOKE", target = "Lnet/minecraft/client/gui/GuiGraphicsExtractor;blitSprite(Lcom/mojang/blaze3d/pipeline/RenderPipeline;Lnet/minecraft/resources/Identifier;IIII)V"),
		require = 0
	)
	private void motionCraft$drawCrosshair(GuiGraphicsExtractor graphics, RenderPipeline pipeline, Identifier sprite, int x, int y, int width, int height) {
		// Only the size separates the two sprites here; an exact 15 × 15 match is needed.
		if (width == 15 && height == 15) {
			MotionCraftAnimations.drawCrosshair(graphics, pipeline, sprite, x, y, width, height);
		} else {
			// Other sizes are drawn with the game's arguments, so the indicator keeps its usual
			// place.
			graphics.blitSprite(pipeline, sprite, x, y, width, height);
		}
	}

	/**
	 * Every heart sprite, containers included, so a breathing heart keeps its outline.
	 */
	@Redirect(
		method = "extractHearts",
		at = @At(value = "INVOKE", target = "Lnet/minecraft/client/gui/GuiGraphicsExtractor;blitSprite(Lcom/mojang/blaze3d/pipeline/RenderPipeline;Lnet/minecraft/resources/Identifier;IIII)V"),
		require = 0
	)
	private void motionCraft$drawHeart(GuiGraphicsExtractor graphics, RenderPipeline pipeline, Identifier sprite, int x, int y, int width, int height) {
		// Unlike the crosshair there is no filter, so drawHeart alone decides how each heart
		// sprite is drawn.
		MotionCraftAnimations.drawHeart(graphics, pipeline, sprite, x, y, width, height);
	}

	@Redirect(
		method = "extractFood",
		at = @At(value = "INVOKE", target = "Lnet/minecraft/client/gui/GuiGraphicsExtractor;blitSprite(Lcom/mojang/blaze3d/pipeline/RenderPipeline;Lnet/minecraft/resources/Identifier;IIII)V"),
		require = 0
	)
	private void motionCraft$drawFood(GuiGraphicsExtractor graphics, RenderPipeline pipeline, Identifier sprite, int x, int y, int width, int height) {
		// As with hearts, every blitSprite in extractFood is handed over, background and icons
		// alike.
		MotionCraftAnimations.drawFood(graphics, pipeline, sprite, x, y, width, height);
	}

	/**
	 * Only the progress sprite uses the ten-argument blitSprite; the bar's background stays plain.
	 */
	@Redirect(
		method = "extractExperienceBar",
		at = @At(value = "INVOKE", target = "Lnet/minecraft/client/gui/GuiGraphicsExtractor;blitSprite(Lcom/mojang/blaze3d/pipeline/RenderPipeline;Lnet/minecraft/resources/Identifier;IIIIIIII)V"),
		require = 0
	)
	private void motionCraft$drawExperienceProgress(GuiGraphicsExtractor graphics, RenderPipeline pipeline, Identifier sprite, int spriteWidth, int spriteHeight, int textureX, int textureY, int x, int y, int width, int height) {
		// Both the texture region and the on-screen rectangle go through, so the progress keeps
		// the partial width the game cut from the sprite.
		MotionCraftAnimations.drawExperienceProgress(graphics, pipeline, sprite, spriteWidth, spriteHeight, textureX, textureY, x, y, width, height);
	}
}
