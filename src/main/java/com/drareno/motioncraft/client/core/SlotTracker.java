package com.drareno.motioncraft.client.core;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.Container;
import net.minecraft.world.inventory.Slot;

public final class SlotTracker {
    private final Map<SlotKey, SlotPosition> positions = new HashMap<>();

    /**
     * A later call overwrites the same container and slot index. A clear also removes the entry
     * just stored, so its position reads as null until it is remembered again.
     */
    public void remember(int containerId, Slot slot) {
        positions.put(new SlotKey(containerId, slot.index), new SlotPosition(slot.x, slot.y));
        // Drop everything once the cache grows too large
        if (positions.size() > 768) {
            positions.clear();
        }
    }

    public SlotPosition position(int containerId, int slotIndex) {
        return positions.get(new SlotKey(containerId, slotIndex));
    }

    /**
     * Returns the menu index of the slot showing this inventory slot, or -1 if none is visible.
     * Containers are compared by identity.
     */
    public int visiblePlayerInventorySlot(Iterable<Slot> slots, Container inventory, int containerSlot) {
        for (Slot slot : slots) {
            if (slot.container == inventory && slot.getContainerSlot() == containerSlot) {
                return slot.index;
            }
        }
        return -1;
    }

    // Maps a player inventory slot to its index in the inventory menu (hotbar, armor, offhand move)
    public static int inventoryMenuSlot(int containerSlot) {
        // E.g. hotbar slot 3 maps to 39, armor slot 36 to 8, 39 to 5 and slot 40 maps to 45, while
        // other slots keep their index.
        if (containerSlot >= 0 && containerSlot < 9) {
            return 36 + containerSlot;
        }
        if (containerSlot >= 36 && containerSlot < 40) {
            return 44 - containerSlot;
        }
        if (containerSlot == 40) {
            return 45;
        }
        return containerSlot;
    }

    public record SlotPosition(int x, int y) {
    }

    public record SlotKey(int containerId, int slotIndex) {
    }
}
