/*
 * Hands hotbar drawing in Gui to MotionCraftAnimations. The selection sprite, each slot's item and
 * that item's decorations are redirected, so the animation code alone draws them, and a tail hook
 * adds pickup flights once per hotbar frame. Each redirect keeps the game's arguments, so the
 * animation side starts from the positions the game computed. Every redirect has require = 0, so a
 * target call that cannot be found leaves the game's own drawing in place rather than failing the
 * mixin.
 */
package com.drareno.motioncraft.mixin.client;

import com.drareno.motioncraft.client.MotionCraftAnimations;
import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Gui.class)
public abstract class GuiHotbarMixin {
	/**
	 * The game's client, read only to get the local player when the selection is drawn.
	 */
	@Shadow
	@Final
	private Minecraft minecraft;

	/**
	 * Ordinal 1 is the selection sprite; ordinal 0 is the hotbar background, which stays plain.
	 * Its x is the selected slot's position, as drawHotbarSelection expects.
	 */
	@Redirect(
		method = "extractItemHotbar",
		at = @At(value = "INVOKE", target = "Lnet/minecraft/client/gui/GuiGraphicsExtractor;blitSprite(Lcom/mojang/blaze3d/pipeline/RenderPipeline;Lnet/minecraft/resources/Identifier;IIII)V", ordinal = 1),
		require = 0
	)
	private void motionCraft$drawHotbarSelection(GuiGraphicsExtractor graphics, RenderPipeline pipeline, Identifier sprite, int x, int y, int width, int height) {
		LocalPlayer player = minecraft.player;
		// With no player there is no selected slot to work from, so the sprite is drawn exactly as
		// the game asked.
		if (player == null) {
			graphics.blitSprite(pipeline, sprite, x, y, width, height);
			return;
		}
		// Passes the inventory's current selection. A change was already reported to the
		// animations when setSelectedSlot was called.
		MotionCraftAnimations.drawHotbarSelection(graphics, pipeline, sprite, x, y, width, height, player.getInventory().getSelectedSlot());
	}

	@Redirect(
		method = "extractSlot",
		at = @At(value = "INVOKE", target = "Lnet/minecraft/client/gui/GuiGraphicsExtractor;item(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/item/ItemStack;III)V"),
		require = 0
	)
	private void motionCraft$drawHotbarItem(GuiGraphicsExtractor graphics, LivingEntity owner, ItemStack stack, int x, int y, int seed) {
		// Replaces the game's item draw for every hotbar slot, so this call is the only thing that
		// draws the slot's item.
		MotionCraftAnimations.drawHotbarItem(graphics, owner, stack, x, y, seed);
	}

	@Redirect(
		method = "extractSlot",
		at = @At(value = "INVOKE", target = "Lnet/minecraft/client/gui/GuiGraphicsExtractor;itemDecorations(Lnet/minecraft/client/gui/Font;Lnet/minecraft/world/item/ItemStack;II)V"),
		require = 0
	)
	private void motionCraft$drawHotbarItemDecorations(GuiGraphicsExtractor graphics, Font font, ItemStack stack, int x, int y) {
		// Decorations are handed over separately from the item, at the same slot coordinates.
		MotionCraftAnimations.drawHotbarItemDecorations(graphics, font, stack, x, y);
	}

	/**
	 * Runs once per HUD frame, after the hotbar's items, so pickup flights land over them.
	 */
	@Inject(method = "extractItemHotbar", at = @At("TAIL"))
	private void motionCraft$drawHudFlyingItems(GuiGraphicsExtractor graphics, LocalPlayer player, CallbackInfo ci) {
		// Also runs when the hotbar has nothing animating; renderHudFlyingItems receives every
		// such frame.
		MotionCraftAnimations.renderHudFlyingItems(graphics);
	}
}
