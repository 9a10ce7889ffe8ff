/*
 * Builds the in-game settings screen for the motion effects, split into five tabs, each showing a
 * few toggle and percentage buttons above an animated preview panel. Each button writes its new
 * value straight into the shared config object, and the preview re-reads that object on every
 * frame, so changes show at once. Switching tabs or picking a preset opens a fresh screen instance
 * rather than editing widgets in place, which rebuilds every button from the config's current
 * values. The layout numbers in init and drawPreview must stay in step, because the buttons are
 * placed just below the panel.
 */
package com.drareno.motioncraft.client.screen;

import com.drareno.motioncraft.client.platform.ScreenHooks;
import com.drareno.motioncraft.config.MotionCraftConfig;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.util.Util;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.jspecify.annotations.Nullable;

public final class MotionCraftConfigScreen extends Screen {
    /**
     * Percent steps offered by the Intensity buttons; nearest() snaps the stored fraction to one
     * of them, and the callback divides by 100 again, so 115 is stored as 1.15F.
     */
    private static final List<Integer> INTENSITY_VALUES = List.of(0, 25, 55, 75, 90, 100, 115, 135);
    /**
     * Percent steps for the Particles button; like the intensity list it includes 0.
     */
    private static final List<Integer> DENSITY_VALUES = List.of(0, 25, 50, 60, 75, 100);
    /**
     * Shared step list for every button built by percentCycle, so Spring, Hover and Pickup Arc all
     * choose from 35 to 165 percent.
     */
    private static final List<Integer> MOTION_VALUES = List.of(35, 55, 75, 90, 100, 115, 130, 150, 165);
    /**
     * The index into this list is the page number used by the switches in addPageControls and
     * drawPreview, so their case order must follow it.
     */
    private static final List<String> TABS = List.of("Hotbar", "Inventory", "Pickup", "Items", "Containers");
    /**
     * The preview clock counts from here, so its float phases keep millisecond steps however long
     * the machine has been running.
     */
    private static final long PREVIEW_START = Util.getMillis();
    /**
     * May be null; onClose reopens it, and every tab screen is handed the same value so closing
     * from any tab goes back to the same place.
     */
    private final Screen lastScreen;
    /**
     * One config instance is passed on to every tab screen, and widget callbacks change it
     * directly, so edits survive tab switches.
     */
    private final MotionCraftConfig config;
    /**
     * Always within 0 to TABS.size() - 1 once the constructor has run.
     */
    private final int page;

    public MotionCraftConfigScreen(final @Nullable Screen lastScreen, final MotionCraftConfig config) {
        this(lastScreen, config, 0);
    }

    private MotionCraftConfigScreen(final @Nullable Screen lastScreen, final MotionCraftConfig config, final int page) {
        super(Component.literal("Motion Craft"));
        this.lastScreen = lastScreen;
        this.config = config;
        // Out-of-range pages are pulled back in, so page 7 becomes 4 and -1 becomes 0.
        this.page = Mth.clamp(page, 0, TABS.size() - 1);
    }

    @Override
    protected void init() {
        // The 300-pixel threshold also drives drawPreview's small flag and the subtitle check, so
        // all three must agree.
        boolean compact = this.height < 300;
        int doneY = this.height - 24;
        // These two values repeat panelY and panelH from drawPreview; the tabs start 8 pixels
        // below the panel, e.g. 42 + 86 + 8 = 136 on a tall screen.
        int previewY = compact ? 31 : 42;
        int previewH = compact ? 72 : 86;
        int y = previewY + previewH + 8;
        int gap = compact ? 5 : 7;
        int row = compact ? 22 : 24;
        // Half the width minus margins, held between 118 and the size cap; a 400-wide tall screen
        // gives (400 - 56) / 2 = 172, under the 178 cap, while a 200-wide screen gets the 118
        // floor.
        int columnWidth = Math.min(compact ? 150 : 178, Math.max(118, (this.width - 56) / 2));
        // Both columns sit beside the centre line with gap / 2 on each side; integer division
        // turns a compact gap of 5 into 2 per side.
        int left = this.width / 2 - columnWidth - gap / 2;
        int right = this.width / 2 + gap / 2;
        // Fits five tabs and four gaps into the width less 54, held between 48 and 76; at width
        // 400 with gap 7 this is (400 - 54 - 28) / 5 = 63, so the row is 343 wide and starts at x
        // = 28.
        int tabWidth = Math.max(48, Math.min(76, (this.width - 54 - gap * (TABS.size() - 1)) / TABS.size()));
        int tabsWidth = tabWidth * TABS.size() + gap * (TABS.size() - 1);
        int tabX = (this.width - tabsWidth) / 2;
        for (int i = 0; i < TABS.size(); i++) {
            // A per-iteration copy, because the click lambda cannot capture the changing loop
            // counter.
            int tab = i;
            // Clicking a tab opens a new screen for that page with the same parent and config;
            // pageLabel wraps the current tab's name in brackets.
            this.addRenderableWidget(Button.builder(pageLabel(TABS.get(i), i, this.page),
                                    b -> ScreenHooks.open(this.minecraft, new MotionCraftConfigScreen(this.lastScreen, this.config, tab)))
                    .bounds(tabX + i * (tabWidth + gap), y, tabWidth, 18)
                    .build());
        }
        // The page's two rows of controls begin one row below the tabs.
        y += row;
        this.addPageControls(left, right, y, columnWidth, row);
        // The Done button is centred, 120 wide, 24 pixels above the bottom edge, and leads to
        // onClose.
        this.addRenderableWidget(Button.builder(Component.literal("Done"), b -> this.onClose())
                .bounds(this.width / 2 - 60, doneY, 120, 20)
                .build());
    }

    @Override
    public void extractRenderState(final GuiGraphicsExtractor graphics, final int mouseX, final int mouseY, final float partialTick) {
        // The base screen is drawn first so the title, subtitle and preview panel land on top of
        // it.
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        graphics.text(this.font, this.title, (this.width - this.font.width(this.title)) / 2, 12, 0xFFFFFFFF, true);
        // The subtitle at y = 25 is drawn only in the tall layout, where the panel starts lower,
        // at 42 instead of 31.
        if (this.height >= 300) {
            Component subtitle = Component.literal("Tune the feel without changing vanilla");
            graphics.text(this.font, subtitle, (this.width - this.font.width(subtitle)) / 2, 25, 0xFFBFC9D8, false);
        }
        this.drawPreview(graphics);
    }

    @Override
    public void onClose() {
        // Goes back to the screen that opened the first settings screen, whichever tab is current.
        ScreenHooks.open(this.minecraft, this.lastScreen);
    }

    private void addPageControls(final int left, final int right, final int startY, final int width, final int row) {
        // Page numbers follow the TABS order; the default branch cannot be taken while the
        // constructor clamp holds but keeps the switch total.
        switch (this.page) {
            case 0 -> this.addHotbarControls(left, right, startY, width, row);
            case 1 -> this.addInventoryControls(left, right, startY, width, row);
            case 2 -> this.addPickupControls(left, right, startY, width, row);
            case 3 -> this.addItemControls(left, right, startY, width, row);
            case 4 -> this.addContainerControls(left, right, startY, width, row);
            default -> this.addHotbarControls(left, right, startY, width, row);
        }
    }

    private void addHotbarControls(final int left, final int right, final int startY, final int width, final int row) {
        int y = startY;
        this.addRenderableWidget(onOff(left, y, width, "Hotbar", this.config.hotbarEffects(), this.config::setHotbarEffects));
        // The callback receives a whole percent and stores it as a fraction, e.g. 75 becomes
        // 0.75F.
        this.addRenderableWidget(percentCycle(right, y, width, "Spring", this.config.springStrength(), value -> this.config.setSpringStrength(value / 100.0F)));
        y += row;
        // Picking a preset writes it and then reopens this page, so the other buttons are rebuilt
        // from whatever the config now holds.
        this.addRenderableWidget(CycleButton.builder(MotionCraftConfigScreen::presetName, this.config.preset())
                .withValues(MotionCraftConfig.Preset.SUBTLE, MotionCraftConfig.Preset.BALANCED, MotionCraftConfig.Preset.EXPRESSIVE)
                .create(left, y, width, 20, Component.literal("Preset"), (button, value) -> {
                    this.config.setPreset(value);
                    ScreenHooks.open(this.minecraft, new MotionCraftConfigScreen(this.lastScreen, this.config, this.page));
                }));
        // Starts on the entry of INTENSITY_VALUES closest to the stored intensity, so a stored
        // 0.8F shows as 75%.
        this.addRenderableWidget(CycleButton.builder(value -> Component.literal(value + "%"),
                        nearest(this.config.masterIntensity(), INTENSITY_VALUES)).withValues(INTENSITY_VALUES)
                .create(right, y, width, 20, Component.literal("Intensity"), (button, value) -> this.config.setMasterIntensity(value / 100.0F)));
    }

    private void addInventoryControls(final int left, final int right, final int startY, final int width, final int row) {
        int y = startY;
        // Several settings show up on more than one tab but go through the same config getter and
        // setter, so a change on one tab appears on the other after it reopens.
        this.addRenderableWidget(onOff(left, y, width, "Containers", this.config.containerEffects(), this.config::setContainerEffects));
        this.addRenderableWidget(percentCycle(right, y, width, "Hover", this.config.hoverIntensity(), value -> this.config.setHoverIntensity(value / 100.0F)));
        y += row;
        this.addRenderableWidget(onOff(left, y, width, "Cursor", this.config.cursorEffects(), this.config::setCursorEffects));
        this.addRenderableWidget(onOff(right, y, width, "Reduced", this.config.reducedMotion(), this.config::setReducedMotion));
    }

    private void addPickupControls(final int left, final int right, final int startY, final int width, final int row) {
        int y = startY;
        this.addRenderableWidget(percentCycle(left, y, width, "Pickup Arc", this.config.pickupFlightStrength(), value -> this.config.setPickupFlightStrength(value / 100.0F)));
        this.addRenderableWidget(onOff(right, y, width, "Item Feel", this.config.itemPersonalities(), this.config::setItemPersonalities));
        y += row;
        // Particle density uses its own step list, which reaches 0% but stops at 100%.
        this.addRenderableWidget(CycleButton.builder(value -> Component.literal(value + "%"),
                        nearest(this.config.particleDensity(), DENSITY_VALUES)).withValues(DENSITY_VALUES)
                .create(left, y, width, 20, Component.literal("Particles"), (button, value) -> this.config.setParticleDensity(value / 100.0F)));
        this.addRenderableWidget(onOff(right, y, width, "Rare Trails", this.config.rarityOnlyParticles(), this.config::setRarityOnlyParticles));
    }

    private void addItemControls(final int left, final int right, final int startY, final int width, final int row) {
        int y = startY;
        // Item Feel also shows on the Pickup tab and is bound to the same setter.
        this.addRenderableWidget(onOff(left, y, width, "Item Feel", this.config.itemPersonalities(), this.config::setItemPersonalities));
        this.addRenderableWidget(onOff(right, y, width, "Expressive", this.config.expressiveItems(), this.config::setExpressiveItems));
        y += row;
        this.addRenderableWidget(percentCycle(left, y, width, "Hover", this.config.hoverIntensity(), value -> this.config.setHoverIntensity(value / 100.0F)));
        this.addRenderableWidget(onOff(right, y, width, "Reduced", this.config.reducedMotion(), this.config::setReducedMotion));
    }

    private void addContainerControls(final int left, final int right, final int startY, final int width, final int row) {
        int y = startY;
        // Container Feel and Containers are two separate flags with their own getters and setters.
        this.addRenderableWidget(onOff(left, y, width, "Container Feel", this.config.containerPersonalities(), this.config::setContainerPersonalities));
        this.addRenderableWidget(onOff(right, y, width, "Containers", this.config.containerEffects(), this.config::setContainerEffects));
        y += row;
        // Uses the shared MOTION_VALUES steps through percentCycle, while the Intensity button
        // next to it uses INTENSITY_VALUES.
        this.addRenderableWidget(percentCycle(left, y, width, "Spring", this.config.springStrength(), value -> this.config.setSpringStrength(value / 100.0F)));
        this.addRenderableWidget(CycleButton.builder(value -> Component.literal(value + "%"),
                        nearest(this.config.masterIntensity(), INTENSITY_VALUES)).withValues(INTENSITY_VALUES)
                .create(right, y, width, 20, Component.literal("Intensity"), (button, value) -> this.config.setMasterIntensity(value / 100.0F)));
    }

    @SuppressWarnings("unused")
    private void addFeelControls(final int left, final int right, final int startY, final int width, final int row) {
        int y = startY;
        this.addRenderableWidget(CycleButton.builder(MotionCraftConfigScreen::presetName, this.config.preset())
                .withValues(MotionCraftConfig.Preset.SUBTLE, MotionCraftConfig.Preset.BALANCED, MotionCraftConfig.Preset.EXPRESSIVE)
                .create(left, y, width, 20, Component.literal("Preset"), (button, value) -> {
                    this.config.setPreset(value);
                    ScreenHooks.open(this.minecraft, new MotionCraftConfigScreen(this.lastScreen, this.config, this.page));
                }));
        this.addRenderableWidget(CycleButton.builder(value -> Component.literal(value + "%"),
                        nearest(this.config.masterIntensity(), INTENSITY_VALUES)).withValues(INTENSITY_VALUES)
                .create(right, y, width, 20, Component.literal("Intensity"), (button, value) -> this.config.setMasterIntensity(value / 100.0F)));
        y += row;
        this.addRenderableWidget(percentCycle(left, y, width, "Spring", this.config.springStrength(), value -> this.config.setSpringStrength(value / 100.0F)));
        this.addRenderableWidget(percentCycle(right, y, width, "Hover", this.config.hoverIntensity(), value -> this.config.setHoverIntensity(value / 100.0F)));
        y += row;
        this.addRenderableWidget(percentCycle(left, y, width, "Pickup Arc", this.config.pickupFlightStrength(), value -> this.config.setPickupFlightStrength(value / 100.0F)));
        this.addRenderableWidget(onOff(right, y, width, "Reduced", this.config.reducedMotion(), this.config::setReducedMotion));
    }

    @SuppressWarnings("unused")
    private void addSystemControls(final int left, final int right, final int startY, final int width, final int row) {
        int y = startY;
        this.addRenderableWidget(onOff(left, y, width, "Hotbar", this.config.hotbarEffects(), this.config::setHotbarEffects));
        this.addRenderableWidget(onOff(right, y, width, "Containers", this.config.containerEffects(), this.config::setContainerEffects));
        y += row;
        this.addRenderableWidget(onOff(left, y, width, "Cursor", this.config.cursorEffects(), this.config::setCursorEffects));
        this.addRenderableWidget(onOff(right, y, width, "Item Feel", this.config.itemPersonalities(), this.config::setItemPersonalities));
        y += row;
        this.addRenderableWidget(onOff(left, y, width, "Container Feel", this.config.containerPersonalities(), this.config::setContainerPersonalities));
        this.addRenderableWidget(onOff(right, y, width, "Expressive", this.config.expressiveItems(), this.config::setExpressiveItems));
        y += row;
        this.addRenderableWidget(onOff(left, y, width, "Rare Trails", this.config.rarityOnlyParticles(), this.config::setRarityOnlyParticles));
        this.addRenderableWidget(CycleButton.builder(value -> Component.literal(value + "%"),
                        nearest(this.config.particleDensity(), DENSITY_VALUES)).withValues(DENSITY_VALUES)
                .create(right, y, width, 20, Component.literal("Particles"), (button, value) -> this.config.setParticleDensity(value / 100.0F)));
    }

    private void drawPreview(final GuiGraphicsExtractor graphics) {
        // Elapsed milliseconds since class load drive every animation phase below.
        long time = Util.getMillis() - PREVIEW_START;
        // With reduced motion on, every preview amplitude uses a fixed 0.35 instead of the master
        // intensity.
        float motion = this.config.reducedMotion() ? 0.35F : this.config.masterIntensity();
        float spring = this.config.springStrength();
        float hover = this.config.hoverIntensity();
        float flight = this.config.pickupFlightStrength();
        boolean small = this.height < 300;
        // The panel is 430 wide on tall screens and 382 on compact ones, shrinking to the screen
        // width less 52 when the screen is narrower.
        int panelWidth = Math.min(this.width - 52, small ? 382 : 430);
        int panelX = (this.width - panelWidth) / 2;
        // These offsets must match previewY and previewH in init, or the panel will overlap the
        // tab row.
        int panelY = small ? 31 : 42;
        int panelH = small ? 72 : 86;
        // Draws the panel: a dark fill, a one-pixel highlight under the top edge, a shadow line
        // above the bottom edge, then an outline.
        graphics.fill(panelX, panelY, panelX + panelWidth, panelY + panelH, 0xB20D1117);
        graphics.fill(panelX + 1, panelY + 1, panelX + panelWidth - 1, panelY + 2, 0x44576471);
        graphics.fill(panelX + 1, panelY + panelH - 2, panelX + panelWidth - 1, panelY + panelH - 1, 0x66000000);
        graphics.outline(panelX, panelY, panelWidth, panelH, 0x8A303846);

        // The tab name label is skipped in the compact layout, where the panel is shorter.
        if (!small) {
            Component label = Component.literal(TABS.get(this.page));
            graphics.text(this.font, label, panelX + 10, panelY + 8, 0xFFE8ECF4, false);
        }
        // Each demo gets only the tuning values it animates; the default branch mirrors case 0.
        switch (this.page) {
            case 0 -> this.drawHotbarDemo(graphics, panelX, panelY, panelWidth, panelH, time, motion, spring, hover);
            case 1 -> this.drawInventoryDemo(graphics, panelX, panelY, panelWidth, panelH, time, motion, hover);
            case 2 -> this.drawPickupDemo(graphics, panelX, panelY, panelWidth, panelH, time, motion, flight);
            case 3 -> this.drawItemsDemo(graphics, panelX, panelY, panelWidth, panelH, time, motion, hover);
            case 4 -> this.drawContainersDemo(graphics, panelX, panelY, panelWidth, panelH, time, motion, spring);
            default -> this.drawHotbarDemo(graphics, panelX, panelY, panelWidth, panelH, time, motion, spring, hover);
        }
    }

    private void drawHotbarDemo(final GuiGraphicsExtractor graphics, final int panelX, final int panelY, final int panelWidth, final int panelH, final long time, final float motion, final float spring, final float hover) {
        int slotStep = this.height < 300 ? 18 : 19;
        int slotSize = 16;
        // Centres nine slots, treating the bar as slotStep * 9 - 2 pixels wide, and places it 29
        // pixels above the panel bottom.
        int hotbarX = panelX + (panelWidth - (slotStep * 9 - 2)) / 2;
        int hotbarY = panelY + panelH - 29;
        // A 0..1 oscillation with a period of about 2262 ms (2π × 360).
        float wave = Mth.sin(time / 360.0F) * 0.5F + 0.5F;
        // The selector sways around slot 3 by up to 0.22 of a slot times motion; with motion 1 and
        // step 19 that is about ±4 pixels.
        float selectedSlot = 3.0F + Mth.sin(time / 680.0F) * 0.22F * motion;
        int selectorX = Math.round(hotbarX + selectedSlot * slotStep);
        // A negative lift moves the selector up; motion 1 and hover 1 give -2.4, rounded to -2.
        int selectorLift = Math.round(-2.4F * motion * hover);

        // The glow alpha runs from 28 to 58 at hover 1; larger hover values are clamped by
        // withAlpha.
        graphics.fill(selectorX - 2, hotbarY + selectorLift - 2, selectorX + slotSize + 2, hotbarY + selectorLift + slotSize + 2,
                withAlpha(0xFF67E7F4, Math.round(28 + 30 * wave * hover)));
        // Outline alpha 118 + 72 * hover gives 190 at hover 1 and 226 at hover 1.5.
        graphics.outline(selectorX - 1, hotbarY + selectorLift - 1, slotSize + 2, slotSize + 2,
                withAlpha(0xFF85F4FF, Math.round(118 + 72 * hover)));

        // Slots are drawn after the selector so they cover its glow; only slot 3 gets the selected
        // outline.
        for (int slot = 0; slot < 9; slot++) {
            int x = hotbarX + slot * slotStep;
            drawPreviewSlot(graphics, x, hotbarY, slotSize, slot == 3);
        }
        // The bow follows the selector's lift and pulses in size with spring.
        drawPreviewItem(graphics, new ItemStack(Items.BOW), hotbarX + 3 * slotStep - 0.7F * wave, hotbarY + selectorLift, 1.05F + wave * 0.05F * spring);
        drawPreviewItem(graphics, new ItemStack(Items.DIAMOND_PICKAXE), hotbarX + 5 * slotStep, hotbarY, 1.0F);
        // The beef bobs down slightly and shrinks by up to 1.5% times motion.
        drawPreviewItem(graphics, new ItemStack(Items.COOKED_BEEF), hotbarX + 7 * slotStep, hotbarY + wave * 0.4F, 1.0F - wave * 0.015F * motion);
    }

    private void drawInventoryDemo(final GuiGraphicsExtractor graphics, final int panelX, final int panelY, final int panelWidth, final int panelH, final long time, final float motion, final float hover) {
        int startX = panelX + panelWidth / 2 - 74;
        int y = panelY + panelH / 2 - 10;
        // Seven slots 20 pixels apart; slot 2 is the highlighted target.
        for (int i = 0; i < 7; i++) {
            drawPreviewSlot(graphics, startX + i * 20, y, 16, i == 2);
        }

        // Ping-pongs between 0 and 1, so the ingot flies back and forth rather than jumping back
        // to the start.
        float travel = Mth.sin(time / 920.0F) * 0.5F + 0.5F;
        float eased = easeInOut(travel);
        // The ingot travels from slot 5 (startX + 100) to slot 2 (startX + 40).
        int fromX = startX + 100;
        int toX = startX + 40;
        int controlX = (fromX + toX) / 2;
        // The control point sits 22 * motion above the row; a quadratic curve reaches only half
        // that, so the peak is 11 pixels at motion 1.
        int controlY = y - Math.round(22.0F * motion);
        drawPreviewTrail(graphics, fromX, y, controlX, controlY, toX, y, eased, 0xFFB9D4FF);
        // The scale grows from 0.86 at either end to 0.98 mid-flight.
        drawPreviewItem(graphics, new ItemStack(Items.IRON_INGOT), quadratic(fromX, controlX, toX, eased),
                quadratic(y, controlY, y, eased), 0.86F + Mth.sin(travel * Mth.PI) * 0.12F);
        // The emerald stays in the target slot and lifts and grows with hover.
        drawPreviewItem(graphics, new ItemStack(Items.EMERALD), startX + 40, y - 1.6F * hover, 1.02F + 0.04F * hover);
    }

    private void drawPickupDemo(final GuiGraphicsExtractor graphics, final int panelX, final int panelY, final int panelWidth, final int panelH, final long time, final float motion, final float flight) {
        int slotStep = this.height < 300 ? 18 : 19;
        // Five slots; slot 2 is both highlighted and the diamond's landing spot.
        int hotbarX = panelX + panelWidth / 2 - 52;
        int hotbarY = panelY + panelH - 28;
        for (int i = 0; i < 5; i++) {
            drawPreviewSlot(graphics, hotbarX + i * slotStep, hotbarY, 16, i == 2);
        }

        float travel = Mth.sin(time / 1020.0F) * 0.5F + 0.5F;
        float eased = easeInOut(travel);
        int fromX = panelX + panelWidth - 58;
        int fromY = panelY + 18;
        int toX = hotbarX + 2 * slotStep;
        int toY = hotbarY;
        int controlX = (fromX + toX) / 2 + 16;
        // The arc rises 28 * flight above the higher of the two ends, so Pickup Arc alone sets its
        // height.
        int controlY = Math.min(fromY, toY) - Math.round(28.0F * flight);

        // A short dark bar under the start point acts as the diamond's ground shadow.
        graphics.fill(fromX + 4, fromY + 18, fromX + 16, fromY + 20, 0x4A000000);
        drawPreviewTrail(graphics, fromX, fromY, controlX, controlY, toX, toY, eased, 0xFF62F4F6);
        drawPreviewItem(graphics, new ItemStack(Items.DIAMOND), quadratic(fromX, controlX, toX, eased),
                quadratic(fromY, controlY, toY, eased), 0.76F + Mth.sin(travel * Mth.PI) * 0.22F * motion);
        // In the last 22% of eased progress a ring fades in on the landing slot, from alpha 0 at
        // 0.78 up to 92 * motion at 1.0.
        if (eased > 0.78F) {
            graphics.outline(toX - 2, toY - 2, 20, 20, withAlpha(0xFF67F8FF, Math.round((eased - 0.78F) / 0.22F * 92.0F * motion)));
        }
    }

    private void drawItemsDemo(final GuiGraphicsExtractor graphics, final int panelX, final int panelY, final int panelWidth, final int panelH, final long time, final float motion, final float hover) {
        // Spacing is capped at 54 pixels, or one sixth of the panel width if that is smaller.
        int gap = Math.min(54, panelWidth / 6);
        int startX = panelX + panelWidth / 2 - gap * 2;
        int y = panelY + panelH / 2 - 9;
        ItemStack[] stacks = {
                new ItemStack(Items.NETHERITE_INGOT),
                new ItemStack(Items.TOTEM_OF_UNDYING),
                new ItemStack(Items.ELYTRA),
                new ItemStack(Items.DIAMOND)
        };
        for (int i = 0; i < stacks.length; i++) {
            int x = startX + i * gap;
            // Each item has its own period (360, 410, 460, 510 ms) and phase offset i, so the four
            // never bob together.
            float wave = Mth.sin(time / (360.0F + i * 50.0F) + i) * 0.5F + 0.5F;
            drawPreviewSlot(graphics, x, y, 16, i == 3);
            // The first item bobs at a third of the others' height, and the last one's scale pulse
            // is larger.
            drawPreviewItem(graphics, stacks[i], x, y - wave * (i == 0 ? 0.4F : 1.2F) * hover,
                    1.0F + wave * (i == 3 ? 0.055F : 0.035F) * motion);
            // Each item gets its own spark colour by index; its alpha ranges from 0.22 to 0.64 of
            // 150, about 33 to 96.
            drawPreviewSpark(graphics, x + 16, y + 3 + (i % 2) * 6, i == 0 ? 0xFFC37BFF : i == 1 ? 0xFFFFD75C : i == 2 ? 0xFFAED5FF : 0xFF62F4F6, 0.22F + wave * 0.42F);
        }
    }

    private void drawContainersDemo(final GuiGraphicsExtractor graphics, final int panelX, final int panelY, final int panelWidth, final int panelH, final long time, final float motion, final float spring) {
        // Spacing is capped at 72 pixels, or one fifth of the panel width if that is smaller.
        int groupGap = Math.min(72, panelWidth / 5);
        int startX = panelX + panelWidth / 2 - groupGap * 2;
        int y = panelY + panelH / 2 - 8;
        int[] colors = {0xFFB8894F, 0xFFFF9D4C, 0xFFC9D6E2, 0xFFB8A2FF};
        for (int i = 0; i < 4; i++) {
            int x = startX + i * groupGap;
            // Scaled by motion and spring, so with reduced motion the glow is at most 0.35 *
            // spring.
            float wave = (Mth.sin(time / (430.0F + i * 70.0F) + i) * 0.5F + 0.5F) * motion * spring;
            drawPreviewSlot(graphics, x, y, 16, false);
            // A faint coloured line near the slot bottom at up to 34 * wave alpha, plus corner
            // brackets one pixel outside the slot at up to 54.
            graphics.fill(x + 2, y + 14, x + 14, y + 15, withAlpha(colors[i], Math.round(34 * wave)));
            drawSlotCornersPreview(graphics, x - 1, y - 1, 18, withAlpha(colors[i], Math.round(54 * wave)));
        }
    }

    private void drawPreviewTrail(final GuiGraphicsExtractor graphics, final int fromX, final int fromY, final int controlX, final int controlY, final int toX, final int toY, final float progress, final int color) {
        // Nine dots trail behind the moving item at steps of 0.044, covering up to 0.396 of the
        // curve; clamping piles the dots at the start point early in the flight.
        for (int i = 1; i <= 9; i++) {
            float t = Mth.clamp(progress - i * 0.044F, 0.0F, 1.0F);
            // The +8 offset puts the dots at the centre of a 16-pixel item rather than its
            // top-left corner.
            float px = quadratic(fromX, controlX, toX, t) + 8.0F;
            float py = quadratic(fromY, controlY, toY, t) + 8.0F;
            // Alpha fades from 70 for the nearest dot to 8 for the ninth.
            int alpha = Math.round(78 * (1.0F - i / 10.0F));
            graphics.fill(Math.round(px), Math.round(py), Math.round(px) + 1, Math.round(py) + 1, withAlpha(color, alpha));
            // Every third dot also gets a three-pixel-wide bar at half alpha.
            if (i % 3 == 0) {
                graphics.fill(Math.round(px) - 1, Math.round(py), Math.round(px) + 2, Math.round(py) + 1, withAlpha(color, alpha / 2));
            }
        }
    }

    private static void drawPreviewSlot(final GuiGraphicsExtractor graphics, final int x, final int y, final int size, final boolean selected) {
        // Layers a dark border, a slightly lighter inside, a top highlight and a bottom shadow,
        // then a cyan outline when selected or a grey one otherwise.
        graphics.fill(x, y, x + size, y + size, 0xE124272C);
        graphics.fill(x + 1, y + 1, x + size - 1, y + size - 1, 0xE132363C);
        graphics.fill(x + 1, y + 1, x + size - 1, y + 2, 0x525E6874);
        graphics.fill(x + 1, y + size - 2, x + size - 1, y + size - 1, 0x82000000);
        graphics.outline(x, y, size, size, selected ? 0xAA8BE8FF : 0x77444C56);
    }

    private static void drawSlotCornersPreview(final GuiGraphicsExtractor graphics, final int x, final int y, final int size, final int color) {
        // Eight fills make an L-shaped bracket with two 4-pixel arms at each corner of the square.
        graphics.fill(x, y, x + 4, y + 1, color);
        graphics.fill(x, y, x + 1, y + 4, color);
        graphics.fill(x + size - 4, y, x + size, y + 1, color);
        graphics.fill(x + size - 1, y, x + size, y + 4, color);
        graphics.fill(x, y + size - 1, x + 4, y + size, color);
        graphics.fill(x, y + size - 4, x + 1, y + size, color);
        graphics.fill(x + size - 4, y + size - 1, x + size, y + size, color);
        graphics.fill(x + size - 1, y + size - 4, x + size, y + size, color);
    }

    private void drawPreviewItem(final GuiGraphicsExtractor graphics, final ItemStack stack, final float x, final float y, final float scale) {
        // Push and pop keep the scale from leaking into later drawing.
        graphics.pose().pushMatrix();
        // Translate, scale and translate back scales around the item's centre (x + 8, y + 8)
        // rather than its corner.
        graphics.pose().translate(x + 8.0F, y + 8.0F);
        graphics.pose().scale(scale, scale);
        graphics.pose().translate(-(x + 8.0F), -(y + 8.0F));
        // The item is drawn at rounded whole-pixel coordinates, while the scale pivot keeps the
        // fractional position.
        graphics.item(stack, Math.round(x), Math.round(y));
        graphics.pose().popMatrix();
    }

    private static void drawPreviewSpark(final GuiGraphicsExtractor graphics, final int x, final int y, final int color, final float amount) {
        // The amount is clamped to 0..1 and turned into an alpha of up to 150.
        int alpha = Math.round(Mth.clamp(amount, 0.0F, 1.0F) * 150.0F);
        int c = withAlpha(color, alpha);
        // Two crossing three-pixel bars draw a small plus sign.
        graphics.fill(x, y + 1, x + 3, y + 2, c);
        graphics.fill(x + 1, y, x + 2, y + 3, c);
    }

    private static Component pageLabel(final String label, final int page, final int currentPage) {
        // The current tab is marked by wrapping its name in square brackets.
        return Component.literal(page == currentPage ? "[" + label + "]" : label);
    }

    private static CycleButton<Integer> percentCycle(final int x, final int y, final int width, final String label, final float value, final IntSetting setter) {
        // The initial value is snapped into MOTION_VALUES and the setter receives whole percents;
        // callers divide by 100 themselves.
        return CycleButton.<Integer>builder(percent -> Component.literal(percent + "%"), nearest(value, MOTION_VALUES))
                .withValues(MOTION_VALUES)
                .create(x, y, width, 20, Component.literal(label), (button, percent) -> setter.set(percent));
    }

    private static CycleButton<Boolean> onOff(final int x, final int y, final int width, final String label, final boolean value, final BooleanSetting setter) {
        // Reports each toggle straight to the given setter; nothing is stored in the screen.
        return CycleButton.onOffBuilder(value)
                .create(x, y, width, 20, Component.literal(label), (button, enabled) -> setter.set(enabled));
    }

    private static Component presetName(final MotionCraftConfig.Preset preset) {
        // Having no default branch compiles only if these three constants are all of Preset.
        return switch (preset) {
            case SUBTLE -> Component.literal("Subtle");
            case BALANCED -> Component.literal("Balanced");
            case EXPRESSIVE -> Component.literal("Expressive");
        };
    }

    /**
     * Callback type for onOff, so method references such as config::setHotbarEffects can be passed
     * in.
     */
    @FunctionalInterface
    private interface BooleanSetting {
        void set(boolean value);
    }

    /**
     * Callback type for percentCycle; it receives the chosen whole percent.
     */
    @FunctionalInterface
    private interface IntSetting {
        void set(int value);
    }

    /**
     * Picks the option closest to value * 100. Ties go to the earlier list entry because the
     * comparison is strict, so 0.65F with 55 and 75 gives 55, and values past the ends snap to the
     * nearest end, e.g. 2.0F gives 165. The list must not be empty.
     */
    private static int nearest(final float value, final List<Integer> options) {
        int percent = Math.round(value * 100.0F);
        int best = options.get(0);
        int bestDistance = Integer.MAX_VALUE;
        for (int option : options) {
            int distance = Math.abs(option - percent);
            if (distance < bestDistance) {
                best = option;
                bestDistance = distance;
            }
        }
        return best;
    }

    private static float easeInOut(final float value) {
        // A cubic ease-in-out that meets at 0.5 from both sides; 0.25 maps to 0.0625 and 0.75 to
        // 0.9375.
        return value < 0.5F ? 4.0F * value * value * value : 1.0F - (float) Math.pow(-2.0F * value + 2.0F, 3.0D) * 0.5F;
    }

    private static float quadratic(final float from, final float control, final float to, final float progress) {
        float inverse = 1.0F - progress;
        // Quadratic Bézier interpolation; at progress 0.5 it gives 0.25 * from + 0.5 * control +
        // 0.25 * to.
        return inverse * inverse * from + 2.0F * inverse * progress * control + progress * progress * to;
    }

    private static int withAlpha(final int color, final int alpha) {
        // Replaces the alpha byte, clamped to 0..255, and keeps the RGB bits, so
        // withAlpha(0xFF67E7F4, 300) stays 0xFF67E7F4 and an alpha of 0 gives 0x0067E7F4.
        return (Mth.clamp(alpha, 0, 255) << 24) | (color & 0x00FFFFFF);
    }
}
