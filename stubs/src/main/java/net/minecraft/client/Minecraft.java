// Stand-in for Minecraft's client (the game is not rebuilt): the pieces the mod reads, the
// connection that applies the server's packets, and one frame's drawing of the HUD and the screen
// shown.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.Entity;

import org.jspecify.annotations.Nullable;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public final Options options = new Options();
    public final Font font = new Font();
    public final Gui gui = new Gui(this);
    public final MultiPlayerGameMode gameMode = new MultiPlayerGameMode();
    public @Nullable LocalPlayer player;
    public @Nullable ClientLevel level;
    public @Nullable Entity crosshairPickEntity;
    private final Window window = new Window(427, 240);
    private final ClientPacketListener connection = new ClientPacketListener(this);

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public Window getWindow() {
        return window;
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    /**
     * Draws one frame at the window's gui-scaled size: the HUD while a player exists, then the
     * screen shown, if any.
     */
    public GuiGraphicsExtractor extractFrame(int mouseX, int mouseY) {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(window.getGuiScaledWidth(), window.getGuiScaledHeight());
        if (player != null) {
            gui.extractRenderState(graphics, 0.0F);
        }
        Screen screen = gui.screen();
        if (screen != null) {
            screen.extractRenderStateWithTooltipAndSubtitles(graphics, mouseX, mouseY, 0.0F);
        }
        return graphics;
    }
}
