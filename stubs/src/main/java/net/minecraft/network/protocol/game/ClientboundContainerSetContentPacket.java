// Stand-in for Minecraft's ClientboundContainerSetContentPacket: the server sets every slot of a
// menu, in slot order.
package net.minecraft.network.protocol.game;

import java.util.List;

import net.minecraft.world.item.ItemStack;

public record ClientboundContainerSetContentPacket(int containerId, List<ItemStack> items) {
}
