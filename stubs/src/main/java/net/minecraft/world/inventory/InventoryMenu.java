// Stand-in for Minecraft's InventoryMenu, container 0: result 0, crafting grid 1-4, armour 5-8,
// main inventory 9-35, hotbar 36-44 and offhand 45.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;

public class InventoryMenu extends AbstractCraftingMenu {
    public InventoryMenu(Inventory inventory) {
        super(0, 2, 2);
        addResultAndGrid(154, 28, 98, 18, 2);
        for (int i = 0; i < 4; i++) {
            addSlot(new Slot(inventory, 39 - i, 8, 8 + i * 18));
        }
        addStandardInventorySlots(inventory, 8, 84);
        addSlot(new Slot(inventory, 40, 77, 62));
    }
}
