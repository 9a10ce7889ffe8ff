// Stand-in for Minecraft's CraftingMenu: the crafting table's 3x3 grid.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;

public class CraftingMenu extends AbstractCraftingMenu {
    public CraftingMenu(int containerId, Inventory inventory) {
        super(containerId, 3, 3);
        addResultAndGrid(124, 35, 30, 17, 3);
        addStandardInventorySlots(inventory, 8, 84);
    }
}
