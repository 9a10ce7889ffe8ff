// Stand-in for Minecraft's ClientboundTakeItemEntityPacket: an entity (playerId) collected amount
// items from an item entity (itemId).
package net.minecraft.network.protocol.game;

public class ClientboundTakeItemEntityPacket {
    private final int itemId;
    private final int playerId;
    private final int amount;

    public ClientboundTakeItemEntityPacket(int itemId, int playerId, int amount) {
        this.itemId = itemId;
        this.playerId = playerId;
        this.amount = amount;
    }

    public int getItemId() {
        return itemId;
    }

    public int getPlayerId() {
        return playerId;
    }

    public int getAmount() {
        return amount;
    }
}
