// Stand-in for Minecraft's ClientboundContainerSetSlotPacket: the server sets one slot of a menu.
package net.minecraft.network.protocol.game;

import net.minecraft.world.item.ItemStack;

/**
 * Unlike the game's packet, this stub carries no state id.
 */
public class ClientboundContainerSetSlotPacket {
    private final int containerId;
    private final int slot;
    private final ItemStack item;

    public ClientboundContainerSetSlotPacket(int containerId, int slot, ItemStack item) {
        this.containerId = containerId;
        this.slot = slot;
        this.item = item;
    }

    public int getContainerId() {
        return containerId;
    }

    public int getSlot() {
        return slot;
    }

    public ItemStack getItem() {
        return item;
    }
}
