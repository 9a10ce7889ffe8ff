// Stand-in for Minecraft's Gui (the game is not rebuilt): the screen shown, and the HUD drawn
// each frame - crosshair, hotbar, hearts, food and the experience bar - at the game's layout: the
// hotbar's items at guiHeight - 19 and slot n at guiWidth / 2 - 88 + 20 n.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

/**
 * Keeps the shown screen here, while the game keeps it on Minecraft and sets it through
 * Minecraft.setScreen.
 */
public class Gui {
    public static final Identifier CROSSHAIR_SPRITE = Identifier.withDefaultNamespace("hud/crosshair");
    public static final Identifier CROSSHAIR_ATTACK_INDICATOR_FULL_SPRITE = Identifier.withDefaultNamespace("hud/crosshair_attack_indicator_full");
    public static final Identifier HOTBAR_SPRITE = Identifier.withDefaultNamespace("hud/hotbar");
    public static final Identifier HOTBAR_SELECTION_SPRITE = Identifier.withDefaultNamespace("hud/hotbar_selection");
    public static final Identifier HEART_CONTAINER_SPRITE = Identifier.withDefaultNamespace("hud/heart/container");
    public static final Identifier HEART_FULL_SPRITE = Identifier.withDefaultNamespace("hud/heart/full");
    public static final Identifier HEART_HALF_SPRITE = Identifier.withDefaultNamespace("hud/heart/half");
    public static final Identifier FOOD_EMPTY_SPRITE = Identifier.withDefaultNamespace("hud/food_empty");
    public static final Identifier FOOD_FULL_SPRITE = Identifier.withDefaultNamespace("hud/food_full");
    public static final Identifier FOOD_HALF_SPRITE = Identifier.withDefaultNamespace("hud/food_half");
    public static final Identifier EXPERIENCE_BAR_BACKGROUND_SPRITE = Identifier.withDefaultNamespace("hud/experience_bar_background");
    public static final Identifier EXPERIENCE_BAR_PROGRESS_SPRITE = Identifier.withDefaultNamespace("hud/experience_bar_progress");

    private final Minecraft minecraft;
    private @Nullable Screen screen;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public @Nullable Screen screen() {
        return screen;
    }

    public void setScreen(@Nullable Screen screen) {
        this.screen = screen;
        if (screen != null) {
            screen.init(minecraft, minecraft.getWindow().getGuiScaledWidth(), minecraft.getWindow().getGuiScaledHeight());
        }
    }

    /**
     * Draws the whole HUD whenever a player exists, while the game's Gui leaves out hearts and
     * food in creative and spectator mode.
     */
    public void extractRenderState(GuiGraphicsExtractor graphics, float partialTick) {
        LocalPlayer player = minecraft.player;
        if (player == null) {
            return;
        }
        extractCrosshair(graphics);
        extractItemHotbar(graphics, player);
        extractHearts(graphics, player);
        extractFood(graphics, player);
        extractExperienceBar(graphics, player);
    }

    private void extractCrosshair(GuiGraphicsExtractor graphics) {
        int x = (graphics.guiWidth() - 15) / 2;
        int y = (graphics.guiHeight() - 15) / 2;
        graphics.blitSprite(RenderPipelines.GUI_TEXTURED, CROSSHAIR_SPRITE, x, y, 15, 15);
        // Shows the full attack indicator for any living target, while the game's indicator also
        // depends on the attack indicator option and the attack strength.
        if (minecraft.crosshairPickEntity instanceof LivingEntity) {
            graphics.blitSprite(RenderPipelines.GUI_TEXTURED, CROSSHAIR_ATTACK_INDICATOR_FULL_SPRITE, graphics.guiWidth() / 2 - 8, graphics.guiHeight() / 2 - 7 + 16, 16, 16);
        }
    }

    private void extractItemHotbar(GuiGraphicsExtractor graphics, LocalPlayer player) {
        int center = graphics.guiWidth() / 2;
        int selected = player.getInventory().getSelectedSlot();
        graphics.blitSprite(RenderPipelines.GUI_TEXTURED, HOTBAR_SPRITE, center - 91, graphics.guiHeight() - 22, 182, 22);
        graphics.blitSprite(RenderPipelines.GUI_TEXTURED, HOTBAR_SELECTION_SPRITE, center - 91 - 1 + selected * 20, graphics.guiHeight() - 22 - 1, 24, 23);
        for (int slot = 0; slot < 9; slot++) {
            extractSlot(graphics, center - 90 + slot * 20 + 2, graphics.guiHeight() - 19, player, player.getInventory().getItem(slot), slot + 1);
        }
    }

    private void extractSlot(GuiGraphicsExtractor graphics, int x, int y, LocalPlayer player, ItemStack stack, int seed) {
        if (!stack.isEmpty()) {
            graphics.item(player, stack, x, y, seed);
            graphics.itemDecorations(minecraft.font, stack, x, y);
        }
    }

    private void extractHearts(GuiGraphicsExtractor graphics, LocalPlayer player) {
        int health = (int) Math.ceil(player.getHealth());
        // Always draws ten hearts, while the game adds rows when max health is above 20 and also
        // draws absorption hearts.
        for (int heart = 0; heart < 10; heart++) {
            int x = graphics.guiWidth() / 2 - 91 + heart * 8;
            int y = graphics.guiHeight() - 39;
            graphics.blitSprite(RenderPipelines.GUI_TEXTURED, HEART_CONTAINER_SPRITE, x, y, 9, 9);
            if (heart * 2 + 1 < health) {
                graphics.blitSprite(RenderPipelines.GUI_TEXTURED, HEART_FULL_SPRITE, x, y, 9, 9);
            } else if (heart * 2 + 1 == health) {
                graphics.blitSprite(RenderPipelines.GUI_TEXTURED, HEART_HALF_SPRITE, x, y, 9, 9);
            }
        }
    }

    private void extractFood(GuiGraphicsExtractor graphics, LocalPlayer player) {
        int food = player.getFoodData().getFoodLevel();
        for (int icon = 0; icon < 10; icon++) {
            int x = graphics.guiWidth() / 2 + 91 - icon * 8 - 9;
            int y = graphics.guiHeight() - 39;
            graphics.blitSprite(RenderPipelines.GUI_TEXTURED, FOOD_EMPTY_SPRITE, x, y, 9, 9);
            if (icon * 2 + 1 < food) {
                graphics.blitSprite(RenderPipelines.GUI_TEXTURED, FOOD_FULL_SPRITE, x, y, 9, 9);
            } else if (icon * 2 + 1 == food) {
                graphics.blitSprite(RenderPipelines.GUI_TEXTURED, FOOD_HALF_SPRITE, x, y, 9, 9);
            }
        }
    }

    private void extractExperienceBar(GuiGraphicsExtractor graphics, LocalPlayer player) {
        int x = graphics.guiWidth() / 2 - 91;
        int y = graphics.guiHeight() - 32 + 3;
        // No level number is drawn, while the game writes the level above the bar when it is above
        // 0.
        graphics.blitSprite(RenderPipelines.GUI_TEXTURED, EXPERIENCE_BAR_BACKGROUND_SPRITE, x, y, 182, 5);
        int width = (int) (player.experienceProgress * 183.0F);
        if (width > 0) {
            graphics.blitSprite(RenderPipelines.GUI_TEXTURED, EXPERIENCE_BAR_PROGRESS_SPRITE, 182, 5, 0, 0, x, y, width, 5);
        }
    }
}
