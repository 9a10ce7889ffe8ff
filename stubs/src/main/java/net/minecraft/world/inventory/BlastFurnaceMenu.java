// Stand-in for Minecraft's BlastFurnaceMenu: the blast furnace.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;

public class BlastFurnaceMenu extends AbstractFurnaceMenu {
    public BlastFurnaceMenu(int containerId, Inventory inventory) {
        super(containerId, inventory);
    }
}
