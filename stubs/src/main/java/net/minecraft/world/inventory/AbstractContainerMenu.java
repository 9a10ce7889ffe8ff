// Stand-in for Minecraft's AbstractContainerMenu: a container id, its slots and the carried
// stack. A click applies the plain local result of picking up, placing and throwing; quick moves
// and swaps come back from the server as slot updates.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final int containerId;
    public final List<Slot> slots = new ArrayList<>();
    private ItemStack carried = ItemStack.EMPTY;

    protected AbstractContainerMenu(int containerId) {
        this.containerId = containerId;
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    /**
     * The player's 27 main slots and then the 9 hotbar slots, laid out as the game's screens do.
     */
    protected void addStandardInventorySlots(Container inventory, int left, int top) {
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                addSlot(new Slot(inventory, 9 + row * 9 + column, left + column * 18, top + row * 18));
            }
        }
        for (int column = 0; column < 9; column++) {
            addSlot(new Slot(inventory, column, left + column * 18, top + 58));
        }
    }

    public Slot getSlot(int index) {
        return slots.get(index);
    }

    public ItemStack getCarried() {
        return carried;
    }

    public void setCarried(ItemStack carried) {
        this.carried = carried;
    }

    public void clicked(int slotId, int button, ContainerInput input) {
        if (slotId < 0 || slotId >= slots.size()) {
            return;
        }
        Slot slot = slots.get(slotId);
        ItemStack inSlot = slot.getItem();
        if (input == ContainerInput.THROW && !inSlot.isEmpty()) {
            inSlot.shrink(1);
            if (inSlot.isEmpty()) {
                slot.set(ItemStack.EMPTY);
            }
        } else if (input == ContainerInput.PICKUP) {
            if (carried.isEmpty() || inSlot.isEmpty() || !ItemStack.isSameItemSameComponents(carried, inSlot)) {
                if (!carried.isEmpty() && slot instanceof ResultSlot) {
                    return;
                }
                slot.set(carried);
                carried = inSlot;
            } else {
                int moved = Math.min(carried.getCount(), inSlot.getMaxStackSize() - inSlot.getCount());
                inSlot.grow(moved);
                carried.shrink(moved);
                if (carried.isEmpty()) {
                    carried = ItemStack.EMPTY;
                }
            }
        }
    }
}
