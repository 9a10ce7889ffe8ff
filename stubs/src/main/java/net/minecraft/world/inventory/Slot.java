// Stand-in for Minecraft's Slot: one slot of a container shown at x, y inside a menu's screen.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Slot {
    public final Container container;
    public int index;
    public final int x;
    public final int y;
    private final int slot;

    public Slot(Container container, int slot, int x, int y) {
        this.container = container;
        this.slot = slot;
        this.x = x;
        this.y = y;
    }

    public ItemStack getItem() {
        return container.getItem(slot);
    }

    /**
     * Unlike the game's Slot.set, this does not call setChanged afterward.
     */
    public void set(ItemStack stack) {
        container.setItem(slot, stack);
    }

    public boolean hasItem() {
        return !getItem().isEmpty();
    }

    public boolean isActive() {
        return true;
    }

    public boolean isFake() {
        return false;
    }

    public int getContainerSlot() {
        return slot;
    }
}
