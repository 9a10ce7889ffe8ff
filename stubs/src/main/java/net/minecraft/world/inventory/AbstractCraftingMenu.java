// Stand-in for Minecraft's AbstractCraftingMenu: a crafting grid and its result slot.
package net.minecraft.world.inventory;

import java.util.List;

import net.minecraft.world.SimpleContainer;

public abstract class AbstractCraftingMenu extends AbstractContainerMenu {
    protected final SimpleContainer craftSlots;
    /**
     * A SimpleContainer here; the game uses a ResultContainer, and a crafting container for the
     * grid.
     */
    protected final SimpleContainer resultSlots = new SimpleContainer(1);
    private final int gridSize;
    private int firstGridSlot;

    protected AbstractCraftingMenu(int containerId, int width, int height) {
        super(containerId);
        this.gridSize = width * height;
        this.craftSlots = new SimpleContainer(gridSize);
    }

    protected void addResultAndGrid(int resultX, int resultY, int gridX, int gridY, int width) {
        addSlot(new ResultSlot(resultSlots, 0, resultX, resultY));
        firstGridSlot = slots.size();
        for (int i = 0; i < gridSize; i++) {
            addSlot(new Slot(craftSlots, i, gridX + i % width * 18, gridY + i / width * 18));
        }
    }

    public List<Slot> getInputGridSlots() {
        return slots.subList(firstGridSlot, firstGridSlot + gridSize);
    }
}
