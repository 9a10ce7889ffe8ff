// Stand-in for Minecraft's ChestMenu: rows of nine chest slots above the player's inventory.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;

public class ChestMenu extends AbstractContainerMenu {
    public ChestMenu(int containerId, Inventory inventory, Container chest, int rows) {
        super(containerId);
        for (int i = 0; i < rows * 9; i++) {
            addSlot(new Slot(chest, i, 8 + i % 9 * 18, 18 + i / 9 * 18));
        }
        addStandardInventorySlots(inventory, 8, 103 + (rows - 4) * 18);
    }
}
