// Stand-in for Minecraft's SmokerMenu: the smoker.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;

public class SmokerMenu extends AbstractFurnaceMenu {
    public SmokerMenu(int containerId, Inventory inventory) {
        super(containerId, inventory);
    }
}
