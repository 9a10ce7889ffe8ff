// Stand-in for Minecraft's FurnaceMenu: the furnace.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;

public class FurnaceMenu extends AbstractFurnaceMenu {
    public FurnaceMenu(int containerId, Inventory inventory) {
        super(containerId, inventory);
    }
}
