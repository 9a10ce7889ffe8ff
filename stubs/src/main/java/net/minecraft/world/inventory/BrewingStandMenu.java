// Stand-in for Minecraft's BrewingStandMenu: the brewing stand, shown here with the player's inventory only.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;

public class BrewingStandMenu extends AbstractContainerMenu {
    public BrewingStandMenu(int containerId, Inventory inventory) {
        super(containerId);
        addStandardInventorySlots(inventory, 8, 84);
    }
}
