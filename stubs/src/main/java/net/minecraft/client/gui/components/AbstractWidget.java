// Stand-in for Minecraft's AbstractWidget: a pressable box with a message.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    private final int x;
    private final int y;
    private final int width;
    private final int height;

    protected AbstractWidget(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public abstract Component getMessage();

    public abstract void onPress();

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Always draws a flat fill and text, while the game's buttons draw sprites that change
        // when hovered or inactive.
        graphics.fill(x, y, x + width, y + height, 0xFF3C3C3C);
        graphics.text(Minecraft.getInstance().font, getMessage(), x + 4, y + (height - 8) / 2, 0xFFFFFFFF, true);
    }
}
