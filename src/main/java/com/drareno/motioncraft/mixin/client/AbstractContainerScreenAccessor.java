/*
 * Mixin accessor that lets other mixins read a container screen's leftPos and topPos, as the
 * creative slot-click hook does.
 */
package com.drareno.motioncraft.mixin.client;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(AbstractContainerScreen.class)
public interface AbstractContainerScreenAccessor {
	@Accessor("leftPos")
	int motionCraft$leftPos();

	@Accessor("topPos")
	int motionCraft$topPos();
}
