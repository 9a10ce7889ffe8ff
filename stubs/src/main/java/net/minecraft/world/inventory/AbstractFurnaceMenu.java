// Stand-in for Minecraft's AbstractFurnaceMenu: input, fuel and result above the player's inventory.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;

public abstract class AbstractFurnaceMenu extends AbstractContainerMenu {
    protected AbstractFurnaceMenu(int containerId, Inventory inventory) {
        super(containerId);
        Container furnace = new SimpleContainer(3);
        addSlot(new Slot(furnace, 0, 56, 17));
        // Plain slots; the game uses fuel and result slot types.
        addSlot(new Slot(furnace, 1, 56, 53));
        addSlot(new Slot(furnace, 2, 116, 35));
        addStandardInventorySlots(inventory, 8, 84);
    }
}
