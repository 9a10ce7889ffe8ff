// Stand-in for Minecraft's ClientLevel: the entities the client knows, by id.
package net.minecraft.client.multiplayer;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.Entity;

import org.jspecify.annotations.Nullable;

public class ClientLevel {
    private final Map<Integer, Entity> entities = new HashMap<>();

    public void addEntity(Entity entity) {
        entities.put(entity.getId(), entity);
    }

    public @Nullable Entity getEntity(int id) {
        return entities.get(id);
    }

    /**
     * Takes only the id, while the game's ClientLevel also takes a removal reason.
     */
    public void removeEntity(int id) {
        entities.remove(id);
    }
}
