// Stand-in for Minecraft's Util: the game clock. timeSource gives nanoseconds and may be replaced.
package net.minecraft.util;

import java.util.function.LongSupplier;

public final class Util {
    public static LongSupplier timeSource = System::nanoTime;

    private Util() {
    }

    public static long getMillis() {
        return timeSource.getAsLong() / 1_000_000L;
    }
}
