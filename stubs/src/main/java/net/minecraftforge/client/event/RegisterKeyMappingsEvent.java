// Stand-in for Forge's RegisterKeyMappingsEvent: collects the key mappings that listeners register.
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.eventbus.api.EventBus;

/**
 * register only appends to the list that mappings() returns, unlike Forge, which adds the mapping
 * to the game options' key mappings.
 */
public final class RegisterKeyMappingsEvent {
    public static final EventBus<RegisterKeyMappingsEvent> BUS = new EventBus<>();

    private final List<KeyMapping> mappings = new ArrayList<>();

    public void register(KeyMapping mapping) {
        mappings.add(mapping);
    }

    public List<KeyMapping> mappings() {
        return mappings;
    }
}
