/*
 * Hooks container screen drawing, tooltips and clicks into MotionCraftAnimations. For each slot,
 * the HEAD hook of extractSlot stores the slot in motionCraft$renderingSlot and draws a back
 * layer. The item and decoration redirects inside that call read the field to scale and shift the
 * item around its slot centre. The RETURN hook then clears the field, so the HEAD hook must run
 * before the redirects for them to animate anything. Carried-item drawing and tooltip placement
 * are handed to MotionCraftAnimations, clicks are reported with the screen origin, and flying
 * items are drawn once per frame after the front slot highlight.
 */
package com.drareno.motioncraft.mixin.client;

import com.drareno.motioncraft.client.MotionCraftAnimations;

import java.util.List;
import java.util.Optional;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AbstractContainerScreen.class)
public abstract class AbstractContainerScreenMixin {
	@Shadow
	@Final
	protected AbstractContainerMenu menu;

	@Shadow
	@Nullable
	protected Slot hoveredSlot;

	@Shadow
	protected int leftPos;

	@Shadow
	protected int topPos;

	/**
	 * Set only between the HEAD and RETURN of extractSlot; while null, the redirects draw exactly
	 * as the replaced calls would.
	 */
	@Unique
	@Nullable
	private Slot motionCraft$renderingSlot;

	@Inject(method = "extractSlot", at = @At("HEAD"))
	private void motionCraft$beforeSlot(GuiGraphicsExtractor graphics, Slot slot, int mouseX, int mouseY, CallbackInfo ci) {
		motionCraft$renderingSlot = slot;
		// Called for every slot drawn, each frame, keyed by the menu's containerId.
		MotionCraftAnimations.rememberSlot(menu.containerId, slot);
		// Runs before the screen draws the slot, so the back layer lies under the item; hover is
		// tested by identity with hoveredSlot.
		MotionCraftAnimations.drawSlotBack(graphics, menu.containerId, slot, slot == hoveredSlot, menu.getCarried());
	}

	@Inject(method = "extractSlot", at = @At("RETURN"))
	private void motionCraft$afterSlot(GuiGraphicsExtractor graphics, Slot slot, int mouseX, int mouseY, CallbackInfo ci) {
		// Cleared so later draw calls outside extractSlot are not treated as belonging to this
		// slot.
		motionCraft$renderingSlot = null;
	}

	/**
	 * With require = 0, a missing call site leaves the original call in place instead of failing
	 * the mixin load.
	 */
	@Redirect(
		method = "extractSlot",
		at = @At(value = "INVOKE", target = "Lnet/minecraft/client/gui/GuiGraphicsExtractor;item(Lnet/minecraft/world/item/ItemStack;III)V"),
		require = 0
	)
	private void motionCraft$drawItem(GuiGraphicsExtractor graphics, ItemStack stack, int x, int y, int seed) {
		motionCraft$drawScaledItem(graphics, stack, x, y, seed, false);
	}

	@Redirect(
		method = "extractSlot",
		at = @At(value = "INVOKE", target = "Lnet/minecraft/client/gui/GuiGraphicsExtractor;fakeItem(Lnet/minecraft/world/item/ItemStack;III)V"),
		require = 0
	)
	private void motionCraft$drawFakeItem(GuiGraphicsExtractor graphics, ItemStack stack, int x, int y, int seed) {
		motionCraft$drawScaledItem(graphics, stack, x, y, seed, true);
	}

	@Redirect(
		method = "extractSlot",
		at = @At(value = "INVOKE", target = "Lnet/minecraft/client/gui/GuiGraphicsExtractor;itemDecorations(Lnet/minecraft/client/gui/Font;Lnet/minecraft/world/item/ItemStack;IILjava/lang/String;)V"),
		require = 0
	)
	private void motionCraft$drawItemDecorations(GuiGraphicsExtractor graphics, Font font, ItemStack stack, int x, int y, @Nullable String itemCount) {
		Slot slot = motionCraft$renderingSlot;
		// Empty stacks or calls outside a slot keep the plain decoration draw.
		if (slot == null || stack.isEmpty()) {
			graphics.itemDecorations(font, stack, x, y, itemCount);
			return;
		}

		// Uses the same inputs as motionCraft$drawScaledItem, so the count and bar move with the
		// item they belong to.
		float scale = MotionCraftAnimations.itemScale(menu.containerId, slot, slot == hoveredSlot, menu.getCarried());
		float xOffset = MotionCraftAnimations.itemXOffset(menu.containerId, slot, slot == hoveredSlot, menu.getCarried());
		float yOffset = MotionCraftAnimations.itemYOffset(menu.containerId, slot, slot == hoveredSlot, menu.getCarried());
		// Values within 0.001 of identity, e.g. scale 1.0004 with zero offsets, skip the matrix
		// push entirely.
		if (Math.abs(scale - 1.0F) < 0.001F && Math.abs(xOffset) < 0.001F && Math.abs(yOffset) < 0.001F) {
			graphics.itemDecorations(font, stack, x, y, itemCount);
			return;
		}

		// The three pose steps scale around the slot centre (x + 8, y + 8) and then shift it: with
		// x = 10, y = 20, scale 1.2 and no offset, the corner (10, 20) becomes (8.4, 18.4) while
		// the centre (18, 28) stays put.
		graphics.pose().pushMatrix();
		graphics.pose().translate(x + 8.0F + xOffset, y + 8.0F + yOffset);
		graphics.pose().scale(scale, scale);
		graphics.pose().translate(-(x + 8.0F), -(y + 8.0F));
		graphics.itemDecorations(font, stack, x, y, itemCount);
		// Pop matches the push above so the transform does not leak into later slots.
		graphics.pose().popMatrix();
	}

	@Redirect(
		method = "extractFloatingItem",
		at = @At(value = "INVOKE", target = "Lnet/minecraft/client/gui/GuiGraphicsExtractor;item(Lnet/minecraft/world/item/ItemStack;II)V"),
		require = 0
	)
	private void motionCraft$drawFloatingItem(GuiGraphicsExtractor graphics, ItemStack stack, int x, int y) {
		// The carried stack's draw position and look are left entirely to MotionCraftAnimations.
		MotionCraftAnimations.drawCarriedItem(graphics, menu.containerId, stack, x, y);
	}

	@Redirect(
		method = "extractFloatingItem",
		at = @At(value = "INVOKE", target = "Lnet/minecraft/client/gui/GuiGraphicsExtractor;itemDecorations(Lnet/minecraft/client/gui/Font;Lnet/minecraft/world/item/ItemStack;IILjava/lang/String;)V"),
		require = 0
	)
	private void motionCraft$drawFloatingDecorations(GuiGraphicsExtractor graphics, Font font, ItemStack stack, int x, int y, @Nullable String itemCount) {
		MotionCraftAnimations.drawCarriedItemDecorations(graphics, menu.containerId, font, stack, x, y, itemCount);
	}

	@Redirect(
		method = "extractTooltip",
		at = @At(value = "INVOKE", target = "Lnet/minecraft/client/gui/GuiGraphicsExtractor;setTooltipForNextFrame(Lnet/minecraft/client/gui/Font;Ljava/util/List;Ljava/util/Optional;IILnet/minecraft/resources/Identifier;)V"),
		require = 0
	)
	private void motionCraft$setTooltip(GuiGraphicsExtractor graphics, Font font, List<Component> texts, Optional<TooltipComponent> image, int mouseX, int mouseY, @Nullable Identifier style) {
		// With no hovered slot an empty stack is passed, so the position is chosen without an
		// item.
		ItemStack stack = hoveredSlot == null ? ItemStack.EMPTY : hoveredSlot.getItem();
		MotionCraftAnimations.TooltipPosition position = MotionCraftAnimations.tooltipPosition(stack, mouseX, mouseY);
		// Only the tooltip position is replaced; the texts, image and style go through unchanged.
		graphics.setTooltipForNextFrame(font, texts, image, position.x(), position.y(), style);
	}

	@Inject(method = "slotClicked", at = @At("HEAD"))
	private void motionCraft$onSlotClicked(@Nullable Slot slot, int slotId, int buttonNum, ContainerInput input, CallbackInfo ci) {
		// When the caller passes no slot, a slotId inside the menu's slot list is resolved to its
		// slot; negative or out-of-range ids leave it null and nothing is reported.
		Slot actualSlot = slot;
		if (actualSlot == null && slotId >= 0 && slotId < menu.slots.size()) {
			actualSlot = menu.slots.get(slotId);
		}

		// Inactive slots are skipped so hidden slots start no animation.
		if (actualSlot != null && actualSlot.isActive()) {
			// The screen's current leftPos and topPos are passed along with the click.
			MotionCraftAnimations.onSlotClick(menu.containerId, actualSlot, input, buttonNum, leftPos, topPos);
			// Called for the same clicks; MotionCraftAnimations gets the whole menu to check the
			// slot against it.
			MotionCraftAnimations.onCraftResultClicked(menu, actualSlot);
		}
	}

	/**
	 * Shift AFTER places the flying items above the front slot highlight.
	 */
	@Inject(method = "extractContents", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/gui/screens/inventory/AbstractContainerScreen;extractSlotHighlightFront(Lnet/minecraft/client/gui/GuiGraphicsExtractor;)V", shift = At.Shift.AFTER))
	private void motionCraft$drawFlyingItems(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float tickProgress, CallbackInfo ci) {
		MotionCraftAnimations.renderFlyingItems(graphics, menu.containerId);
	}

	/**
	 * Shared by the item and fake-item redirects; the fake flag only picks which draw call is made
	 * at the end.
	 */
	@Unique
	private void motionCraft$drawScaledItem(GuiGraphicsExtractor graphics, ItemStack stack, int x, int y, int seed, boolean fake) {
		Slot slot = motionCraft$renderingSlot;
		if (slot == null || stack.isEmpty()) {
			motionCraft$drawPlainItem(graphics, stack, x, y, seed, fake);
			return;
		}

		float scale = MotionCraftAnimations.itemScale(menu.containerId, slot, slot == hoveredSlot, menu.getCarried());
		float xOffset = MotionCraftAnimations.itemXOffset(menu.containerId, slot, slot == hoveredSlot, menu.getCarried());
		float yOffset = MotionCraftAnimations.itemYOffset(menu.containerId, slot, slot == hoveredSlot, menu.getCarried());
		// Same identity shortcut as for decorations, keeping the pose stack untouched when there
		// is no animation.
		if (Math.abs(scale - 1.0F) < 0.001F && Math.abs(xOffset) < 0.001F && Math.abs(yOffset) < 0.001F) {
			motionCraft$drawPlainItem(graphics, stack, x, y, seed, fake);
			return;
		}

		graphics.pose().pushMatrix();
		graphics.pose().translate(x + 8.0F + xOffset, y + 8.0F + yOffset);
		graphics.pose().scale(scale, scale);
		graphics.pose().translate(-(x + 8.0F), -(y + 8.0F));
		motionCraft$drawPlainItem(graphics, stack, x, y, seed, fake);
		graphics.pose().popMatrix();
	}

	/**
	 * Reissues whichever call was redirected, fakeItem or item, with the original arguments.
	 */
	@Unique
	private void motionCraft$drawPlainItem(GuiGraphicsExtractor graphics, ItemStack stack, int x, int y, int seed, boolean fake) {
		if (fake) {
			graphics.fakeItem(stack, x, y, seed);
		} else {
			graphics.item(stack, x, y, seed);
		}
	}
}
