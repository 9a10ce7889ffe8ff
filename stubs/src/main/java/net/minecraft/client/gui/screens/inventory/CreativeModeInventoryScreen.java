// Stand-in for Minecraft's CreativeModeInventoryScreen: a picker of items above the hotbar. A
// click on a picker slot with an empty cursor takes a full stack of its item; other clicks apply
// as on any container screen.
package net.minecraft.client.gui.screens.inventory;

import java.util.List;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

public class CreativeModeInventoryScreen extends AbstractContainerScreen<CreativeModeInventoryScreen.ItemPickerMenu> {
    /**
     * One fixed list fills the 45 picker slots, with none of the game's tabs, search or scrolling,
     * so items past the 45th are not shown.
     */
    public CreativeModeInventoryScreen(LocalPlayer player, List<ItemStack> items) {
        super(new ItemPickerMenu(player, items), player.getInventory(), Component.literal("Creative"));
        imageWidth = 195;
        imageHeight = 136;
    }

    @Override
    public void slotClicked(@Nullable Slot slot, int slotId, int button, ContainerInput input) {
        if (slot != null && slot.container == menu.picker && menu.getCarried().isEmpty() && slot.hasItem()) {
            menu.setCarried(slot.getItem().copyWithCount(slot.getItem().getMaxStackSize()));
            return;
        }
        super.slotClicked(slot, slotId, button, input);
    }

    public static class ItemPickerMenu extends AbstractContainerMenu {
        private final SimpleContainer picker = new SimpleContainer(45);

        public ItemPickerMenu(LocalPlayer player, List<ItemStack> items) {
            super(0);
            for (int i = 0; i < picker.getContainerSize(); i++) {
                picker.setItem(i, i < items.size() ? items.get(i) : ItemStack.EMPTY);
                addSlot(new Slot(picker, i, 9 + i % 9 * 18, 18 + i / 9 * 18));
            }
            for (int column = 0; column < 9; column++) {
                addSlot(new Slot(player.getInventory(), column, 9 + column * 18, 112));
            }
        }
    }
}
