// Stand-in for Minecraft's ClientboundSetPlayerInventoryPacket: the server sets one slot of the
// player's Inventory (not a menu slot).
package net.minecraft.network.protocol.game;

import net.minecraft.world.item.ItemStack;

public record ClientboundSetPlayerInventoryPacket(int slot, ItemStack contents) {
}
