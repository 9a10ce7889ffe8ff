/*
 * Reports each hotbar selection change to the animations as a pair of old and new slot, read just
 * before Inventory stores the new one.
 */
package com.drareno.motioncraft.mixin.client;

import com.drareno.motioncraft.client.MotionCraftAnimations;

import net.minecraft.world.entity.player.Inventory;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Inventory.class)
public abstract class InventoryMixin {
	@Shadow
	public abstract int getSelectedSlot();

	/**
	 * Injected at HEAD, so getSelectedSlot still returns the slot being left.
	 */
	@Inject(method = "setSelectedSlot", at = @At("HEAD"))
	private void motionCraft$onSelectedSlotChanged(int slot, CallbackInfo ci) {
		// Fires on every call, even when slot equals the current selection, so onHotbarSelected
		// can receive from == to.
		MotionCraftAnimations.onHotbarSelected(getSelectedSlot(), slot);
	}
}
