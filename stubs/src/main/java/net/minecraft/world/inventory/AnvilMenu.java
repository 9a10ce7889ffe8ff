// Stand-in for Minecraft's AnvilMenu: the anvil, shown here with the player's inventory only.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;

public class AnvilMenu extends AbstractContainerMenu {
    public AnvilMenu(int containerId, Inventory inventory) {
        super(containerId);
        addStandardInventorySlots(inventory, 8, 84);
    }
}
