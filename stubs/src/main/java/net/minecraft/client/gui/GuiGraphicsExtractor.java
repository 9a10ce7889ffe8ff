// Stand-in for Minecraft's GUI renderer (GuiGraphicsExtractor). Nothing is drawn on screen: each call
// is recorded with its kind, rectangle or position, colour, sprite or item, text and the pose
// transform in force, so that a test or the example can read what was drawn.
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix3x2f;
import org.joml.Matrix3x2fStack;
import org.jspecify.annotations.Nullable;

public class GuiGraphicsExtractor {
    private final int guiWidth;
    private final int guiHeight;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final List<Draw> draws = new ArrayList<>();

    public GuiGraphicsExtractor(int guiWidth, int guiHeight) {
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
    }

    public int guiWidth() {
        return guiWidth;
    }

    public int guiHeight() {
        return guiHeight;
    }

    public Matrix3x2fStack pose() {
        return pose;
    }

    public List<Draw> draws() {
        return draws;
    }

    public void nextStratum() {
        record("stratum", 0, 0, 0, 0, 0, null, ItemStack.EMPTY, null, 1.0F);
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        record("fill", x1, y1, x2, y2, color, null, ItemStack.EMPTY, null, 1.0F);
    }

    public void outline(int x, int y, int width, int height, int color) {
        record("outline", x, y, x + width, y + height, color, null, ItemStack.EMPTY, null, 1.0F);
    }

    public void blitSprite(RenderPipeline pipeline, Identifier sprite, int x, int y, int width, int height) {
        blitSprite(pipeline, sprite, x, y, width, height, 1.0F);
    }

    public void blitSprite(RenderPipeline pipeline, Identifier sprite, int x, int y, int width, int height, float alpha) {
        record("sprite", x, y, x + width, y + height, 0xFFFFFFFF, sprite, ItemStack.EMPTY, null, alpha);
    }

    /**
     * Draws the part of a spriteWidth x spriteHeight sprite that starts at textureX, textureY.
     */
    public void blitSprite(RenderPipeline pipeline, Identifier sprite, int spriteWidth, int spriteHeight, int textureX, int textureY, int x, int y, int width, int height) {
        // Records the whole target rectangle and ignores the sprite size and texture offset, while
        // the game draws only that part of the sprite.
        record("sprite", x, y, x + width, y + height, 0xFFFFFFFF, sprite, ItemStack.EMPTY, null, 1.0F);
    }

    public void item(ItemStack stack, int x, int y) {
        item(stack, x, y, 0);
    }

    public void item(ItemStack stack, int x, int y, int seed) {
        recordItem("item", stack, x, y);
    }

    public void item(LivingEntity owner, ItemStack stack, int x, int y, int seed) {
        recordItem("item", stack, x, y);
    }

    public void fakeItem(ItemStack stack, int x, int y, int seed) {
        recordItem("fakeItem", stack, x, y);
    }

    public void itemDecorations(Font font, ItemStack stack, int x, int y) {
        itemDecorations(font, stack, x, y, null);
    }

    public void itemDecorations(Font font, ItemStack stack, int x, int y, @Nullable String countText) {
        if (!stack.isEmpty()) {
            // Only the count text is recorded, while the game also draws the durability bar and
            // the cooldown overlay.
            String text = countText != null ? countText : stack.getCount() == 1 ? null : String.valueOf(stack.getCount());
            record("itemDecorations", x, y, x + 16, y + 16, 0xFFFFFFFF, null, stack, text, 1.0F);
        }
    }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        record("text", x, y, x + font.width(text), y + font.lineHeight, color, null, ItemStack.EMPTY, text.getString(), 1.0F);
    }

    public void setTooltipForNextFrame(Font font, List<Component> lines, Optional<TooltipComponent> image, int x, int y, @Nullable Identifier style) {
        String text = String.join("\n", lines.stream().map(Component::getString).toList());
        // The tooltip image is dropped and only the mouse point is kept, while the game draws the
        // image inside a sized box.
        record("tooltip", x, y, x, y, 0xFFFFFFFF, style, ItemStack.EMPTY, text, 1.0F);
    }

    private void recordItem(String kind, ItemStack stack, int x, int y) {
        if (!stack.isEmpty()) {
            record(kind, x, y, x + 16, y + 16, 0xFFFFFFFF, null, stack, null, 1.0F);
        }
    }

    private void record(String kind, int x1, int y1, int x2, int y2, int color, @Nullable Identifier sprite, ItemStack stack, @Nullable String text, float alpha) {
        draws.add(new Draw(kind, x1, y1, x2, y2, color, sprite, stack, text, alpha, new Matrix3x2f(pose)));
    }

    /**
     * One recorded call. The rectangle is x1, y1 to x2, y2 before the pose is applied.
     */
    public record Draw(String kind, int x1, int y1, int x2, int y2, int color, @Nullable Identifier sprite, ItemStack stack, @Nullable String text, float alpha, Matrix3x2f pose) {
        public boolean transformed() {
            return !pose.equals(new Matrix3x2f(), 1.0E-5F);
        }
    }
}
