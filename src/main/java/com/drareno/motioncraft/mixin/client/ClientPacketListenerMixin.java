package com.drareno.motioncraft.mixin.client;

import com.drareno.motioncraft.client.MotionCraftAnimations;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.game.ClientboundContainerSetContentPacket;
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.network.protocol.game.ClientboundSetPlayerInventoryPacket;
import net.minecraft.network.protocol.game.ClientboundTakeItemEntityPacket;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ClientPacketListener.class)
public abstract class ClientPacketListenerMixin {
	/**
	 * The slot updates are reported at TAIL, after the game applied them. The animations compare
	 * against their own stored copy, not the slot, so the order does not change what they see.
	 */
	@Inject(method = "handleContainerSetSlot", at = @At("TAIL"))
	private void motionCraft$onContainerSetSlot(ClientboundContainerSetSlotPacket packet, CallbackInfo ci) {
		MotionCraftAnimations.onContainerSlotUpdated(packet.getContainerId(), packet.getSlot(), packet.getItem());
	}

	@Inject(method = "handleContainerContent", at = @At("TAIL"))
	private void motionCraft$onContainerContent(ClientboundContainerSetContentPacket packet, CallbackInfo ci) {
		MotionCraftAnimations.onContainerContentUpdated(packet.containerId(), packet.items());
	}

	@Inject(method = "handleSetPlayerInventory", at = @At("TAIL"))
	private void motionCraft$onSetPlayerInventory(ClientboundSetPlayerInventoryPacket packet, CallbackInfo ci) {
		MotionCraftAnimations.onPlayerInventorySlotUpdated(packet.slot(), packet.contents());
	}

	/**
	 * Injected at HEAD, while the item entity is still in the level with its full stack. Only
	 * pickups by the local player are reported. An entity the level does not know becomes an
	 * unknown pickup; a known entity that is not an item (an experience orb, an arrow) is ignored.
	 */
	@Inject(method = "handleTakeItemEntity", at = @At("HEAD"))
	private void motionCraft$onTakeItemEntity(ClientboundTakeItemEntityPacket packet, CallbackInfo ci) {
		Minecraft minecraft = Minecraft.getInstance();
		LocalPlayer player = minecraft.player;
		ClientLevel level = minecraft.level;
		if (player == null || level == null || packet.getPlayerId() != player.getId()) {
			return;
		}
		Entity entity = level.getEntity(packet.getItemId());
		if (entity instanceof ItemEntity itemEntity) {
			MotionCraftAnimations.onItemPickedUp(itemEntity.getItem(), packet.getAmount(), entity.getX(), entity.getY(), entity.getZ());
		} else if (entity == null) {
			MotionCraftAnimations.onUnknownItemPickedUp(packet.getAmount());
		}
	}
}
