/*
 * Declares a check for whether a slot, given with its index, counts as a player equipment slot.
 */
package com.drareno.motioncraft.client.platform;

import net.minecraft.world.inventory.Slot;

public interface InventoryHooks {
	boolean isPlayerEquipmentSlot(int slotIndex, Slot slot);
}
