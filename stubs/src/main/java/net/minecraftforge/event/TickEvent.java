// Stand-in for Forge's TickEvent: only the client tick's Post phase, posted by the loader stand-in.
package net.minecraftforge.event;

import net.minecraftforge.eventbus.api.EventBus;

public abstract class TickEvent {
    public static class ClientTickEvent extends TickEvent {
        public static final class Post extends ClientTickEvent {
            public static final EventBus<Post> BUS = new EventBus<>();
        }
    }
}
