// Stand-in for Minecraft's AbstractContainerScreen (the game is not rebuilt): a menu drawn at
// leftPos, topPos; each frame its slots, the slot under the mouse, the carried stack at the mouse
// and the hovered item's tooltip. A slot click applies to the menu as the game does locally.
package net.minecraft.client.gui.screens.inventory;

import java.util.List;
import java.util.Optional;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected final T menu;
    protected int imageWidth = 176;
    protected int imageHeight = 166;
    protected int leftPos;
    protected int topPos;
    protected @Nullable Slot hoveredSlot;

    protected AbstractContainerScreen(T menu, Inventory inventory, Component title) {
        super(title);
        this.menu = menu;
    }

    public T getMenu() {
        return menu;
    }

    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // No background or title labels are drawn, while the game's container screens draw both
        // before the slots.
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        extractContents(graphics, mouseX, mouseY, partialTick);
        extractFloatingItem(graphics, mouseX, mouseY);
        extractTooltip(graphics, mouseX, mouseY);
    }

    public void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        hoveredSlot = null;
        graphics.pose().pushMatrix();
        graphics.pose().translate(leftPos, topPos);
        for (Slot slot : menu.slots) {
            if (slot.isActive()) {
                if (isHovering(slot, mouseX, mouseY)) {
                    hoveredSlot = slot;
                }
                extractSlot(graphics, slot, mouseX, mouseY);
            }
        }
        extractSlotHighlightFront(graphics);
        graphics.pose().popMatrix();
    }

    protected void extractSlot(GuiGraphicsExtractor graphics, Slot slot, int mouseX, int mouseY) {
        ItemStack stack = slot.getItem();
        if (stack.isEmpty()) {
            return;
        }
        int seed = slot.x + slot.y * imageWidth;
        if (slot.isFake()) {
            graphics.fakeItem(stack, slot.x, slot.y, seed);
        } else {
            graphics.item(stack, slot.x, slot.y, seed);
        }
        graphics.itemDecorations(font, stack, slot.x, slot.y, null);
    }

    protected void extractSlotHighlightFront(GuiGraphicsExtractor graphics) {
        if (hoveredSlot != null) {
            graphics.fill(hoveredSlot.x, hoveredSlot.y, hoveredSlot.x + 16, hoveredSlot.y + 16, 0x80FFFFFF);
        }
    }

    protected void extractFloatingItem(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        ItemStack carried = menu.getCarried();
        if (!carried.isEmpty()) {
            graphics.item(carried, mouseX - 8, mouseY - 8);
            graphics.itemDecorations(font, carried, mouseX - 8, mouseY - 8, null);
        }
    }

    protected void extractTooltip(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        if (hoveredSlot != null && hoveredSlot.hasItem() && menu.getCarried().isEmpty()) {
            // Only the hover name is shown, while the game's tooltip lists the item's full tooltip
            // lines and its image.
            graphics.setTooltipForNextFrame(font, List.of(hoveredSlot.getItem().getHoverName()), Optional.empty(), mouseX, mouseY, null);
        }
    }

    private boolean isHovering(Slot slot, int mouseX, int mouseY) {
        int x = mouseX - leftPos;
        int y = mouseY - topPos;
        return x >= slot.x - 1 && x < slot.x + 17 && y >= slot.y - 1 && y < slot.y + 17;
    }

    /**
     * The slot under the mouse, or null.
     */
    public @Nullable Slot getSlotAt(int mouseX, int mouseY) {
        for (Slot slot : menu.slots) {
            if (slot.isActive() && isHovering(slot, mouseX, mouseY)) {
                return slot;
            }
        }
        return null;
    }

    public void slotClicked(@Nullable Slot slot, int slotId, int button, ContainerInput input) {
        // Applies the click to the local menu only, while the game passes it to the player's game
        // mode, which also sends it to the server.
        menu.clicked(slot == null ? slotId : slot.index, button, input);
    }
}
