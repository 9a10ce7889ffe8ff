/*
 * Forwards completed world interactions to MotionCraftAnimations from the return of three
 * MultiPlayerGameMode methods. Using an item on a block is reported only when the result consumes
 * the action. Starting and continuing to destroy a block are each reported only when the method
 * returns true, so both feed the same break-progress callback.
 */
package com.drareno.motioncraft.mixin.client;

import com.drareno.motioncraft.client.MotionCraftAnimations;

import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.phys.BlockHitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(MultiPlayerGameMode.class)
public abstract class MultiPlayerGameModeMixin {
	@Inject(method = "useItemOn", at = @At("RETURN"))
	private void motionCraft$onUseItemOn(LocalPlayer player, InteractionHand hand, BlockHitResult blockHit, CallbackInfoReturnable<InteractionResult> cir) {
		InteractionResult result = cir.getReturnValue();
		// A null or non-consuming result, such as a pass, triggers nothing.
		if (result != null && result.consumesAction()) {
			MotionCraftAnimations.onWorldInteractionConfirmed();
		}
	}

	@Inject(method = "startDestroyBlock", at = @At("RETURN"))
	private void motionCraft$onStartDestroyBlock(BlockPos pos, Direction direction, CallbackInfoReturnable<Boolean> cir) {
		// getReturnValueZ reads the primitive boolean return without boxing.
		if (cir.getReturnValueZ()) {
			MotionCraftAnimations.onBlockBreakProgress();
		}
	}

	@Inject(method = "continueDestroyBlock", at = @At("RETURN"))
	private void motionCraft$onContinueDestroyBlock(BlockPos pos, Direction direction, CallbackInfoReturnable<Boolean> cir) {
		// Fires on each continue call that returns true, so it can run many times during one
		// break.
		if (cir.getReturnValueZ()) {
			MotionCraftAnimations.onBlockBreakProgress();
		}
	}
}
