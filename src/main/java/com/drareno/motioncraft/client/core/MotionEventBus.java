/*
 * Turns inventory events into particle bursts: each method looks up the slot's screen position
 * stored by SlotTracker and passes it to MotionEngine.burstAtSlot. A slot with no stored position,
 * either never recorded or dropped when the cache was cleared, gives no burst. The events differ
 * only in strength: discovery takes the caller's value, merges default to 0.45 and equipment
 * changes use 0.55.
 */
package com.drareno.motioncraft.client.core;

import net.minecraft.world.item.ItemStack;

public final class MotionEventBus {
    private final MotionEngine engine;
    private final SlotTracker slots;

    public MotionEventBus(MotionEngine engine, SlotTracker slots) {
        this.engine = engine;
        this.slots = slots;
    }

    public void discovery(int containerId, int slotIndex, ItemStack stack, float intensity) {
        SlotTracker.SlotPosition position = slots.position(containerId, slotIndex);
        if (position != null) {
            engine.burstAtSlot(containerId, stack, position.x(), position.y(), intensity);
        }
    }

    public void stackMerge(int containerId, int slotIndex, ItemStack stack) {
        stackMerge(containerId, slotIndex, stack, 0.45F);
    }

    public void stackMerge(int containerId, int slotIndex, ItemStack stack, float intensity) {
        SlotTracker.SlotPosition position = slots.position(containerId, slotIndex);
        if (position != null) {
            engine.burstAtSlot(containerId, stack, position.x(), position.y(), intensity);
        }
    }

    public void equipmentChanged(int containerId, int slotIndex, ItemStack stack) {
        SlotTracker.SlotPosition position = slots.position(containerId, slotIndex);
        if (position != null) {
            engine.burstAtSlot(containerId, stack, position.x(), position.y(), 0.55F);
        }
    }
}
