// Stand-in for Minecraft's SmithingMenu: the smithing table, shown here with the player's inventory only.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;

public class SmithingMenu extends AbstractContainerMenu {
    public SmithingMenu(int containerId, Inventory inventory) {
        super(containerId);
        addStandardInventorySlots(inventory, 8, 84);
    }
}
