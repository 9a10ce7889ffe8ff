// Stand-in for Minecraft's ClientPacketListener (the game is not rebuilt): applies the server's
// slot, menu content, player inventory and item pickup packets to the client's menus, inventory
// and level.
package net.minecraft.client.multiplayer;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.game.ClientboundContainerSetContentPacket;
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.network.protocol.game.ClientboundSetPlayerInventoryPacket;
import net.minecraft.network.protocol.game.ClientboundTakeItemEntityPacket;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

public class ClientPacketListener {
    private final Minecraft minecraft;

    public ClientPacketListener(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void handleContainerSetSlot(ClientboundContainerSetSlotPacket packet) {
        AbstractContainerMenu menu = menu(packet.getContainerId());
        if (menu != null && packet.getSlot() >= 0 && packet.getSlot() < menu.slots.size()) {
            menu.getSlot(packet.getSlot()).set(packet.getItem());
        }
    }

    public void handleContainerContent(ClientboundContainerSetContentPacket packet) {
        AbstractContainerMenu menu = menu(packet.containerId());
        if (menu != null) {
            List<ItemStack> items = packet.items();
            for (int slot = 0; slot < items.size() && slot < menu.slots.size(); slot++) {
                menu.getSlot(slot).set(items.get(slot));
            }
        }
    }

    public void handleSetPlayerInventory(ClientboundSetPlayerInventoryPacket packet) {
        LocalPlayer player = minecraft.player;
        if (player != null && packet.slot() >= 0 && packet.slot() < player.getInventory().getContainerSize()) {
            player.getInventory().setItem(packet.slot(), packet.contents());
        }
    }

    /**
     * The collected items leave the item entity; once it is empty, or when it is no item entity,
     * it is removed from the level.
     */
    public void handleTakeItemEntity(ClientboundTakeItemEntityPacket packet) {
        ClientLevel level = minecraft.level;
        Entity entity = level == null ? null : level.getEntity(packet.getItemId());
        if (entity == null) {
            return;
        }
        if (entity instanceof ItemEntity itemEntity) {
            itemEntity.getItem().shrink(packet.getAmount());
            if (!itemEntity.getItem().isEmpty()) {
                return;
            }
        }
        level.removeEntity(entity.getId());
    }

    /**
     * Container 0 is the player's own menu; any other id is the menu of the container screen
     * shown, if its id matches.
     */
    private @Nullable AbstractContainerMenu menu(int containerId) {
        LocalPlayer player = minecraft.player;
        if (player == null) {
            return null;
        }
        if (containerId == 0) {
            return player.inventoryMenu;
        }
        if (minecraft.gui.screen() instanceof AbstractContainerScreen<?> screen && screen.getMenu().containerId == containerId) {
            return screen.getMenu();
        }
        return null;
    }
}
