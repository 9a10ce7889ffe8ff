// Stand-in for Forge's FMLJavaModLoadingContext: the context handed to a @Mod constructor.
package net.minecraftforge.fml.javafmlmod;

public final class FMLJavaModLoadingContext {
    private final String modId;

    public FMLJavaModLoadingContext(String modId) {
        this.modId = modId;
    }

    public String modId() {
        return modId;
    }
}
