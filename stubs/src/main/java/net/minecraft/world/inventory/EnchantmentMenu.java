// Stand-in for Minecraft's EnchantmentMenu: the enchanting table, shown here with the player's inventory only.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;

public class EnchantmentMenu extends AbstractContainerMenu {
    public EnchantmentMenu(int containerId, Inventory inventory) {
        super(containerId);
        addStandardInventorySlots(inventory, 8, 84);
    }
}
