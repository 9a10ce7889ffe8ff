/*
 * Reports creative inventory slot clicks to MotionCraftAnimations, resolving the slot the same way
 * as the general container hook. Because leftPos and topPos are declared on the superclass, the
 * screen origin is read through AbstractContainerScreenAccessor instead of shadowed fields. Unlike
 * the general hook, it does not report crafting-result clicks.
 */
package com.drareno.motioncraft.mixin.client;

import com.drareno.motioncraft.client.MotionCraftAnimations;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;

import org.jspecify.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(CreativeModeInventoryScreen.class)
public abstract class CreativeModeInventoryScreenMixin {
	@Inject(method = "slotClicked", at = @At("HEAD"))
	private void motionCraft$onCreativeSlotClicked(@Nullable Slot slot, int slotId, int buttonNum, ContainerInput input, CallbackInfo ci) {
		// The double cast through Object lets the mixin class treat itself as the screen it is
		// applied to.
		AbstractContainerScreen<?> screen = (AbstractContainerScreen<?>) (Object) this;
		AbstractContainerMenu menu = screen.getMenu();
		Slot actualSlot = slot;
		// Falls back to the slot list only for ids inside it, as in the general container hook.
		if (actualSlot == null && slotId >= 0 && slotId < menu.slots.size()) {
			actualSlot = menu.slots.get(slotId);
		}

		if (actualSlot != null && actualSlot.isActive()) {
			// The accessor reads leftPos and topPos at click time.
			AbstractContainerScreenAccessor accessor = (AbstractContainerScreenAccessor) (Object) this;
			MotionCraftAnimations.onSlotClick(menu.containerId, actualSlot, input, buttonNum, accessor.motionCraft$leftPos(), accessor.motionCraft$topPos());
		}
	}
}
