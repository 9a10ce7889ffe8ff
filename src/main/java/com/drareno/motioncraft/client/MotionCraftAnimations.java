/*
 * Animates the client GUI: container slots, the hotbar, HUD bars, the crosshair, tooltips and the
 * carried item. Game hooks report clicks, slot and inventory updates, pickups, hotbar selection
 * and screen changes. Those hooks store start times in per-slot maps or queue flight records. Draw
 * methods later turn each start time into a fading pulse with timedPulse and drive spring states
 * that offset, scale and decorate items. All state is static and keyed by SlotKey (container id
 * plus slot index), hotbar index or item id string, and most time-limited entries are dropped
 * lazily when read. initialize supplies the config, and rememberSlot must record a slot's position
 * before any flight can start or end there.
 */
package com.drareno.motioncraft.client;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.drareno.motioncraft.client.core.EffectProfile;
import com.drareno.motioncraft.client.core.MotionEngine;
import com.drareno.motioncraft.client.core.MotionEventBus;
import com.drareno.motioncraft.client.core.SlotTracker;
import com.drareno.motioncraft.client.platform.ScreenHooks;
import com.drareno.motioncraft.config.MotionCraftConfig;
import com.drareno.motioncraft.core.MotionMath;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.util.Util;
import net.minecraft.world.Container;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.AbstractCraftingMenu;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.inventory.BlastFurnaceMenu;
import net.minecraft.world.inventory.BrewingStandMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.EnchantmentMenu;
import net.minecraft.world.inventory.FurnaceMenu;
import net.minecraft.world.inventory.ResultSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.inventory.SmithingMenu;
import net.minecraft.world.inventory.SmokerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.jspecify.annotations.Nullable;

/**
 * Only static members and static state that lasts for the client session; none of the maps or
 * lists is synchronized or concurrent.
 */
public final class MotionCraftAnimations {
    /**
     * Edge length in GUI pixels of a slot's item area, used for overlay fills and as the pivot
     * offset (half of it) for every centred scale transform.
     */
    private static final int SLOT_SIZE = 16;
    /**
     * Durations in milliseconds. Each is the window over which timedPulse or a progress ratio runs
     * from 0 to 1, after which the effect stops drawing.
     */
    private static final long HOTBAR_PULSE_MS = 240L;
    private static final long SLOT_CLICK_MS = 230L;
    private static final long SLOT_RELEASE_MS = 190L;
    private static final long SLOT_DROP_MS = 280L;
    private static final long SLOT_UPDATE_MS = 280L;
    private static final long SLOT_DISCOVERY_MS = 900L;
    private static final long SLOT_RARE_DISCOVERY_MS = 1050L;
    private static final long SLOT_FULL_MS = 360L;
    private static final long SLOT_RESULT_MS = 360L;
    private static final long SLOT_EQUIP_MS = 420L;
    private static final long SLOT_PERSONALITY_MS = 430L;
    private static final long SCREEN_OPEN_MS = 210L;
    /**
     * Per-slot stagger of the container reveal. The slot index is capped at 54, so the largest
     * delay is 216 ms before the 190 ms reveal itself.
     */
    private static final long SLOT_REVEAL_STEP_MS = 4L;
    private static final long SLOT_REVEAL_MS = 190L;
    private static final long FLIGHT_MS = 260L;
    private static final long HUD_FLIGHT_MS = 420L;
    private static final long WORLD_PICKUP_FLIGHT_MS = 720L;
    /**
     * Subtracted from a pickup flight's length so that the hotbar landing starts before the flight
     * ends: a 720 ms flight lands from 435 ms on.
     */
    private static final long HOTBAR_LANDING_DELAY_MS = 285L;
    private static final long HOTBAR_LANDING_MS = 520L;
    private static final long HOTBAR_DISCOVERY_SHINE_MS = 980L;
    private static final long HOTBAR_PRESENCE_BLOOM_MS = 1180L;
    private static final long HOTBAR_SELECTOR_ECHO_MS = 320L;
    private static final long CARRIED_LIFT_MS = 155L;
    private static final long TOOLTIP_ENTER_MS = 170L;
    /**
     * Windows in which a discovery, pickup or hotbar gain still counts as recent when a later slot
     * update or pickup is matched against it by item id.
     */
    private static final long RECENT_DISCOVERY_MS = 2200L;
    private static final long RECENT_PICKUP_MS = 1400L;
    private static final long RECENT_HOTBAR_GAIN_MS = 650L;
    private static final long CROSSHAIR_PULSE_MS = 210L;
    private static final long XP_PULSE_MS = 360L;
    private static final float HOTBAR_SMOOTHING = 15.0F;
    /**
     * Fraction of the remaining gap that updateHoverAlpha closes on each call, so hover fading
     * depends on call rate, not on elapsed time.
     */
    private static final float HOVER_RESPONSE = 0.14F;
    private static final float XP_SMOOTHING = 12.0F;
    /**
     * Base spring constants for slot motion. Callers scale stiffness by springStrength and lower
     * it for heavier profiles, and they raise damping with weight.
     */
    private static final float SLOT_SPRING_STIFFNESS = 86.0F;
    private static final float SLOT_SPRING_DAMPING = 15.0F;

    /**
     * The event bus is built on the same engine and slot tracker used here, so events it receives
     * share their state.
     */
    private static final MotionEngine ENGINE = new MotionEngine();
    private static final SlotTracker SLOT_TRACKER = new SlotTracker();
    private static final MotionEventBus EVENTS = new MotionEventBus(ENGINE, SLOT_TRACKER);
    /**
     * Null until initialize runs; every config-backed helper below then falls back to a fixed
     * default.
     */
    private static MotionCraftConfig config;

    /**
     * Hotbar selector spring: hotbarPosition is a fractional slot index that chases hotbarTarget
     * with hotbarVelocity, in slots per second.
     */
    private static boolean hotbarInitialized;
    private static float hotbarPosition;
    private static float hotbarVelocity;
    private static int hotbarTarget;
    private static long hotbarPulseAt;
    private static long hotbarLastFrameAt;
    /**
     * Keyed by object identity, so two screen instances never share an entry; onScreenChanged
     * leaves at most one entry.
     */
    private static final IdentityHashMap<Screen, Long> SCREEN_OPEN_TIMES = new IdentityHashMap<>();
    /**
     * Smoothed hover amount per slot in 0..1, written by drawSlotBack and read by
     * slotMotionTargets.
     */
    private static final Map<SlotKey, Float> HOVER_ALPHA = new HashMap<>();
    /**
     * Pulse start times per slot. A start may lie in the future (for example a release 72 ms after
     * a click), and timedPulse returns 0 until it is reached.
     */
    private static final Map<SlotKey, Long> CLICK_PULSES = new HashMap<>();
    private static final Map<SlotKey, Long> RELEASE_PULSES = new HashMap<>();
    private static final Map<SlotKey, Long> DROP_PULSES = new HashMap<>();
    private static final Map<SlotKey, Long> UPDATE_PULSES = new HashMap<>();
    private static final Map<SlotKey, Long> DISCOVERY_PULSES = new HashMap<>();
    private static final Map<SlotKey, Long> RARE_DISCOVERY_PULSES = new HashMap<>();
    private static final Map<SlotKey, Long> FULL_STACK_PULSES = new HashMap<>();
    private static final Map<SlotKey, Long> RESULT_PULSES = new HashMap<>();
    private static final Map<SlotKey, Long> EQUIP_PULSES = new HashMap<>();
    private static final Map<SlotKey, Long> PERSONALITY_PULSES = new HashMap<>();
    /**
     * Spring state per slot. The whole map is cleared once it holds more than 768 entries, or when
     * SLOT_POSITIONS passes 512.
     */
    private static final Map<SlotKey, SlotMotionState> SLOT_MOTIONS = new HashMap<>();
    /**
     * Slot coordinates as reported by Slot.x and Slot.y, recorded by rememberSlot and used as the
     * start and end points of inventory flights.
     */
    private static final Map<SlotKey, SlotPosition> SLOT_POSITIONS = new HashMap<>();
    /**
     * Copy of the last stack seen in each slot. analyzeSlotChange diffs against it to tell new
     * items, count changes and first sightings apart.
     */
    private static final Map<SlotKey, ItemStack> LAST_KNOWN_STACKS = new HashMap<>();
    /**
     * Time each container screen opened, by container id, used for the staggered slot reveal.
     */
    private static final Map<Integer, Long> CONTAINER_REVEAL_TIMES = new HashMap<>();
    private static final Map<Integer, ContainerPersonality> CONTAINER_PERSONALITIES = new HashMap<>();
    /**
     * Item-id keyed timestamps that let a later slot update recognise an item that was just
     * discovered or picked up.
     */
    private static final Map<String, Long> RECENT_DISCOVERIES = new HashMap<>();
    private static final Map<String, Long> RECENT_RARE_DISCOVERIES = new HashMap<>();
    private static final Map<String, Long> RECENT_PICKUPS = new HashMap<>();
    /**
     * Pickups that already flew straight to a hotbar slot. A matching slot update then schedules
     * only a landing instead of a second flight.
     */
    private static final Map<String, DirectHotbarPickup> DIRECT_HOTBAR_PICKUPS = new HashMap<>();
    /**
     * Hotbar gains seen in slot updates, by item id. A pickup within 650 ms uses the gain's slot
     * as its flight target.
     */
    private static final Map<String, RecentHotbarGain> RECENT_HOTBAR_GAINS = new HashMap<>();
    /**
     * At most one landing per hotbar index 0..8; scheduling another for the same slot replaces the
     * first.
     */
    private static final Map<Integer, HotbarLanding> HOTBAR_PICKUP_LANDINGS = new HashMap<>();
    private static final Map<Integer, Long> HOTBAR_DISCOVERY_SHINES = new HashMap<>();
    private static final List<FlyingItem> FLYING_ITEMS = new ArrayList<>();
    private static final List<FallingItem> FALLING_ITEMS = new ArrayList<>();
    private static final List<HudFlyingItem> HUD_FLYING_ITEMS = new ArrayList<>();
    /**
     * Capped list: addHotbarPresenceBloom removes the oldest entry once the size passes 18, so it
     * holds at most 19.
     */
    private static final List<HotbarPresenceBloom> HOTBAR_PRESENCE_BLOOMS = new ArrayList<>();
    private static final List<HotbarSelectorEcho> HOTBAR_SELECTOR_ECHOS = new ArrayList<>();
    /**
     * Most recent hotbar gain of any item, for pickups whose item is unknown.
     */
    private static @Nullable RecentHotbarGain latestHotbarGain;
    /**
     * Only one pending move is tracked; a newer movement click overwrites the older one.
     */
    private static @Nullable PendingTransfer pendingTransfer;
    private static long crosshairActionPulseAt;
    private static long crosshairBreakPulseAt;
    /**
     * A negative value means the XP bar has not been drawn yet, and the first draw snaps it to the
     * real width.
     */
    private static float animatedXpPixels = -1.0F;
    private static long xpLastFrameAt;
    private static long xpPulseAt;
    /**
     * Starts at -1 so the first experience update records a baseline without pulsing.
     */
    private static int lastTotalExperience = -1;
    /**
     * Cursor motion from the last carried-item draw, reused for the decoration pass so the count
     * text moves with the item.
     */
    private static MotionEngine.CursorMotion lastCarriedMotion;
    private static @Nullable CarriedLift carriedLift;
    private static int lastCarriedContainerId;
    private static int lastCarriedX;
    private static int lastCarriedY;
    private static long lastCarriedAt;
    /**
     * Tooltip follow state; it resets when the hovered item id changes or frames stop for more
     * than 260 ms.
     */
    private static @Nullable String lastTooltipItemId;
    private static float tooltipX;
    private static float tooltipY;
    private static long tooltipShownAt;
    private static long tooltipLastFrameAt;
    /**
     * Throttles the hotbar impulse from block breaking to one per 82 ms.
     */
    private static long lastBreakHotbarImpulseAt;

    private MotionCraftAnimations() {
    }

    /**
     * Stores the config and passes it to the engine; call this before any animation call so
     * config-backed settings apply.
     */
    public static void initialize(MotionCraftConfig loadedConfig) {
        config = loadedConfig;
        ENGINE.initialize(loadedConfig);
    }

    /**
     * Seeds the selector spring only on the first call, placing it directly on that slot without
     * animating; later calls do nothing.
     */
    public static void observeHotbarSlot(int selectedSlot) {
        if (!hotbarInitialized) {
            hotbarInitialized = true;
            hotbarPosition = selectedSlot;
            hotbarTarget = selectedSlot;
            hotbarLastFrameAt = now();
        }
    }

    /**
     * Adds a fading echo (at most 6 are kept) and kicks the spring toward the new slot. The kick
     * is clamped to three slots: 0→8 gives 3 × 1.85 = +5.55 slots/s. The target and pulse time are
     * set even when motion is off or the slot is unchanged.
     */
    public static void onHotbarSelected(int previousSlot, int selectedSlot) {
        observeHotbarSlot(previousSlot);
        if (previousSlot != selectedSlot && motionScale() > 0.01F) {
            long time = now();
            HOTBAR_SELECTOR_ECHOS.add(new HotbarSelectorEcho(previousSlot, selectedSlot, time));
            if (HOTBAR_SELECTOR_ECHOS.size() > 6) {
                HOTBAR_SELECTOR_ECHOS.remove(0);
            }
            hotbarVelocity += Mth.clamp(selectedSlot - previousSlot, -3, 3) * 1.85F;
        }
        hotbarTarget = selectedSlot;
        hotbarPulseAt = now();
    }

    /**
     * Advances the selector spring by the time since the last frame and returns the fractional
     * slot to draw at. With motion off it snaps and clears velocity.
     */
    public static float currentHotbarSlot(int selectedSlot) {
        observeHotbarSlot(selectedSlot);
        if (motionScale() <= 0.01F) {
            hotbarPosition = selectedSlot;
            hotbarVelocity = 0.0F;
            return hotbarPosition;
        }
        hotbarTarget = selectedSlot;
        long time = now();
        // The frame step is capped at 50 ms, so a stall or pause cannot throw the spring far off
        // target in one step.
        float deltaSeconds = hotbarLastFrameAt == 0L
            ? 1.0F / 60.0F
            : Mth.clamp((time - hotbarLastFrameAt) / 1000.0F, 0.0F, 0.05F);
        hotbarLastFrameAt = time;
        float distance = hotbarTarget - hotbarPosition;
        // Snapping once both distance and speed are tiny stops the spring from creeping forever at
        // sub-pixel amounts.
        if (Math.abs(distance) < 0.002F && Math.abs(hotbarVelocity) < 0.025F) {
            hotbarPosition = hotbarTarget;
            hotbarVelocity = 0.0F;
        } else {
            float stiffness = 98.0F * springStrength();
            float damping = 18.5F;
            hotbarVelocity = springVelocity(hotbarPosition, hotbarVelocity, hotbarTarget, stiffness, damping, deltaSeconds);
            hotbarPosition += hotbarVelocity * deltaSeconds;
            // Allows an overshoot of 0.35 slot past either end slot but no more.
            hotbarPosition = Mth.clamp(hotbarPosition, -0.35F, 8.35F);
        }
        return hotbarPosition;
    }

    /**
     * Draws the hotbar selector at its animated position, plus an echo, a short white flash after
     * selection, a trailing ghost while it travels, and a small pop in scale. Without hotbar
     * effects it draws the plain sprite.
     */
    public static void drawHotbarSelection(GuiGraphicsExtractor graphics, RenderPipeline pipeline, Identifier sprite, int x, int y, int width, int height, int selectedSlot) {
        if (!ENGINE.hotbarEffects()) {
            graphics.blitSprite(pipeline, sprite, x, y, width, height);
            return;
        }
        float animatedSlot = currentHotbarSlot(selectedSlot);
        // The caller's x is for the selected slot. Removing selectedSlot × 20 gives slot 0's x;
        // for example x 100, slot 3, animated 2.5 gives baseX 40 and drawX 90.
        int baseX = x - selectedSlot * 20;
        int drawX = Math.round(baseX + animatedSlot * 20.0F);
        float pulse = timedPulse(hotbarPulseAt, HOTBAR_PULSE_MS);
        float motion = motionScale();
        drawHotbarSelectorEcho(graphics, pipeline, sprite, baseX, y, width, height, motion);
        if (pulse > 0.0F && motion > 0.0F) {
            int alpha = Math.round(28.0F * pulse * motion);
            graphics.fill(drawX - 1, y - 1, drawX + width + 1, y + height + 1, argb(alpha, 255, 255, 255));
        }
        float distance = animatedSlot - selectedSlot;
        if (Math.abs(distance) > 0.035F && motion > 0.0F) {
            // The ghost sits 28% of the remaining distance further from the target, on the side
            // the selector is coming from.
            int trailX = Math.round(baseX + (animatedSlot + distance * 0.28F) * 20.0F);
            // Opacity grows with distance and speed up to a 0.30 ceiling; at distance 0.8 and zero
            // velocity it is 0.5 × 0.30 = 0.15.
            float trailAlpha = Mth.clamp(Math.abs(distance) / 1.6F + Math.abs(hotbarVelocity) * 0.035F, 0.0F, 1.0F) * 0.30F * motion;
            graphics.blitSprite(pipeline, sprite, trailX, y, width, height, trailAlpha);
        }
        float scale = 1.0F + pulse * 0.045F * motion;
        drawScaledSprite(graphics, pipeline, sprite, drawX, y, width, height, scale);
    }

    public static void onScreenChanged(@Nullable Screen screen) {
        // Only the screen now shown can be opening, so entries of screens that were closed or
        // never drawn before their opening ended are dropped here.
        SCREEN_OPEN_TIMES.clear();
        if (screen == null) {
            return;
        }
        // Reveal time and personality are stored by container id and overwritten when a container
        // with the same id opens again.
        long time = now();
        SCREEN_OPEN_TIMES.put(screen, time);
        if (screen instanceof AbstractContainerScreen<?> containerScreen) {
            AbstractContainerMenu menu = containerScreen.getMenu();
            CONTAINER_REVEAL_TIMES.put(menu.containerId, time);
            CONTAINER_PERSONALITIES.put(menu.containerId, personalityFor(menu));
        }
    }

    /**
     * Pushes a pose matrix for the opening unfold of a screen and returns true only when it did,
     * so the caller must pop exactly when this returns true. Container screens squash more
     * vertically than other screens.
     */
    public static boolean pushScreenTransform(Screen screen, GuiGraphicsExtractor graphics, int width, int height) {
        float motion = motionScale();
        if (motion <= 0.01F) {
            return false;
        }
        Long started = SCREEN_OPEN_TIMES.get(screen);
        if (started == null) {
            return false;
        }
        // A progress of 0 (first frame in the same millisecond) and anything from 1 upward draw
        // untransformed; once finished, the entry is removed so later frames return early.
        float progress = (now() - started) / (float) SCREEN_OPEN_MS;
        if (progress <= 0.0F || progress >= 1.0F) {
            if (progress >= 1.0F) {
                SCREEN_OPEN_TIMES.remove(screen);
            }
            return false;
        }
        float eased = easeOutCubic(Mth.clamp(progress, 0.0F, 1.0F));
        boolean container = screen instanceof AbstractContainerScreen<?>;
        float unfold = 1.0F - eased;
        // With unfold 0.5 and full motion, a container draws at 0.991 × 0.977 scale and 1.1 px
        // lower, around the screen centre.
        float scaleX = 1.0F - unfold * (container ? 0.018F : 0.006F) * motion;
        float scaleY = 1.0F - unfold * (container ? 0.046F : 0.006F) * motion;
        float yOffset = unfold * (container ? 2.2F : 2.0F) * motion;
        graphics.pose().pushMatrix();
        graphics.pose().translate(width * 0.5F, height * 0.5F + yOffset);
        graphics.pose().scale(scaleX, scaleY);
        graphics.pose().translate(-width * 0.5F, -height * 0.5F);
        return true;
    }

    /**
     * Records the slot's position for flight targets. Past 512 remembered positions, both
     * positions and spring states are wiped and rebuilt as slots are drawn again.
     */
    public static void rememberSlot(int containerId, Slot slot) {
        SlotKey key = key(containerId, slot.index);
        SLOT_TRACKER.remember(containerId, slot);
        SLOT_POSITIONS.put(key, new SlotPosition(slot.x, slot.y));
        if (SLOT_POSITIONS.size() > 512) {
            SLOT_POSITIONS.clear();
            SLOT_MOTIONS.clear();
        }
    }

    /**
     * Reacts to a click on a slot. It always starts a press and a release pulse. Depending on the
     * input it starts a lift from the slot, a drop onto it, a thrown item falling from it, a
     * number-key swap flight, or a pending transfer that a later slot update completes.
     */
    public static void onSlotClick(int containerId, Slot slot, ContainerInput input, int button, int screenLeft, int screenTop) {
        SlotKey key = key(containerId, slot.index);
        long time = now();
        ItemStack carried = currentCarriedStack(containerId);
        ItemStack stack = slot.getItem();
        CLICK_PULSES.put(key, time);
        RELEASE_PULSES.put(key, time + 72L);
        // If the slot is empty the impulse is weighted by the carried stack, so the spring reacts
        // to the item actually involved.
        pushSlotImpulse(key, stack.isEmpty() ? carried : stack, -0.95F, 7.5F, horizontalImpulse(slot.index, 2.8F));
        if (input == ContainerInput.PICKUP) {
            if (carried.isEmpty() && !stack.isEmpty()) {
                // Lift starts at the slot's screen position (screen origin plus slot offset) and
                // carries a one-item copy, so later item checks ignore the count.
                carriedLift = new CarriedLift(containerId, stack.copyWithCount(1), screenLeft + slot.x, screenTop + slot.y, time);
            } else if (!carried.isEmpty()) {
                DROP_PULSES.put(key, time + 42L);
                pushSlotImpulse(key, carried, 0.65F, -10.0F, horizontalImpulse(slot.index, 2.2F));
            }
        }
        if (!stack.isEmpty() && input == ContainerInput.THROW) {
            SlotPosition position = SLOT_POSITIONS.get(key);
            if (position != null) {
                // Nothing falls if rememberSlot never saw this slot.
                FALLING_ITEMS.add(new FallingItem(containerId, stack.copyWithCount(1), position.x, position.y, time, 520L));
            }
        }
        if (input == ContainerInput.SWAP && button >= 0 && button < 9) {
            animateNumberKeySwap(containerId, slot, button, time);
            DROP_PULSES.put(key, time + 70L);
        }
        if (!stack.isEmpty() && isMovementInput(input)) {
            // The recorded stack is capped at one full stack, and its from-coordinates are
            // slot-local like SLOT_POSITIONS.
            pendingTransfer = new PendingTransfer(containerId, slot.index, stack.copyWithCount(Math.min(stack.getCount(), stack.getMaxStackSize())), slot.x, slot.y, time);
        }
    }

    /**
     * On taking a crafting result, flies one copy of each occupied grid ingredient to the result
     * slot. Sources further than √8500 ≈ 92 px are skipped, and at most 9 flights start. A source
     * 60 px right and 60 px up (7200) flies; one at 70, 70 (9800) does not.
     */
    public static void onCraftResultClicked(AbstractContainerMenu menu, Slot resultSlot) {
        if (!(resultSlot instanceof ResultSlot) || !resultSlot.hasItem() || !(menu instanceof AbstractCraftingMenu craftingMenu)) {
            return;
        }
        long time = now();
        SlotKey resultKey = key(menu.containerId, resultSlot.index);
        RESULT_PULSES.put(resultKey, time);
        int flows = 0;
        for (Slot source : craftingMenu.getInputGridSlots()) {
            if (source == resultSlot || !source.hasItem()) {
                continue;
            }
            int dx = source.x - resultSlot.x;
            int dy = source.y - resultSlot.y;
            if (dx * dx + dy * dy > 8500) {
                continue;
            }
            FLYING_ITEMS.add(new FlyingItem(menu.containerId, source.getItem().copyWithCount(1), source.x, source.y, resultSlot.x, resultSlot.y, time, FLIGHT_MS));
            if (++flows >= 9) {
                break;
            }
        }
    }

    /**
     * Negative slot indexes are ignored.
     */
    public static void onContainerSlotUpdated(int containerId, int slotIndex, ItemStack stack) {
        if (slotIndex < 0) {
            return;
        }
        analyzeSlotChange(containerId, slotIndex, stack, true);
    }

    /**
     * Full content syncs run with animate false. They refresh the last-known stacks and can still
     * complete a pending transfer, but they start no pulses and record no hotbar gain.
     */
    public static void onContainerContentUpdated(int containerId, List<ItemStack> stacks) {
        for (int slotIndex = 0; slotIndex < stacks.size(); slotIndex++) {
            analyzeSlotChange(containerId, slotIndex, stacks.get(slotIndex), false);
        }
    }

    /**
     * Finds where a player inventory slot appears in the open container screen. If it is not
     * shown, or no container screen is open, it falls back to the player's own menu (container 0)
     * through inventoryMenuSlot.
     */
    public static void onPlayerInventorySlotUpdated(int inventorySlot, ItemStack stack) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player != null && ScreenHooks.current(minecraft) instanceof AbstractContainerScreen<?> screen) {
            int visibleSlot = visiblePlayerInventorySlot(screen, minecraft.player.getInventory(), inventorySlot);
            if (visibleSlot >= 0) {
                analyzeSlotChange(screen.getMenu().containerId, visibleSlot, stack, true);
                return;
            }
        }
        analyzeSlotChange(0, inventoryMenuSlot(inventorySlot), stack, true);
    }

    /**
     * Compares the new stack with the last one recorded for this slot and starts every matching
     * effect: update, drop, equip, personality, discovery and pickup pulses, merge flights,
     * full-stack pulses and pending-transfer flights. It then stores a copy of the new stack.
     */
    private static void analyzeSlotChange(int containerId, int slotIndex, ItemStack stack, boolean animate) {
        long time = now();
        SlotKey key = key(containerId, slotIndex);
        ItemStack previous = LAST_KNOWN_STACKS.getOrDefault(key, ItemStack.EMPTY);
        // A slot seen for the first time has no previous entry, so meaningfulChange is false and
        // its first observation never pulses.
        boolean hadPrevious = LAST_KNOWN_STACKS.containsKey(key);
        // For example, 10 cobblestone becoming 12 cobblestone is the same stack with a count
        // change, while empty becoming dirt is an item change.
        boolean sameStack = !previous.isEmpty() && !stack.isEmpty() && ItemStack.isSameItemSameComponents(previous, stack);
        boolean itemChanged = previous.isEmpty() != stack.isEmpty() || (!previous.isEmpty() && !stack.isEmpty() && !sameStack);
        boolean countChanged = sameStack && previous.getCount() != stack.getCount();
        boolean meaningfulChange = hadPrevious && (itemChanged || countChanged);
        // True when a hotbar slot of the player's menu grows a stack that was not full, the case
        // where a pickup merged into it.
        boolean hotbarPickupMerge = isHotbarMenuSlot(containerId, slotIndex)
            && hadPrevious
            && sameStack
            && stack.getCount() > previous.getCount()
            && previous.getCount() < previous.getMaxStackSize();
        if (animate && meaningfulChange) {
            UPDATE_PULSES.put(key, time);
            if (!stack.isEmpty() && (itemChanged || stack.getCount() > previous.getCount())) {
                DROP_PULSES.put(key, time);
                RELEASE_PULSES.put(key, time + 82L);
            }
            // Upward kick strength: 12 for empty→filled, 10 for a different item, 7 for a count
            // change or emptying.
            float yImpulse = (!stack.isEmpty() && itemChanged) ? -10.0F : -7.0F;
            if (!stack.isEmpty() && previous.isEmpty()) {
                yImpulse = -12.0F;
            }
            pushSlotImpulse(key, stack, itemChanged ? 0.82F : 0.48F, yImpulse, horizontalImpulse(slotIndex, itemChanged ? 4.2F : 2.6F));
            if (!stack.isEmpty() && isEquipmentSlot(containerId, slotIndex)) {
                EQUIP_PULSES.put(key, time);
                pushSlotImpulse(key, stack, 0.55F, 12.0F, 0.0F);
                EVENTS.equipmentChanged(containerId, slotIndex, stack);
            }
            if (!stack.isEmpty() && personalityFor(containerId) != ContainerPersonality.NONE) {
                PERSONALITY_PULSES.put(key, time);
            }
        }
        // Without a config there is no item id, so the gain, discovery and pickup effects below
        // are skipped.
        String itemId = config == null ? null : config.idOf(stack);
        if (animate && itemId != null && isHotbarMenuSlot(containerId, slotIndex) && isHotbarGain(hadPrevious, sameStack, itemChanged, previous, stack)) {
            // Stores a one-stack-capped copy with count at least 1, plus the hotbar index 0..8,
            // for onItemPickedUp to aim at.
            RecentHotbarGain gain = new RecentHotbarGain(itemId, stack.copyWithCount(Math.max(1, Math.min(stack.getCount(), stack.getMaxStackSize()))), hotbarIndex(slotIndex), time);
            RECENT_HOTBAR_GAINS.put(itemId, gain);
            latestHotbarGain = gain;
        }
        if (animate && itemId != null) {
            // Discovery pulses fire only if onItemPickedUp or onUnknownItemPickedUp marked this id
            // discovered within the last 2200 ms.
            if (isRecentDiscovery(itemId, time)) {
                DISCOVERY_PULSES.put(key, time);
                pushSlotImpulse(key, stack, 1.05F, -18.0F, horizontalImpulse(slotIndex, 5.0F));
                EVENTS.discovery(containerId, slotIndex, stack, 0.62F);
                if (isHotbarMenuSlot(containerId, slotIndex)) {
                    HOTBAR_DISCOVERY_SHINES.put(hotbarIndex(slotIndex), time);
                }
                if (isRecentRareDiscovery(itemId, time)) {
                    RARE_DISCOVERY_PULSES.put(key, time);
                    pushSlotImpulse(key, stack, 1.35F, -22.0F, horizontalImpulse(slotIndex, 7.0F));
                    EVENTS.discovery(containerId, slotIndex, stack, 1.0F);
                }
            }
            if (isRecentPickup(itemId, time)) {
                DirectHotbarPickup directPickup = recentDirectHotbarPickup(itemId, time);
                // A pickup already flown to this very hotbar slot only gets its landing, timed
                // from the original flight's start; any other slot gets a fresh fly-in.
                if (directPickup != null && isHotbarMenuSlot(containerId, slotIndex) && directPickup.hotbarSlot == hotbarIndex(slotIndex)) {
                    scheduleHotbarLanding(directPickup.hotbarSlot, stack, directPickup.startTime, WORLD_PICKUP_FLIGHT_MS);
                } else {
                    animatePickupFlyIn(containerId, slotIndex, stack, time, hotbarPickupMerge);
                }
            }
        }
        if (animate && hadPrevious && sameStack && stack.getCount() > previous.getCount()) {
            // Strength grows 0.05 per added item and is clamped to 0.4..1.0: +1 gives 0.4, +5
            // gives 0.6, +13 or more gives 1.0.
            EVENTS.stackMerge(containerId, slotIndex, stack, Mth.clamp(0.35F + (stack.getCount() - previous.getCount()) * 0.05F, 0.4F, 1.0F));
            pushSlotImpulse(key, stack, 0.72F, -12.0F, horizontalImpulse(slotIndex, 4.0F));
            animateStackMerge(containerId, slotIndex, stack, stack.getCount() - previous.getCount(), time);
        }
        // Fires when a stackable reaches its max, unless the same item was already full. Since
        // sameStack is false with no known previous stack, a full stack seen first in an animated
        // update also pulses.
        if (animate && !stack.isEmpty() && stack.getMaxStackSize() > 1 && stack.getCount() >= stack.getMaxStackSize()
            && (!sameStack || previous.getCount() < previous.getMaxStackSize())) {
            FULL_STACK_PULSES.put(key, time);
            pushSlotImpulse(key, stack, 0.85F, -10.0F, 0.0F);
        }
        // A pending quick-move, swap or collect is consumed by the first update in the same
        // container at a different slot that changes it to hold the moved item. The flight is
        // added only if this happens within 450 ms and the target position is known. The pending
        // transfer is cleared either way.
        if (pendingTransfer != null && pendingTransfer.containerId == containerId && pendingTransfer.sourceSlot != slotIndex && !stack.isEmpty()
            && (itemChanged || countChanged) && ItemStack.isSameItemSameComponents(pendingTransfer.stack, stack)) {
            SlotPosition target = SLOT_POSITIONS.get(key);
            if (target != null && time - pendingTransfer.startTime < 450L) {
                FLYING_ITEMS.add(new FlyingItem(containerId, pendingTransfer.stack.copy(), pendingTransfer.fromX, pendingTransfer.fromY, target.x, target.y, time, FLIGHT_MS));
            }
            pendingTransfer = null;
        }
        // Stored last so that every check above compares against the earlier value.
        LAST_KNOWN_STACKS.put(key, stack.copy());
    }

    /**
     * NaN coordinates fail the finite check in pickupSourceFromWorld, so the flight starts near
     * the screen centre.
     */
    public static void onItemPickedUp(ItemStack stack, int amount) {
        onItemPickedUp(stack, amount, Double.NaN, Double.NaN, Double.NaN);
    }

    /**
     * Handles a world pickup. It records the pickup by id, picks the target hotbar slot from a
     * gain seen within 650 ms or else a predicted slot, and flies the item to it only when no
     * screen is open. The first pickup that config.markDiscovered accepts also marks the item
     * discovered and, for a direct hotbar flight, adds a discovery shine and bloom.
     */
    public static void onItemPickedUp(ItemStack stack, int amount, double worldX, double worldY, double worldZ) {
        if (config == null || stack.isEmpty()) {
            return;
        }
        long time = now();
        // Shown count is the amount clamped to 1..stack count.
        ItemStack picked = stack.copyWithCount(Math.max(1, Math.min(amount, stack.getCount())));
        PickupSource source = pickupSourceFromWorld(worldX, worldY, worldZ);
        String pickupId = config.idOf(picked);
        int directHotbarSlot = -1;
        if (pickupId != null) {
            RECENT_PICKUPS.put(pickupId, time);
            RecentHotbarGain recentGain = recentHotbarGain(pickupId, time);
            int hotbarSlot = recentGain == null ? predictedHotbarPickupSlot(picked) : recentGain.hotbarSlot;
            if (hotbarSlot >= 0 && ScreenHooks.current(Minecraft.getInstance()) == null) {
                animateWorldPickupToHotbar(picked, hotbarSlot, time, source);
                DIRECT_HOTBAR_PICKUPS.put(pickupId, new DirectHotbarPickup(hotbarSlot, time));
                directHotbarSlot = hotbarSlot;
            }
        }
        if (config.markDiscovered(picked)) {
            String id = config.idOf(picked);
            if (id != null) {
                RECENT_DISCOVERIES.put(id, time);
                if (isRareItem(id)) {
                    RECENT_RARE_DISCOVERIES.put(id, time);
                }
                if (directHotbarSlot >= 0) {
                    HOTBAR_DISCOVERY_SHINES.put(directHotbarSlot, time);
                    // The bloom is set for 120 ms before the nominal 720 ms end; the tuned flight
                    // length can differ from that.
                    addHotbarPresenceBloom(picked, directHotbarSlot, time + WORLD_PICKUP_FLIGHT_MS - 120L, 1.0F, true);
                }
            }
        }
    }

    /**
     * For a pickup whose item is unknown, reuses the most recent hotbar gain within 650 ms as the
     * item and target. Nothing happens while a screen is open or when there is no such gain.
     */
    public static void onUnknownItemPickedUp(int amount) {
        if (config == null) {
            return;
        }
        long time = now();
        RecentHotbarGain gain = recentLatestHotbarGain(time);
        if (gain == null || ScreenHooks.current(Minecraft.getInstance()) != null) {
            return;
        }
        ItemStack picked = gain.stack.copyWithCount(Math.max(1, Math.min(amount, gain.stack.getCount())));
        RECENT_PICKUPS.put(gain.itemId, time);
        animateWorldPickupToHotbar(picked, gain.hotbarSlot, time);
        DIRECT_HOTBAR_PICKUPS.put(gain.itemId, new DirectHotbarPickup(gain.hotbarSlot, time));
        if (config.markDiscovered(picked)) {
            RECENT_DISCOVERIES.put(gain.itemId, time);
            if (isRareItem(gain.itemId)) {
                RECENT_RARE_DISCOVERIES.put(gain.itemId, time);
            }
            HOTBAR_DISCOVERY_SHINES.put(gain.hotbarSlot, time);
            addHotbarPresenceBloom(picked, gain.hotbarSlot, time + WORLD_PICKUP_FLIGHT_MS - 120L, 1.0F, true);
        }
    }

    /**
     * Draws the effects behind a slot's item in layers, from reveal veil and container material up
     * to personality pulse. Each pulse is read once at the top. This is also where HOVER_ALPHA is
     * advanced, and slotMotionTargets reads that value.
     */
    public static void drawSlotBack(GuiGraphicsExtractor graphics, int containerId, Slot slot, boolean hovered, ItemStack carried) {
        if (!ENGINE.containerEffects()) {
            return;
        }
        SlotKey key = key(containerId, slot.index);
        float hover = updateHoverAlpha(key, hovered);
        // Allows hover above 1 when the config's hover intensity is greater than 1, up to 1.65.
        float hoverMotion = Mth.clamp(hover * hoverIntensity(), 0.0F, 1.65F);
        float motion = motionScale();
        float reveal = slotReveal(containerId, slot.index);
        int x = slot.x;
        int y = slot.y;
        EffectProfile slotProfile = EffectProfile.of(slot.getItem());
        float update = timedPulse(UPDATE_PULSES.get(key), SLOT_UPDATE_MS);
        float click = timedPulse(CLICK_PULSES.get(key), SLOT_CLICK_MS);
        float release = timedPulse(RELEASE_PULSES.get(key), SLOT_RELEASE_MS);
        float drop = timedPulse(DROP_PULSES.get(key), SLOT_DROP_MS);
        float discovery = timedPulse(DISCOVERY_PULSES.get(key), SLOT_DISCOVERY_MS);
        float rarePulse = timedPulse(RARE_DISCOVERY_PULSES.get(key), SLOT_RARE_DISCOVERY_MS);
        float full = timedPulse(FULL_STACK_PULSES.get(key), SLOT_FULL_MS);
        float equip = timedPulse(EQUIP_PULSES.get(key), SLOT_EQUIP_MS);
        float personality = timedPulse(PERSONALITY_PULSES.get(key), SLOT_PERSONALITY_MS);

        if (reveal < 0.98F && motion > 0.0F) {
            // White veil that fades as the slot reveals; at reveal 0.5 and full motion its alpha
            // is 11.
            graphics.fill(x, y, x + SLOT_SIZE, y + SLOT_SIZE, argb(Math.round((1.0F - reveal) * 22.0F * motion), 255, 255, 255));
        }
        ContainerPersonality containerPersonality = personalityFor(containerId);
        drawContainerMaterial(graphics, containerPersonality, x, y, hoverMotion, personality, motion);
        drawContainerAtmosphere(graphics, containerPersonality, x, y, slot.index, slot.hasItem() || slot instanceof ResultSlot, motion);
        drawTactileSlotCue(graphics, slotProfile, x, y, hover, click, release, drop, motion);
        drawItemPresence(graphics, slotProfile, x, y, hoverMotion, click, update, discovery, rarePulse, equip, motion);
        if (hover > 0.01F) {
            graphics.fill(x, y, x + SLOT_SIZE, y + SLOT_SIZE, argb(Math.round(10.0F * hover), 255, 255, 255));
            drawSlotCorners(graphics, x - 1, y - 1, SLOT_SIZE + 2, argb(Math.round(58.0F * hover), 255, 255, 255));
        }
        // Highlights slots whose stack could merge with the carried stackable item, with a slow
        // sine drift offset per slot index.
        if (isMatchingStack(carried, slot.getItem())) {
            float drift = (Mth.sin(now() / 230.0F + slot.index * 0.41F) * 0.5F + 0.5F) * 0.18F;
            float match = (0.28F + drift + hover * 0.18F) * motion;
            int color = EffectProfile.of(carried).primaryColor();
            graphics.fill(x + 1, y + 1, x + SLOT_SIZE - 1, y + SLOT_SIZE - 1, withAlpha(color, Math.round(match * 7.0F)));
            drawSlotCorners(graphics, x - 1, y - 1, SLOT_SIZE + 2, withAlpha(color, Math.round(match * 34.0F)));
            graphics.fill(x + 4, y + SLOT_SIZE, x + SLOT_SIZE - 4, y + SLOT_SIZE + 1, withAlpha(color, Math.round(match * 28.0F)));
        }
        float updatePulse = update * motion;
        if (updatePulse > 0.0F) {
            graphics.outline(x - 1, y - 1, SLOT_SIZE + 2, SLOT_SIZE + 2, argb(Math.round(38.0F * updatePulse), 190, 220, 255));
        }
        float clickPulse = click * motion;
        if (clickPulse > 0.0F) {
            graphics.fill(x, y, x + SLOT_SIZE, y + SLOT_SIZE, argb(Math.round(20.0F * clickPulse), 255, 255, 255));
        }
        if (slot.hasItem()) {
            drawInteractionSparkles(graphics, slotProfile, x, y, hoverMotion, click, motion);
        }
        float discoveryPulse = discovery * motion;
        if (discoveryPulse > 0.0F) {
            graphics.fill(x - 2, y - 2, x + SLOT_SIZE + 2, y + SLOT_SIZE + 2, argb(Math.round(14.0F * discoveryPulse), 255, 232, 128));
            graphics.outline(x - 2, y - 2, SLOT_SIZE + 4, SLOT_SIZE + 4, argb(Math.round(78.0F * discoveryPulse), 255, 232, 128));
            drawSlotShine(graphics, x, y, discoveryPulse, argb(255, 255, 244, 176));
        }
        float rare = rarePulse * motion;
        if (rare > 0.0F) {
            int alpha = Math.round(76.0F * rare);
            graphics.outline(x - 3, y - 3, SLOT_SIZE + 6, SLOT_SIZE + 6, argb(alpha, 255, 245, 190));
        }
        float fullPulse = full * motion;
        if (fullPulse > 0.0F) {
            graphics.outline(x - 2, y - 2, SLOT_SIZE + 4, SLOT_SIZE + 4, argb(Math.round(85.0F * fullPulse), 255, 255, 255));
        }
        float equipPulse = equip * motion;
        if (equipPulse > 0.0F) {
            graphics.fill(x - 1, y - 1, x + SLOT_SIZE + 1, y + SLOT_SIZE + 1, argb(Math.round(15.0F * equipPulse), 185, 220, 255));
            graphics.outline(x - 2, y - 2, SLOT_SIZE + 4, SLOT_SIZE + 4, argb(Math.round(70.0F * equipPulse), 210, 235, 255));
        }
        // An occupied result slot keeps a constant 0.12 glow, and a recent craft click adds to it.
        float result = ((slot instanceof ResultSlot && slot.hasItem()) ? 0.12F : 0.0F) + timedPulse(RESULT_PULSES.get(key), SLOT_RESULT_MS);
        result *= motion;
        if (result > 0.0F) {
            graphics.fill(x - 1, y - 1, x + SLOT_SIZE + 1, y + SLOT_SIZE + 1, argb(Math.round(20.0F * result), 170, 255, 205));
            graphics.outline(x - 1, y - 1, SLOT_SIZE + 2, SLOT_SIZE + 2, argb(Math.round(70.0F * result), 170, 255, 205));
        }
        float personalityPulse = personality * motion;
        if (personalityPulse > 0.0F) {
            drawPersonalityPulse(graphics, personalityFor(containerId), x, y, personalityPulse);
        }
    }

    /**
     * Returns the spring scale for the slot's item. The three item getters share one spring, which
     * integrates at most once per millisecond, so calling all three in the same millisecond
     * advances it once.
     */
    public static float itemScale(int containerId, Slot slot, boolean hovered, ItemStack carried) {
        float motion = motionScale();
        if (!ENGINE.containerEffects() || motion <= 0.01F) {
            return 1.0F;
        }
        return slotMotion(containerId, slot, hovered, carried, motion).scale;
    }

    public static float itemYOffset(int containerId, Slot slot, boolean hovered, ItemStack carried) {
        float motion = motionScale();
        if (!ENGINE.containerEffects() || motion <= 0.01F) {
            return 0.0F;
        }
        return slotMotion(containerId, slot, hovered, carried, motion).y;
    }

    public static float itemXOffset(int containerId, Slot slot, boolean hovered, ItemStack carried) {
        float motion = motionScale();
        if (!ENGINE.containerEffects() || motion <= 0.01F) {
            return 0.0F;
        }
        return slotMotion(containerId, slot, hovered, carried, motion).x;
    }

    /**
     * Draws HUD particles, then the carried item inside the cursor transform; the matrix is popped
     * only when one was pushed.
     */
    public static void drawCarriedItem(GuiGraphicsExtractor graphics, int containerId, ItemStack stack, int x, int y) {
        if (motionScale() > 0.01F) {
            ENGINE.renderParticles(graphics, MotionEngine.HUD_CONTAINER);
        }
        boolean transformed = pushCarriedItemTransform(graphics, containerId, stack, x, y, true);
        graphics.item(stack, x, y);
        if (transformed) {
            graphics.pose().popMatrix();
        }
    }

    /**
     * Passes updateMotion false so the cursor motion cached by drawCarriedItem is reused, keeping
     * the count text glued to the item.
     */
    public static void drawCarriedItemDecorations(GuiGraphicsExtractor graphics, int containerId, Font font, ItemStack stack, int x, int y, @Nullable String countText) {
        boolean transformed = pushCarriedItemTransform(graphics, containerId, stack, x, y, false);
        graphics.itemDecorations(font, stack, x, y, countText);
        if (transformed) {
            graphics.pose().popMatrix();
        }
    }

    /**
     * Returns where to draw the tooltip. On a new item, or after a gap over 260 ms, it starts 5 px
     * left and 7 px below the mouse, then eases toward the mouse, with a downward unfold offset
     * that shrinks over 170 ms. Rare profiles follow with smoothing 18 instead of 21 and unfold 9
     * px instead of 6.
     */
    public static TooltipPosition tooltipPosition(ItemStack stack, int mouseX, int mouseY) {
        float motion = motionScale();
        if (!ENGINE.containerEffects() || stack.isEmpty() || motion <= 0.01F) {
            return new TooltipPosition(mouseX, mouseY);
        }
        long time = now();
        String itemId = config == null ? null : config.idOf(stack);
        if (itemId == null) {
            // Falls back to the item's toString when the config gives no id, so hover tracking
            // still tells items apart.
            itemId = stack.getItem().toString();
        }
        if (!itemId.equals(lastTooltipItemId) || time - tooltipLastFrameAt > 260L) {
            lastTooltipItemId = itemId;
            tooltipX = mouseX - 5.0F * motion;
            tooltipY = mouseY + 7.0F * motion;
            tooltipShownAt = time;
            tooltipLastFrameAt = time;
        }
        float deltaSeconds = Mth.clamp((time - tooltipLastFrameAt) / 1000.0F, 0.0F, 0.05F);
        tooltipLastFrameAt = time;
        EffectProfile profile = EffectProfile.of(stack);
        float smoothing = profile.rare() ? 18.0F : 21.0F;
        tooltipX = smoothApproach(tooltipX, mouseX, smoothing, deltaSeconds);
        tooltipY = smoothApproach(tooltipY, mouseY, smoothing, deltaSeconds);
        float enter = easeOutCubic(Mth.clamp((time - tooltipShownAt) / (float) TOOLTIP_ENTER_MS, 0.0F, 1.0F));
        float unfoldY = (1.0F - enter) * (profile.rare() ? 9.0F : 6.0F) * motion;
        return new TooltipPosition(Math.round(tooltipX), Math.round(tooltipY + unfoldY));
    }

    /**
     * Draws particles and the inventory flights and falls for one container. Records of other
     * containers are kept until they expire, so a flight can resume if its container is drawn
     * again in time.
     */
    public static void renderFlyingItems(GuiGraphicsExtractor graphics, int containerId) {
        float motion = motionScale();
        if (motion > 0.01F) {
            ENGINE.renderParticles(graphics, containerId);
        }
        if (motion <= 0.01F || (FLYING_ITEMS.isEmpty() && FALLING_ITEMS.isEmpty())) {
            FLYING_ITEMS.clear();
            FALLING_ITEMS.clear();
            return;
        }
        long time = now();
        graphics.nextStratum();
        Iterator<FlyingItem> iterator = FLYING_ITEMS.iterator();
        while (iterator.hasNext()) {
            FlyingItem item = iterator.next();
            if (item.containerId != containerId) {
                if (time - item.startTime > item.duration) {
                    iterator.remove();
                }
                continue;
            }
            float rawProgress = (float) (time - item.startTime) / item.duration;
            if (rawProgress >= 1.0F) {
                iterator.remove();
                continue;
            }
            float progress = easeInOutCubic(Mth.clamp(rawProgress, 0.0F, 1.0F));
            EffectProfile profile = EffectProfile.of(item.stack);
            float distance = Math.abs(item.toX - item.fromX) + Math.abs(item.toY - item.fromY);
            // The arc height follows the Manhattan distance, clamped to 10..34 px, and heavier
            // profiles fly flatter. From (8,18) to (80,18) with weight 0: 72 × 0.16 = 11.52, ×
            // 1.12 ≈ 12.9 px above the higher endpoint.
            float arc = Mth.clamp(distance * 0.16F, 10.0F, 34.0F) * (1.12F - profile.weight() * 0.34F);
            float controlX = (item.fromX + item.toX) * 0.5F + horizontalImpulse(item.fromX + item.toX, 5.0F) * (1.0F - profile.weight() * 0.30F);
            float controlY = Math.min(item.fromY, item.toY) - arc;
            float x = quadratic(item.fromX, controlX, item.toX, progress);
            float y = quadratic(item.fromY, controlY, item.toY, progress);
            // Grows from 84% to full size along the path, with a small bulge mid-flight that
            // weight reduces.
            float scale = 0.84F + 0.16F * progress + Mth.sin(progress * Mth.PI) * 0.035F * (1.0F - profile.weight() * 0.35F);
            if (profile.family() == EffectProfile.Family.NETHERITE) {
                scale -= 0.035F * (1.0F - progress);
                y += progress * progress * 1.4F;
            }
            drawInventoryFlightTrail(graphics, item, progress, profile, motion);
            // During the last 28% of the flight a contact line fades in under the target slot.
            if (rawProgress > 0.72F) {
                float land = easeOutCubic((rawProgress - 0.72F) / 0.28F) * motion;
                int color = profile.family() == EffectProfile.Family.NONE ? argb(255, 240, 244, 255) : profile.primaryColor();
                graphics.fill(item.toX + 3, item.toY + SLOT_SIZE, item.toX + SLOT_SIZE - 3, item.toY + SLOT_SIZE + 1, withAlpha(color, Math.round(34.0F * land)));
            }
            graphics.pose().pushMatrix();
            graphics.pose().translate(x + SLOT_SIZE * 0.5F, y + SLOT_SIZE * 0.5F);
            graphics.pose().scale(scale, scale);
            graphics.pose().translate(-(x + SLOT_SIZE * 0.5F), -(y + SLOT_SIZE * 0.5F));
            graphics.item(item.stack, Math.round(x), Math.round(y));
            graphics.pose().popMatrix();
        }
        Iterator<FallingItem> fallingIterator = FALLING_ITEMS.iterator();
        while (fallingIterator.hasNext()) {
            FallingItem item = fallingIterator.next();
            if (item.containerId != containerId) {
                if (time - item.startTime > item.duration) {
                    fallingIterator.remove();
                }
                continue;
            }
            float raw = (float) (time - item.startTime) / item.duration;
            if (raw >= 1.0F) {
                fallingIterator.remove();
                continue;
            }
            float progress = Mth.clamp(raw, 0.0F, 1.0F);
            // A thrown item drifts up to 8 px sideways (sign by position) and falls 7p + 36p² px,
            // reaching 43 px below its slot at the end while shrinking by up to 28%.
            float x = item.fromX + horizontalImpulse(item.fromX, 8.0F) * progress;
            float y = item.fromY + 7.0F * progress + 36.0F * progress * progress;
            float scale = 1.0F - 0.28F * easeOutCubic(progress);
            graphics.pose().pushMatrix();
            graphics.pose().translate(x + SLOT_SIZE * 0.5F, y + SLOT_SIZE * 0.5F);
            graphics.pose().scale(scale, scale);
            graphics.pose().translate(-(x + SLOT_SIZE * 0.5F), -(y + SLOT_SIZE * 0.5F));
            graphics.item(item.stack, Math.round(x), Math.round(y));
            graphics.pose().popMatrix();
        }
    }

    /**
     * Draws HUD particles, hotbar shines, blooms and HUD flights outside screens. With motion off
     * all hotbar landing, shine and bloom state is dropped.
     */
    public static void renderHudFlyingItems(GuiGraphicsExtractor graphics) {
        float motion = motionScale();
        if (motion > 0.01F) {
            ENGINE.renderParticles(graphics, MotionEngine.HUD_CONTAINER);
        }
        boolean hasHudMotion = !HUD_FLYING_ITEMS.isEmpty()
            || !HOTBAR_PICKUP_LANDINGS.isEmpty()
            || !HOTBAR_DISCOVERY_SHINES.isEmpty()
            || !HOTBAR_PRESENCE_BLOOMS.isEmpty();
        if (motion <= 0.01F || !hasHudMotion) {
            HUD_FLYING_ITEMS.clear();
            if (motion <= 0.01F) {
                HOTBAR_PICKUP_LANDINGS.clear();
                HOTBAR_DISCOVERY_SHINES.clear();
                HOTBAR_PRESENCE_BLOOMS.clear();
            }
            return;
        }
        long time = now();
        graphics.nextStratum();
        drawHotbarPickupShines(graphics, time, motion);
        drawHotbarPresenceBlooms(graphics, time, motion);
        Iterator<HudFlyingItem> iterator = HUD_FLYING_ITEMS.iterator();
        while (iterator.hasNext()) {
            HudFlyingItem item = iterator.next();
            float rawProgress = (float) (time - item.startTime) / item.duration;
            if (rawProgress >= 1.0F) {
                iterator.remove();
                continue;
            }
            float raw = Mth.clamp(rawProgress, 0.0F, 1.0F);
            EffectProfile profile = EffectProfile.of(item.stack);
            // World pickups use the per-family progress curve, landings that are not world pickups
            // ease out, and plain flights ease in and out.
            float progress = item.worldPickup
                ? pickupFlightProgress(profile, raw)
                : item.cuteLanding ? easeOutCubic(raw) : easeInOutCubic(raw);
            float x = quadratic(item.fromX, item.controlX, item.toX, progress);
            float y = quadratic(item.fromY, item.controlY, item.toY, progress);
            if (item.worldPickup && itemPersonalities()) {
                x += pickupFlightXOffset(profile, raw, time) * motion;
                y += pickupFlightYOffset(profile, raw, time) * motion;
            }
            // One full sine wave over the flight, shrinking linearly to 0, bobs the item just
            // before it settles.
            float settle = item.cuteLanding
                ? Mth.sin(raw * Mth.PI * 2.0F) * pickupSettleAmount(profile) * (1.0F - raw) * motion
                : 0.0F;
            y -= settle;
            float scale = item.worldPickup
                ? pickupFlightScale(profile, raw, motion)
                : 0.72F + 0.28F * progress;
            if (item.cuteLanding) {
                scale += Mth.sin(raw * Mth.PI) * pickupLandingPop(profile) * motion;
            }
            drawHudFlightTrail(graphics, item, progress, raw, motion);
            graphics.pose().pushMatrix();
            graphics.pose().translate(x + SLOT_SIZE * 0.5F, y + SLOT_SIZE * 0.5F);
            graphics.pose().scale(scale, scale);
            graphics.pose().translate(-(x + SLOT_SIZE * 0.5F), -(y + SLOT_SIZE * 0.5F));
            graphics.item(item.stack, Math.round(x), Math.round(y));
            graphics.pose().popMatrix();
        }
    }

    /**
     * Maps time to path progress per family. Netherite covers 88% of the path in the first 82% of
     * the time and then finishes quickly; at raw 0.82 progress is exactly 0.88.
     */
    private static float pickupFlightProgress(EffectProfile profile, float raw) {
        return switch (profile.family()) {
            case DIAMOND, GEM -> easeOutCubic(raw);
            case NETHERITE -> raw < 0.82F
                ? easeInOutCubic(raw / 0.82F) * 0.88F
                : 0.88F + easeOutCubic((raw - 0.82F) / 0.18F) * 0.12F;
            case TOTEM -> easeInOutCubic(raw) * 0.96F + raw * 0.04F;
            case ELYTRA -> easeOutCubic(raw * 0.92F) * 0.94F + raw * 0.06F;
            default -> easeInOutCubic(raw);
        };
    }

    /**
     * Sideways wobble is scaled by sin(raw·π), so it is zero at launch and landing.
     */
    private static float pickupFlightXOffset(EffectProfile profile, float raw, long time) {
        float fade = Mth.sin(raw * Mth.PI);
        return switch (profile.family()) {
            case TOTEM -> Mth.sin(time / 185.0F + raw * 4.2F) * 0.62F * fade;
            case ELYTRA -> Mth.sin(time / 150.0F + raw * 5.8F) * 1.15F * fade;
            case POTION -> Mth.sin(time / 96.0F + raw * 9.0F) * 0.55F * fade;
            default -> 0.0F;
        };
    }

    /**
     * Netherite instead sags raw² × 2.2 px, which is not faded and reaches 2.2 px at the end.
     */
    private static float pickupFlightYOffset(EffectProfile profile, float raw, long time) {
        float fade = Mth.sin(raw * Mth.PI);
        return switch (profile.family()) {
            case NETHERITE -> raw * raw * 2.2F;
            case TOTEM -> -Mth.sin(time / 210.0F + raw * 3.6F) * 0.7F * fade;
            case ELYTRA -> Mth.sin(time / 170.0F + raw * 6.0F) * 0.9F * fade;
            case POTION -> Mth.cos(time / 120.0F + raw * 7.0F) * 0.55F * fade;
            default -> 0.0F;
        };
    }

    /**
     * Base scale at mid-flight with full motion is 0.86 + 0.20 − 0.04 = 1.02.
     */
    private static float pickupFlightScale(EffectProfile profile, float raw, float motion) {
        float arc = Mth.sin(raw * Mth.PI);
        float base = 0.86F + arc * 0.20F * motion - raw * 0.08F;
        return switch (profile.family()) {
            case DIAMOND, GEM -> base + arc * 0.035F * motion;
            case NETHERITE -> base - 0.05F + raw * 0.035F;
            case TOTEM -> base + 0.04F + arc * 0.04F * motion;
            case ELYTRA -> base - 0.02F + arc * 0.055F * motion;
            default -> base;
        };
    }

    private static float pickupSettleAmount(EffectProfile profile) {
        return switch (profile.family()) {
            case DIAMOND, GEM -> 1.35F;
            case NETHERITE -> 2.25F;
            case TOTEM -> 0.90F;
            case ELYTRA -> 0.72F;
            default -> 1.20F;
        };
    }

    private static float pickupLandingPop(EffectProfile profile) {
        return switch (profile.family()) {
            case DIAMOND, GEM -> 0.075F;
            case NETHERITE -> 0.045F;
            case TOTEM -> 0.095F;
            case ELYTRA -> 0.055F;
            default -> 0.065F;
        };
    }

    /**
     * Draws the presence glyph under the item before the transform, so the glyph does not move
     * with the item.
     */
    public static void drawHotbarItem(GuiGraphicsExtractor graphics, LivingEntity owner, ItemStack stack, int x, int y, int seed) {
        drawSelectedHotbarPresence(graphics, stack, x, y);
        boolean transformed = pushHotbarItemTransform(graphics, stack, x, y);
        graphics.item(owner, stack, x, y, seed);
        if (transformed) {
            graphics.pose().popMatrix();
        }
    }

    public static void drawHotbarItemDecorations(GuiGraphicsExtractor graphics, Font font, ItemStack stack, int x, int y) {
        boolean transformed = pushHotbarItemTransform(graphics, stack, x, y);
        graphics.itemDecorations(font, stack, x, y);
        if (transformed) {
            graphics.pose().popMatrix();
        }
    }

    /**
     * Pushes the cursor transform for the carried item and returns whether it did. Decorations
     * drawn within 60 ms at the same x and within 10 px vertically reuse the item's y as origin,
     * so the count text stays on the item.
     */
    private static boolean pushCarriedItemTransform(GuiGraphicsExtractor graphics, int containerId, ItemStack stack, int x, int y, boolean updateMotion) {
        float motion = motionScale();
        if (!ENGINE.cursorEffects() || stack.isEmpty() || motion <= 0.01F) {
            return false;
        }
        boolean useCachedOrigin = !updateMotion
            && lastCarriedMotion != null
            && lastCarriedContainerId == containerId
            && lastCarriedX == x
            && Math.abs(lastCarriedY - y) <= 10
            && now() - lastCarriedAt < 60L;
        int originY = useCachedOrigin ? lastCarriedY : y;
        MotionEngine.CursorMotion cursor = carriedMotion(containerId, stack, x, y, motion, updateMotion);
        EffectProfile profile = EffectProfile.of(stack);
        float phase = now() / 150.0F;
        float personalityX = carriedPersonalityX(profile, cursor.speed(), phase) * motion;
        float personalityY = carriedPersonalityY(profile, cursor.speed(), phase) * motion;
        float personalityScaleX = carriedPersonalityScaleX(profile, cursor.speed(), phase) * motion;
        float personalityScaleY = carriedPersonalityScaleY(profile, cursor.speed(), phase) * motion;
        LiftMotion lift = carriedLiftMotion(containerId, stack, x, originY, motion);
        graphics.pose().pushMatrix();
        graphics.pose().translate(x + SLOT_SIZE * 0.5F + cursor.offsetX() + personalityX + lift.x, originY + SLOT_SIZE * 0.5F + cursor.offsetY() + personalityY + lift.y);
        graphics.pose().scale(cursor.scaleX() + personalityScaleX + lift.scaleX, cursor.scaleY() + personalityScaleY + lift.scaleY);
        graphics.pose().translate(-(x + SLOT_SIZE * 0.5F), -(originY + SLOT_SIZE * 0.5F));
        return true;
    }

    /**
     * Returns an offset from the click slot to the cursor that shrinks to zero over 155 ms, with
     * an upward arc of up to 5 px and a small pop. Eased 0.5 from source (40,60) to target (70,80)
     * gives x −15 and y −10 minus the arc. The lift is cleared once outside −0.1..1 of its time,
     * and it applies only to the same container and item.
     */
    private static LiftMotion carriedLiftMotion(int containerId, ItemStack stack, int targetX, int targetY, float motion) {
        if (carriedLift == null
            || carriedLift.containerId != containerId
            || !ItemStack.isSameItemSameComponents(carriedLift.stack, stack)) {
            return LiftMotion.NONE;
        }
        long time = now();
        float raw = (time - carriedLift.startTime) / (float) CARRIED_LIFT_MS;
        if (raw >= 1.0F || raw < -0.1F) {
            carriedLift = null;
            return LiftMotion.NONE;
        }
        float progress = easeOutCubic(Mth.clamp(raw, 0.0F, 1.0F));
        float left = 1.0F - progress;
        float arc = Mth.sin(Mth.clamp(raw, 0.0F, 1.0F) * Mth.PI) * 5.0F * motion;
        float x = (carriedLift.sourceX - targetX) * left;
        float y = (carriedLift.sourceY - targetY) * left - arc;
        EffectProfile profile = EffectProfile.of(stack);
        float pop = Mth.sin(Mth.clamp(raw, 0.0F, 1.0F) * Mth.PI) * (0.08F - profile.weight() * 0.025F) * motion;
        return new LiftMotion(x, y, pop, -pop * 0.35F);
    }

    /**
     * Returns the cached motion for a matching decoration pass, otherwise asks the engine and
     * stores the result for that pass.
     */
    private static MotionEngine.CursorMotion carriedMotion(int containerId, ItemStack stack, int x, int y, float motion, boolean updateMotion) {
        long time = now();
        if (!updateMotion
            && lastCarriedMotion != null
            && lastCarriedContainerId == containerId
            && lastCarriedX == x
            && Math.abs(lastCarriedY - y) <= 10
            && time - lastCarriedAt < 60L) {
            return lastCarriedMotion;
        }
        // The same HUD_CONTAINER key is used here as in the particle calls of drawCarriedItem and
        // renderHudFlyingItems.
        MotionEngine.CursorMotion cursor = ENGINE.cursorMotion(MotionEngine.HUD_CONTAINER, stack, x, y, motion);
        lastCarriedMotion = cursor;
        lastCarriedContainerId = containerId;
        lastCarriedX = x;
        lastCarriedY = y;
        lastCarriedAt = time;
        return cursor;
    }

    /**
     * The four carried-item personality offsets below apply only when both the config flag and the
     * engine's expressive setting are on; otherwise each returns 0.
     */
    private static float carriedPersonalityX(EffectProfile profile, float speed, float phase) {
        if (!itemPersonalities() || !ENGINE.expressiveItems()) {
            return 0.0F;
        }
        return switch (profile.family()) {
            case TOTEM -> Mth.sin(phase * 0.62F) * 0.24F;
            case ELYTRA -> Mth.sin(phase * 0.78F) * (0.35F + speed * 0.55F);
            case POTION -> Mth.sin(phase * 1.40F) * (0.28F + speed * 0.85F);
            case NETHERITE -> -speed * 0.35F;
            default -> 0.0F;
        };
    }

    private static float carriedPersonalityY(EffectProfile profile, float speed, float phase) {
        if (!itemPersonalities() || !ENGINE.expressiveItems()) {
            return 0.0F;
        }
        return switch (profile.family()) {
            case TOTEM -> -0.42F + Mth.sin(phase * 0.50F) * 0.26F;
            case ELYTRA -> Mth.sin(phase * 0.72F) * 0.34F - speed * 0.25F;
            case POTION -> Mth.cos(phase * 1.15F) * (0.22F + speed * 0.55F);
            case NETHERITE -> speed * 0.45F;
            default -> 0.0F;
        };
    }

    private static float carriedPersonalityScaleX(EffectProfile profile, float speed, float phase) {
        if (!itemPersonalities() || !ENGINE.expressiveItems()) {
            return 0.0F;
        }
        return switch (profile.family()) {
            case DIAMOND, GEM -> speed * 0.01F;
            case ELYTRA -> speed * 0.012F;
            case POTION -> Mth.sin(phase * 1.8F) * 0.018F * (0.4F + speed);
            case NETHERITE -> -speed * 0.012F;
            default -> 0.0F;
        };
    }

    private static float carriedPersonalityScaleY(EffectProfile profile, float speed, float phase) {
        if (!itemPersonalities() || !ENGINE.expressiveItems()) {
            return 0.0F;
        }
        return switch (profile.family()) {
            case DIAMOND, GEM -> -speed * 0.006F;
            case ELYTRA -> -speed * 0.008F;
            case POTION -> -Mth.sin(phase * 1.8F) * 0.014F * (0.4F + speed);
            case NETHERITE -> speed * 0.008F;
            default -> 0.0F;
        };
    }

    /**
     * Scales the crosshair up slightly over living entities, shrinks it on a confirmed action and
     * grows it while breaking. With an entity and a fresh action pulse at full motion: 1 + 0.028 −
     * 0.035 = 0.993. Side ticks slide inward as the action pulse fades.
     */
    public static void drawCrosshair(GuiGraphicsExtractor graphics, RenderPipeline pipeline, Identifier sprite, int x, int y, int width, int height) {
        Minecraft minecraft = Minecraft.getInstance();
        float motion = motionScale();
        float targetScale = 1.0F;
        if (minecraft.crosshairPickEntity instanceof LivingEntity) {
            targetScale += 0.028F * motion;
        }
        float action = timedPulse(crosshairActionPulseAt, CROSSHAIR_PULSE_MS) * motion;
        float breaking = timedPulse(crosshairBreakPulseAt, CROSSHAIR_PULSE_MS) * motion;
        targetScale += breaking * 0.016F - action * 0.035F;
        if (action > 0.0F) {
            graphics.outline(x - 1, y - 1, width + 2, height + 2, argb(Math.round(46.0F * action), 255, 255, 255));
            int tick = Math.round(action * 2.0F);
            graphics.fill(x - 3 + tick, y + height / 2, x - 1 + tick, y + height / 2 + 1, argb(Math.round(60.0F * action), 255, 255, 255));
            graphics.fill(x + width + 1 - tick, y + height / 2, x + width + 3 - tick, y + height / 2 + 1, argb(Math.round(60.0F * action), 255, 255, 255));
        }
        if (breaking > 0.0F) {
            int alpha = Math.round(42.0F * breaking);
            graphics.fill(x + width / 2, y - 3, x + width / 2 + 1, y - 1, argb(alpha, 220, 235, 255));
            graphics.fill(x + width / 2, y + height + 1, x + width / 2 + 1, y + height + 3, argb(alpha, 220, 235, 255));
        }
        drawScaledSprite(graphics, pipeline, sprite, x, y, width, height, targetScale);
    }

    /**
     * Breathes only at 6 health or less; urgency is (6 − health)/6, so 3 health gives 0.5 and a
     * peak scale of 1.01.
     */
    public static void drawHeart(GuiGraphicsExtractor graphics, RenderPipeline pipeline, Identifier sprite, int x, int y, int width, int height) {
        Minecraft minecraft = Minecraft.getInstance();
        float health = minecraft.player == null ? 20.0F : minecraft.player.getHealth();
        float motion = motionScale();
        if (health > 6.0F || motion <= 0.01F) {
            graphics.blitSprite(pipeline, sprite, x, y, width, height);
            return;
        }
        float urgency = Mth.clamp((6.0F - health) / 6.0F, 0.0F, 1.0F);
        float breath = (Mth.sin(now() / 320.0F) * 0.5F + 0.5F) * urgency * motion;
        drawScaledSprite(graphics, pipeline, sprite, x, y, width, height, 1.0F + breath * 0.02F);
    }

    /**
     * Shrinks slightly at food 6 or less; the phase is offset by x so the icons pulse out of step.
     */
    public static void drawFood(GuiGraphicsExtractor graphics, RenderPipeline pipeline, Identifier sprite, int x, int y, int width, int height) {
        Minecraft minecraft = Minecraft.getInstance();
        int food = minecraft.player == null ? 20 : minecraft.player.getFoodData().getFoodLevel();
        float motion = motionScale();
        if (food > 6 || motion <= 0.01F) {
            graphics.blitSprite(pipeline, sprite, x, y, width, height);
            return;
        }
        float depleted = Mth.clamp((6.0F - food) / 6.0F, 0.0F, 1.0F);
        float pulse = (Mth.sin(now() / 420.0F + x * 0.15F) * 0.5F + 0.5F) * depleted * motion;
        drawScaledSprite(graphics, pipeline, sprite, x, y, width, height, 1.0F - pulse * 0.012F);
    }

    /**
     * Draws the XP fill at a smoothed width. Jumps over 95 px (such as the bar emptying on a level
     * up) snap, and a green spark marks the leading edge while an XP gain pulse lasts.
     */
    public static void drawExperienceProgress(GuiGraphicsExtractor graphics, RenderPipeline pipeline, Identifier sprite, int spriteWidth, int spriteHeight, int textureX, int textureY, int x, int y, int width, int height) {
        float motion = motionScale();
        long time = now();
        if (animatedXpPixels < 0.0F || motion <= 0.01F) {
            animatedXpPixels = width;
            xpLastFrameAt = time;
        }
        float deltaSeconds = xpLastFrameAt == 0L ? 1.0F / 60.0F : Mth.clamp((time - xpLastFrameAt) / 1000.0F, 0.0F, 0.05F);
        xpLastFrameAt = time;
        if (Math.abs(width - animatedXpPixels) > 95.0F) {
            animatedXpPixels = width;
        } else {
            animatedXpPixels = smoothApproach(animatedXpPixels, width, XP_SMOOTHING, deltaSeconds);
        }
        // Clamped to the sprite width, and nothing is drawn at width 0.
        int animatedWidth = Mth.clamp(Math.round(animatedXpPixels), 0, spriteWidth);
        if (animatedWidth > 0) {
            graphics.blitSprite(pipeline, sprite, spriteWidth, spriteHeight, textureX, textureY, x, y, animatedWidth, height);
        }
        float pulse = timedPulse(xpPulseAt, XP_PULSE_MS) * motion;
        if (pulse > 0.0F && animatedWidth > 0) {
            int sparkleX = x + animatedWidth;
            graphics.fill(sparkleX - 1, y - 1, sparkleX + 2, y + height + 1, argb(Math.round(85.0F * pulse), 185, 255, 160));
        }
    }
    /**
     * Starts the XP pulse only when total experience rose since a previous observation.
     */
    public static void onExperienceUpdate(float progress, int totalExperience, int level) {
        if (lastTotalExperience >= 0 && totalExperience > lastTotalExperience) {
            xpPulseAt = now();
        }
        lastTotalExperience = totalExperience;
    }

    public static void onWorldInteractionConfirmed() {
        crosshairActionPulseAt = now();
        pushSelectedHotbarImpulse(-0.70F, 8.0F, 0.0F);
    }

    /**
     * The crosshair pulse restarts on every call, while the hotbar impulse is throttled to one per
     * 82 ms.
     */
    public static void onBlockBreakProgress() {
        long time = now();
        crosshairBreakPulseAt = time;
        if (time - lastBreakHotbarImpulseAt > 82L) {
            lastBreakHotbarImpulseAt = time;
            pushSelectedHotbarImpulse(0.18F, -2.2F, 1.2F);
        }
    }

    /**
     * Targets key (0, 36 + selected), the same key hotbarMotion uses, so the kick shows on the
     * hotbar item. A zero xVelocity stays zero; other values take the slot's sign.
     */
    private static void pushSelectedHotbarImpulse(float scaleVelocity, float yVelocity, float xVelocity) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null || !ENGINE.hotbarEffects() || motionScale() <= 0.01F) {
            return;
        }
        int selected = minecraft.player.getInventory().getSelectedSlot();
        if (selected < 0 || selected >= 9) {
            return;
        }
        ItemStack stack = minecraft.player.getInventory().getItem(selected);
        pushSlotImpulse(key(0, 36 + selected), stack, scaleVelocity, yVelocity, xVelocity == 0.0F ? 0.0F : horizontalImpulse(selected, xVelocity));
    }

    /**
     * Pushes a transform for a hotbar item and returns whether it did. The slot is found from the
     * draw position, and unselected, non-landing, non-rare items are skipped. hotbarMotion runs
     * before the rest check so the spring keeps advancing, and the transform is skipped once that
     * spring has settled at rest.
     */
    private static boolean pushHotbarItemTransform(GuiGraphicsExtractor graphics, ItemStack stack, int x, int y) {
        Minecraft minecraft = Minecraft.getInstance();
        if (!ENGINE.hotbarEffects() || minecraft.player == null || stack.isEmpty()) {
            return false;
        }
        int selectedSlot = minecraft.player.getInventory().getSelectedSlot();
        int hotbarSlot = hotbarSlotAt(graphics, x, y);
        if (hotbarSlot < 0) {
            return false;
        }
        boolean selected = hotbarSlot == selectedSlot;
        float landingProgress = hotbarSlot >= 0 ? hotbarLandingProgress(hotbarSlot) : -1.0F;
        boolean fragile = selected && isFragile(stack);
        EffectProfile profile = EffectProfile.of(stack);
        if (!selected && landingProgress < 0.0F && !profile.rare()) {
            return false;
        }
        float motion = motionScale();
        float pulse = timedPulse(hotbarPulseAt, HOTBAR_PULSE_MS) * motion;
        float fragilePulse = fragile ? (Mth.sin(now() / 120.0F) * 0.5F + 0.5F) * motion : 0.0F;
        SlotMotionState state = hotbarMotion(hotbarSlot, stack, selected, landingProgress, pulse, fragilePulse, motion);
        float shake = fragile ? Mth.sin(now() / 36.0F) * 0.38F * fragilePulse : 0.0F;
        if (!selected && landingProgress < 0.0F && Math.abs(state.scale - 1.0F) < 0.002F && Math.abs(state.y) < 0.02F && Math.abs(state.x) < 0.02F) {
            return false;
        }
        graphics.pose().pushMatrix();
        graphics.pose().translate(x + SLOT_SIZE * 0.5F + state.x + shake, y + SLOT_SIZE * 0.5F + state.y);
        float squash = selected ? hotbarUseSquash(stack, motion) : 0.0F;
        // Squash widens and flattens: scale x + s and y − 0.55 s, so a bow at full motion draws
        // 3.2% wider and 1.76% shorter.
        graphics.pose().scale(state.scale + squash, state.scale - squash * 0.55F);
        graphics.pose().translate(-(x + SLOT_SIZE * 0.5F), -(y + SLOT_SIZE * 0.5F));
        return true;
    }

    /**
     * Builds targets for a hotbar item from selection, landing hop, rare idle breathing, action
     * and breaking pulses and use animations. It then integrates the shared spring for key (0, 36
     * + slot), which inventory screen slots 36..44 of container 0 also use.
     */
    private static SlotMotionState hotbarMotion(int hotbarSlot, ItemStack stack, boolean selected, float landingProgress, float pulse, float fragilePulse, float motion) {
        SlotKey key = key(0, 36 + Math.max(0, hotbarSlot));
        SlotMotionState state = SLOT_MOTIONS.computeIfAbsent(key, ignored -> new SlotMotionState());
        EffectProfile profile = EffectProfile.of(stack);
        long time = now();
        if (state.lastUpdateAt == 0L) {
            state.lastUpdateAt = time;
        }
        // Landing strength fades from 1 as progress eases, and the hop is a single sine bump over
        // the landing.
        float landingStrength = landingProgress >= 0.0F ? 1.0F - easeOutCubic(landingProgress) : 0.0F;
        float landingHop = landingProgress >= 0.0F ? Mth.sin(landingProgress * Mth.PI) * landingStrength : 0.0F;
        float selectedPresence = selected ? profile.presenceStrength() * 0.028F : 0.0F;
        float idleRare = !selected && profile.rare() ? 0.012F * (Mth.sin(time / 520.0F + hotbarSlot) * 0.5F + 0.5F) : 0.0F;
        float action = selected ? timedPulse(crosshairActionPulseAt, CROSSHAIR_PULSE_MS) * motion : 0.0F;
        float breaking = selected && isToolLike(stack) ? timedPulse(crosshairBreakPulseAt, CROSSHAIR_PULSE_MS) * motion : 0.0F;
        float use = selected && isActivelyUsing(stack) ? motion : 0.0F;
        float foodUse = use > 0.0F && isFoodLike(stack) ? use * (0.55F + (Mth.sin(time / 130.0F) * 0.5F + 0.5F) * 0.45F) : 0.0F;
        float bowUse = use > 0.0F && isBowLike(stack) ? use * (0.55F + (Mth.sin(time / 220.0F) * 0.5F + 0.5F) * 0.20F) : 0.0F;
        float shieldUse = use > 0.0F && isShieldLike(stack) ? use : 0.0F;
        float toolJitter = breaking * Mth.sin(time / 28.0F) * (1.0F - profile.weight() * 0.32F);
        // Targets are clamped (scale 0.90..1.26, x ±3.4, y −7..4.5). The state is kept active
        // while selected, landing, fragile, rare or in use.
        SlotMotionTargets target = new SlotMotionTargets(
            Mth.clamp(
                1.0F
                    + (selected ? 0.078F * motion + selectedPresence * motion + pulse * 0.050F + fragilePulse * 0.015F : idleRare)
                    + landingStrength * 0.095F * motion
                    + landingHop * 0.060F * motion
                    - action * 0.050F
                    + breaking * 0.025F
                    + foodUse * 0.040F
                    + bowUse * 0.035F
                    + shieldUse * 0.020F,
                0.90F,
                1.26F
            ),
            Mth.clamp(
                horizontalImpulse(hotbarSlot, 0.35F) * (pulse + landingStrength * 0.60F) * motion
                    + toolJitter * 1.65F
                    - bowUse * 1.10F
                    + shieldUse * 0.35F,
                -3.4F,
                3.4F
            ),
            Mth.clamp(
                (selected ? -3.25F * (1.10F - profile.weight() * 0.34F) * motion : 0.0F)
                    - landingHop * 5.20F * motion
                    + landingStrength * 0.80F * motion
                    + action * 1.35F
                    + toolJitter * 0.65F
                    + foodUse * 1.10F
                    - bowUse * 1.60F
                    + shieldUse * 1.80F,
                -7.0F,
                4.5F
            ),
            profile,
            selected || landingProgress >= 0.0F || fragilePulse > 0.0F || profile.rare() || use > 0.0F
        );
        // Integrates only when the clock advanced, so repeated draws in one millisecond don't
        // double-step.
        if (state.lastUpdateAt != time) {
            float deltaSeconds = Mth.clamp((time - state.lastUpdateAt) / 1000.0F, 0.0F, 0.05F);
            state.lastUpdateAt = time;
            // Heavier items get softer, more damped springs: weight 1 gives stiffness 86 × 0.83 ≈
            // 71.4 and damping 17.8 at spring strength 1.
            float stiffness = SLOT_SPRING_STIFFNESS * springStrength() * (1.05F - profile.weight() * 0.22F);
            float damping = SLOT_SPRING_DAMPING + profile.weight() * 2.8F;
            state.scaleVelocity = springVelocity(state.scale, state.scaleVelocity, target.scale, stiffness * 1.45F, damping + 2.2F, deltaSeconds);
            state.xVelocity = springVelocity(state.x, state.xVelocity, target.x, stiffness, damping, deltaSeconds);
            state.yVelocity = springVelocity(state.y, state.yVelocity, target.y, stiffness, damping, deltaSeconds);
            state.scale += state.scaleVelocity * deltaSeconds;
            state.x += state.xVelocity * deltaSeconds;
            state.y += state.yVelocity * deltaSeconds;
            state.scale = Mth.clamp(state.scale, 0.90F, 1.28F);
            state.x = Mth.clamp(state.x, -4.0F, 4.0F);
            state.y = Mth.clamp(state.y, -8.0F, 4.0F);
        }
        return state;
    }

    /**
     * Flies up to 4 one-item copies into the slot from 12 px left, each 2 px further out and
     * staggered 18 ms. With 4 copies the vertical offsets are −8, −4, 0 and 4. Nothing happens for
     * an unknown slot position.
     */
    private static void animateStackMerge(int containerId, int slotIndex, ItemStack stack, int amount, long time) {
        SlotKey key = key(containerId, slotIndex);
        SlotPosition target = SLOT_POSITIONS.get(key);
        if (target == null || stack.isEmpty()) {
            return;
        }
        int count = Math.max(1, Math.min(amount, 4));
        for (int i = 0; i < count; i++) {
            int offset = (i - count / 2) * 4;
            FLYING_ITEMS.add(new FlyingItem(containerId, stack.copyWithCount(1), target.x - 12 - i * 2, target.y + offset, target.x, target.y, time + i * 18L, FLIGHT_MS));
        }
    }

    /**
     * Flies from 24 px left and 18 px above a known slot. With no known position, a player-menu
     * hotbar slot gets a HUD flight instead.
     */
    private static void animatePickupFlyIn(int containerId, int slotIndex, ItemStack stack, long time, boolean cuteHotbarLanding) {
        if (stack.isEmpty()) {
            return;
        }
        SlotPosition target = SLOT_POSITIONS.get(key(containerId, slotIndex));
        if (target != null) {
            FLYING_ITEMS.add(new FlyingItem(containerId, stack.copyWithCount(1), target.x - 24, target.y - 18, target.x, target.y, time, HUD_FLIGHT_MS));
        } else if (containerId == 0 && slotIndex >= 36 && slotIndex < 45) {
            animateWorldPickupToHotbar(stack, slotIndex - 36, time, cuteHotbarLanding, HUD_FLIGHT_MS);
        }
    }

    /**
     * For a number-key swap in an open container screen, flies the clicked slot's item to the
     * visible hotbar slot and the hotbar item back 28 ms later, each over 350 ms. It also kicks
     * both slots.
     */
    private static void animateNumberKeySwap(int containerId, Slot sourceSlot, int hotbarSlot, long time) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null || !(ScreenHooks.current(minecraft) instanceof AbstractContainerScreen<?> screen)) {
            return;
        }
        int destinationSlot = visiblePlayerInventorySlot(screen, minecraft.player.getInventory(), hotbarSlot);
        if (destinationSlot < 0 || destinationSlot == sourceSlot.index) {
            return;
        }
        SlotPosition source = SLOT_POSITIONS.get(key(containerId, sourceSlot.index));
        SlotPosition destination = SLOT_POSITIONS.get(key(containerId, destinationSlot));
        if (source == null || destination == null) {
            return;
        }
        ItemStack sourceStack = sourceSlot.getItem();
        if (!sourceStack.isEmpty()) {
            FLYING_ITEMS.add(new FlyingItem(containerId, sourceStack.copyWithCount(1), source.x, source.y, destination.x, destination.y, time, FLIGHT_MS + 90L));
        }
        ItemStack hotbarStack = minecraft.player.getInventory().getItem(hotbarSlot);
        if (!hotbarStack.isEmpty()) {
            FLYING_ITEMS.add(new FlyingItem(containerId, hotbarStack.copyWithCount(1), destination.x, destination.y, source.x, source.y, time + 28L, FLIGHT_MS + 90L));
        }
        pushSlotImpulse(key(containerId, sourceSlot.index), sourceStack, 0.72F, -12.0F, horizontalImpulse(sourceSlot.index, 4.5F));
        pushSlotImpulse(key(containerId, destinationSlot), hotbarStack, 0.72F, -12.0F, horizontalImpulse(destinationSlot, 4.5F));
    }

    private static void animateWorldPickupToHotbar(ItemStack stack, int hotbarSlot, long time) {
        animateWorldPickupToHotbar(stack, hotbarSlot, time, null);
    }

    private static void animateWorldPickupToHotbar(ItemStack stack, int hotbarSlot, long time, @Nullable PickupSource source) {
        animateWorldPickupToHotbar(stack, hotbarSlot, time, true, WORLD_PICKUP_FLIGHT_MS, source);
    }

    private static void animateWorldPickupToHotbar(ItemStack stack, int hotbarSlot, long time, boolean cuteHotbarLanding, long duration) {
        animateWorldPickupToHotbar(stack, hotbarSlot, time, cuteHotbarLanding, duration, null);
    }

    /**
     * Queues a HUD flight to a hotbar slot and, when requested, a landing and a family bloom. The
     * duration is scaled by family and flight strength: netherite at strength 1 takes 720 × 1.22 ×
     * 1.12 ≈ 984 ms.
     */
    private static void animateWorldPickupToHotbar(ItemStack stack, int hotbarSlot, long time, boolean cuteHotbarLanding, long duration, @Nullable PickupSource source) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null || hotbarSlot < 0 || hotbarSlot >= 9) {
            return;
        }
        float flight = pickupFlightStrength();
        EffectProfile profile = EffectProfile.of(stack);
        float durationStyle = pickupDurationScale(profile);
        long tunedDuration = Math.round(duration * durationStyle * Mth.clamp(1.12F - (flight - 1.0F) * 0.12F, 0.82F, 1.22F));
        int guiWidth = minecraft.getWindow().getGuiScaledWidth();
        int guiHeight = minecraft.getWindow().getGuiScaledHeight();
        int fromX = source == null ? guiWidth / 2 - 8 : source.x;
        int fromY = source == null ? guiHeight / 2 + 10 : source.y;
        // Same hotbar item position that hotbarSlotAt inverts: the slot's x is half the width − 90
        // + 20 per slot + 2, and y is the height − 19.
        int toX = guiWidth / 2 - 90 + hotbarSlot * 20 + 2;
        int toY = guiHeight - 19;
        int direction = toX < fromX ? -1 : 1;
        float arc = pickupArcHeight(profile) * flight;
        if (source != null) {
            arc += source.depth * 10.0F;
        }
        int controlX = (fromX + toX) / 2 + Math.round((source == null ? direction * 18.0F : source.bias * 22.0F) * flight);
        // The control point rises above the higher endpoint by the family arc, plus depth and a
        // share of the horizontal distance, scaled by motion.
        int controlY = Math.min(fromY, toY) - Math.round((arc + Math.abs(toX - fromX) * pickupArcDistanceScale(profile)) * motionScale());
        HUD_FLYING_ITEMS.add(new HudFlyingItem(stack.copyWithCount(1), fromX, fromY, controlX, controlY, toX, toY, time, tunedDuration, hotbarSlot, cuteHotbarLanding, true));
        if (cuteHotbarLanding) {
            scheduleHotbarLanding(hotbarSlot, stack, time, tunedDuration);
        }
        if (itemPersonalities() && profile.family() != EffectProfile.Family.NONE) {
            // The bloom starts 155 ms plus 80 ms per unit of weight before the flight ends.
            addHotbarPresenceBloom(stack, hotbarSlot, time + tunedDuration - Math.round(155.0F + profile.weight() * 80.0F), profile.rare() ? 0.90F : 0.56F, false);
        }
    }

    /**
     * Projects a world position onto the GUI as a flight start, using the player's yaw. Returns
     * null without a player or with non-finite coordinates.
     */
    private static @Nullable PickupSource pickupSourceFromWorld(double worldX, double worldY, double worldZ) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null || !Double.isFinite(worldX) || !Double.isFinite(worldY) || !Double.isFinite(worldZ)) {
            return null;
        }
        int guiWidth = minecraft.getWindow().getGuiScaledWidth();
        int guiHeight = minecraft.getWindow().getGuiScaledHeight();
        double dx = worldX - minecraft.player.getX();
        double dy = worldY - minecraft.player.getEyeY();
        double dz = worldZ - minecraft.player.getZ();
        float distance = Mth.clamp((float) Math.sqrt(dx * dx + dz * dz), 0.0F, 10.0F);
        float yaw = minecraft.player.getYRot() * Mth.DEG_TO_RAD;
        float rightX = Mth.cos(yaw);
        float rightZ = Mth.sin(yaw);
        float forwardX = -Mth.sin(yaw);
        float forwardZ = Mth.cos(yaw);
        // Lateral is the offset along (cos yaw, sin yaw) divided by the horizontal distance (at
        // least 1), in −1..1. An item 3 blocks along that axis gives 1 and starts 52 px from
        // centre.
        float lateral = Mth.clamp((float) (dx * rightX + dz * rightZ) / Math.max(1.0F, distance), -1.0F, 1.0F);
        float forward = Mth.clamp((float) (dx * forwardX + dz * forwardZ) / 6.0F, -0.4F, 1.0F);
        int centerX = guiWidth / 2 - 8;
        int centerY = guiHeight / 2 + 8;
        int x = centerX + Math.round(lateral * (52.0F + Math.max(0.0F, forward) * 20.0F));
        // Height relative to the eyes is clamped to ±2 blocks at 18 px per block, and the result
        // is kept inside window margins.
        int y = centerY - Math.round(Mth.clamp((float) dy, -2.0F, 2.0F) * 18.0F) + Math.round(Math.max(0.0F, forward) * 9.0F);
        return new PickupSource(Mth.clamp(x, 6, guiWidth - 22), Mth.clamp(y, 16, guiHeight - 42), lateral, Math.max(0.0F, forward));
    }

    private static float pickupDurationScale(EffectProfile profile) {
        return switch (profile.family()) {
            case DIAMOND, GEM -> 0.88F;
            case NETHERITE -> 1.22F;
            case TOTEM -> 1.08F;
            case ELYTRA -> 1.12F;
            case POTION -> 1.06F;
            case TOOL -> 1.08F;
            default -> 1.0F;
        };
    }

    private static float pickupArcHeight(EffectProfile profile) {
        return switch (profile.family()) {
            case DIAMOND, GEM -> 70.0F;
            case NETHERITE -> 54.0F;
            case TOTEM -> 92.0F;
            case ELYTRA -> 86.0F;
            case POTION -> 74.0F;
            default -> 76.0F;
        };
    }

    private static float pickupArcDistanceScale(EffectProfile profile) {
        return switch (profile.family()) {
            case DIAMOND, GEM -> 0.16F;
            case NETHERITE -> 0.12F;
            case TOTEM -> 0.22F;
            case ELYTRA -> 0.25F;
            default -> 0.18F;
        };
    }

    /**
     * Returns the slot's reveal progress, staggered 4 ms per slot index. Slot 10 starts 40 ms
     * after opening. The entry is removed after 506 ms, past the latest finish of 216 + 190 = 406
     * ms, so later calls return 1.
     */
    private static float slotReveal(int containerId, int slotIndex) {
        Long started = CONTAINER_REVEAL_TIMES.get(containerId);
        if (started == null || motionScale() <= 0.01F) {
            return 1.0F;
        }
        long time = now();
        long delay = Math.min(slotIndex, 54) * SLOT_REVEAL_STEP_MS;
        float progress = (time - started - delay) / (float) SLOT_REVEAL_MS;
        if (time - started > 506L) {
            CONTAINER_REVEAL_TIMES.remove(containerId);
        }
        return easeOutCubic(Mth.clamp(progress, 0.0F, 1.0F));
    }

    /**
     * Integrates a slot's spring toward its current targets. Once inactive and settled it snaps to
     * exact rest, so idle slots stop drifting.
     */
    private static SlotMotionState slotMotion(int containerId, Slot slot, boolean hovered, ItemStack carried, float motion) {
        SlotKey key = key(containerId, slot.index);
        SlotMotionState state = SLOT_MOTIONS.computeIfAbsent(key, ignored -> new SlotMotionState());
        SlotMotionTargets target = slotMotionTargets(containerId, slot, hovered, carried, motion);
        long time = now();
        if (state.lastUpdateAt == 0L) {
            state.lastUpdateAt = time;
        }
        if (state.lastUpdateAt != time) {
            float deltaSeconds = Mth.clamp((time - state.lastUpdateAt) / 1000.0F, 0.0F, 0.05F);
            state.lastUpdateAt = time;
            float weight = target.profile.weight();
            float stiffness = SLOT_SPRING_STIFFNESS * springStrength() * (1.08F - weight * 0.28F);
            float damping = SLOT_SPRING_DAMPING + weight * 3.2F;
            state.scaleVelocity = springVelocity(state.scale, state.scaleVelocity, target.scale, stiffness * 1.35F, damping + 2.5F, deltaSeconds);
            state.xVelocity = springVelocity(state.x, state.xVelocity, target.x, stiffness, damping, deltaSeconds);
            state.yVelocity = springVelocity(state.y, state.yVelocity, target.y, stiffness, damping, deltaSeconds);
            state.scale += state.scaleVelocity * deltaSeconds;
            state.x += state.xVelocity * deltaSeconds;
            state.y += state.yVelocity * deltaSeconds;
            state.scale = Mth.clamp(state.scale, 0.86F, 1.28F);
            state.x = Mth.clamp(state.x, -5.0F, 5.0F);
            state.y = Mth.clamp(state.y, -7.0F, 5.0F);
            if (!target.active && isSettled(state, target)) {
                state.scale = 1.0F;
                state.x = 0.0F;
                state.y = 0.0F;
                state.scaleVelocity = 0.0F;
                state.xVelocity = 0.0F;
                state.yVelocity = 0.0F;
            }
        }
        return state;
    }

    /**
     * Sums every pulse, hover, match and reveal into scale, x and y targets, clamped to
     * 0.90..1.23, ±2.25 and −5.6..3.2. The slot counts as active while that sum exceeds 0.012.
     */
    private static SlotMotionTargets slotMotionTargets(int containerId, Slot slot, boolean hovered, ItemStack carried, float motion) {
        SlotKey key = key(containerId, slot.index);
        // Without a smoothed hover entry the raw hover flag is used.
        float hover = HOVER_ALPHA.getOrDefault(key, hovered ? 1.0F : 0.0F) * hoverIntensity();
        float click = timedPulse(CLICK_PULSES.get(key), SLOT_CLICK_MS);
        float release = timedPulse(RELEASE_PULSES.get(key), SLOT_RELEASE_MS);
        float drop = timedPulse(DROP_PULSES.get(key), SLOT_DROP_MS);
        float update = timedPulse(UPDATE_PULSES.get(key), SLOT_UPDATE_MS);
        float discovery = timedPulse(DISCOVERY_PULSES.get(key), SLOT_DISCOVERY_MS);
        float rare = timedPulse(RARE_DISCOVERY_PULSES.get(key), SLOT_RARE_DISCOVERY_MS);
        float full = timedPulse(FULL_STACK_PULSES.get(key), SLOT_FULL_MS);
        float result = timedPulse(RESULT_PULSES.get(key), SLOT_RESULT_MS);
        float equip = timedPulse(EQUIP_PULSES.get(key), SLOT_EQUIP_MS);
        float personality = timedPulse(PERSONALITY_PULSES.get(key), SLOT_PERSONALITY_MS);
        float match = isMatchingStack(carried, slot.getItem()) ? 1.0F : 0.0F;
        float reveal = slotReveal(containerId, slot.index);
        EffectProfile profile = EffectProfile.of(slot.getItem());
        float presence = presenceScale(profile, hover, discovery, rare, equip);
        float active = hover + click + release + drop + update + discovery + rare + full + result + equip + personality + match + Math.abs(1.0F - reveal);
        // An unrevealed slot starts at 0.92 scale and reaches 1 as the reveal finishes.
        float targetScale = 0.92F + 0.08F * reveal + motion * (
            hover * (0.135F - profile.weight() * 0.026F)
                + presence * 1.32F
                + match * 0.045F
                - click * 0.052F
                + release * 0.074F
                + drop * (0.095F - profile.weight() * 0.026F)
                + update * 0.052F
                + discovery * 0.130F
                + rare * 0.170F
                + full * 0.118F
                + result * 0.105F
                + equip * 0.090F
                + personality * 0.068F
        );
        // Slots matching the carried stack bob on a sine with per-slot phase.
        float bob = match > 0.0F ? Mth.sin(now() / 210.0F + slot.index * 0.39F) * 0.75F : 0.0F;
        float hoverLift = -2.65F * hover * (1.13F - profile.weight() * 0.36F);
        float targetY = motion * (
            hoverLift
                + presenceLift(profile, hover, equip) * 2.25F
                - match * 1.10F
                + click * 0.88F
                - release * 1.15F
                - drop * (1.55F - profile.weight() * 0.28F)
                - update * 0.55F
                - discovery * 1.70F
                - rare * 2.10F
                - full * 0.90F
                - result * 1.00F
                + equip * 0.90F
                - personality * 0.72F
                + bob
        );
        float lateralDirection = horizontalImpulse(slot.index, 1.0F);
        float targetX = motion * lateralDirection * (
            click * 0.22F
                + release * 0.18F
                + drop * 0.16F
                + update * 0.24F
                + rare * 0.50F
                + match * 0.22F
        );
        return new SlotMotionTargets(Mth.clamp(targetScale, 0.90F, 1.23F), Mth.clamp(targetX, -2.25F, 2.25F), Mth.clamp(targetY, -5.6F, 3.2F), profile, active > 0.012F);
    }

    /**
     * Adds velocity to a slot's spring. Response falls with weight, from ×1.16 at weight 0 to
     * ×0.88 at weight 1. Does nothing with motion off.
     */
    private static void pushSlotImpulse(SlotKey key, ItemStack stack, float scaleVelocity, float yVelocity, float xVelocity) {
        if (motionScale() <= 0.01F) {
            return;
        }
        if (SLOT_MOTIONS.size() > 768) {
            SLOT_MOTIONS.clear();
        }
        SlotMotionState state = SLOT_MOTIONS.computeIfAbsent(key, ignored -> new SlotMotionState());
        EffectProfile profile = EffectProfile.of(stack);
        float weight = profile.weight();
        float response = 1.16F - weight * 0.28F;
        state.scaleVelocity += scaleVelocity * response;
        state.yVelocity += yVelocity * response;
        state.xVelocity += xVelocity * (1.08F - weight * 0.18F);
    }

    private static float springVelocity(float value, float velocity, float target, float stiffness, float damping, float deltaSeconds) {
        return MotionMath.springVelocity(value, velocity, target, stiffness, damping, deltaSeconds);
    }

    /**
     * Thresholds are tighter for scale than for offsets, because scale is a ratio near 1.
     */
    private static boolean isSettled(SlotMotionState state, SlotMotionTargets target) {
        return Math.abs(state.scale - target.scale) < 0.002F
            && Math.abs(state.x - target.x) < 0.02F
            && Math.abs(state.y - target.y) < 0.02F
            && Math.abs(state.scaleVelocity) < 0.01F
            && Math.abs(state.xVelocity) < 0.04F
            && Math.abs(state.yVelocity) < 0.04F;
    }

    /**
     * Gives each index a fixed sign from sin(index × 12.989) and keeps the magnitude; index 0
     * gives sin 0 = 0, which is positive.
     */
    private static float horizontalImpulse(int slotIndex, float magnitude) {
        return Mth.sin(slotIndex * 12.989F) < 0.0F ? -magnitude : magnitude;
    }

    /**
     * Empty unless the open container screen belongs to this container id.
     */
    private static ItemStack currentCarriedStack(int containerId) {
        Minecraft minecraft = Minecraft.getInstance();
        if (ScreenHooks.current(minecraft) instanceof AbstractContainerScreen<?> screen && screen.getMenu().containerId == containerId) {
            return screen.getMenu().getCarried();
        }
        return ItemStack.EMPTY;
    }

    private static boolean isMovementInput(ContainerInput input) {
        return input == ContainerInput.QUICK_MOVE
            || input == ContainerInput.SWAP
            || input == ContainerInput.PICKUP_ALL;
    }

    /**
     * The three recent checks below drop an entry once it is older than its window, so the maps
     * are pruned only when read.
     */
    private static boolean isRecentDiscovery(String itemId, long time) {
        Long discoveredAt = RECENT_DISCOVERIES.get(itemId);
        if (discoveredAt == null) {
            return false;
        }
        if (time - discoveredAt > RECENT_DISCOVERY_MS) {
            RECENT_DISCOVERIES.remove(itemId);
            return false;
        }
        return true;
    }

    private static boolean isRecentRareDiscovery(String itemId, long time) {
        Long discoveredAt = RECENT_RARE_DISCOVERIES.get(itemId);
        if (discoveredAt == null) {
            return false;
        }
        if (time - discoveredAt > RECENT_DISCOVERY_MS) {
            RECENT_RARE_DISCOVERIES.remove(itemId);
            return false;
        }
        return true;
    }

    private static boolean isRecentPickup(String itemId, long time) {
        Long pickedUpAt = RECENT_PICKUPS.get(itemId);
        if (pickedUpAt == null) {
            return false;
        }
        if (time - pickedUpAt > RECENT_PICKUP_MS) {
            RECENT_PICKUPS.remove(itemId);
            return false;
        }
        return true;
    }

    /**
     * && binds before ||: a gain is any first sighting, any item change, or a count increase of
     * the same stack.
     */
    private static boolean isHotbarGain(boolean hadPrevious, boolean sameStack, boolean itemChanged, ItemStack previous, ItemStack stack) {
        if (stack.isEmpty()) {
            return false;
        }
        return !hadPrevious || itemChanged || sameStack && stack.getCount() > previous.getCount();
    }

    private static @Nullable DirectHotbarPickup recentDirectHotbarPickup(String itemId, long time) {
        DirectHotbarPickup pickup = DIRECT_HOTBAR_PICKUPS.get(itemId);
        if (pickup == null) {
            return null;
        }
        if (time - pickup.startTime > RECENT_PICKUP_MS) {
            DIRECT_HOTBAR_PICKUPS.remove(itemId);
            return null;
        }
        return pickup;
    }

    /**
     * An expired entry is removed and, if it is also the latest gain, that is cleared too.
     */
    private static @Nullable RecentHotbarGain recentHotbarGain(String itemId, long time) {
        RecentHotbarGain gain = RECENT_HOTBAR_GAINS.get(itemId);
        if (gain == null) {
            return null;
        }
        if (time - gain.time > RECENT_HOTBAR_GAIN_MS) {
            RECENT_HOTBAR_GAINS.remove(itemId);
            if (latestHotbarGain == gain) {
                latestHotbarGain = null;
            }
            return null;
        }
        return gain;
    }

    private static @Nullable RecentHotbarGain recentLatestHotbarGain(long time) {
        if (latestHotbarGain == null) {
            return null;
        }
        if (time - latestHotbarGain.time > RECENT_HOTBAR_GAIN_MS) {
            RECENT_HOTBAR_GAINS.remove(latestHotbarGain.itemId);
            latestHotbarGain = null;
            return null;
        }
        return latestHotbarGain;
    }

    /**
     * Compared against config.idOf strings; those in this list get a rare discovery.
     */
    private static boolean isRareItem(String itemId) {
        return itemId.equals("minecraft:diamond")
            || itemId.equals("minecraft:diamond_block")
            || itemId.equals("minecraft:ancient_debris")
            || itemId.equals("minecraft:netherite_scrap")
            || itemId.equals("minecraft:netherite_ingot")
            || itemId.equals("minecraft:netherite_upgrade_smithing_template")
            || itemId.equals("minecraft:elytra")
            || itemId.equals("minecraft:dragon_egg")
            || itemId.equals("minecraft:nether_star")
            || itemId.equals("minecraft:totem_of_undying")
            || itemId.equals("minecraft:enchanted_golden_apple");
    }

    /**
     * Fragile when the remaining durability is at most max(4, max/20): 78 for a max of 1561, 4 for
     * a max of 59.
     */
    private static boolean isFragile(ItemStack stack) {
        if (!stack.isDamageableItem() || stack.getMaxDamage() <= 0) {
            return false;
        }
        int remaining = stack.getMaxDamage() - stack.getDamageValue();
        return remaining <= Math.max(4, stack.getMaxDamage() / 20);
    }

    private static boolean isActivelyUsing(ItemStack stack) {
        Minecraft minecraft = Minecraft.getInstance();
        return minecraft.player != null
            && minecraft.player.isUsingItem()
            && !stack.isEmpty()
            && ItemStack.isSameItemSameComponents(minecraft.player.getUseItem(), stack);
    }

    private static boolean isFoodLike(ItemStack stack) {
        return !stack.isEmpty() && (stack.has(DataComponents.FOOD) || stack.has(DataComponents.CONSUMABLE));
    }

    private static boolean isBowLike(ItemStack stack) {
        return stack.is(Items.BOW) || stack.is(Items.CROSSBOW) || stack.is(Items.TRIDENT);
    }

    private static boolean isShieldLike(ItemStack stack) {
        return stack.is(Items.SHIELD);
    }

    private static boolean isToolLike(ItemStack stack) {
        return !stack.isEmpty()
            && (stack.isDamageableItem() || stack.has(DataComponents.TOOL) || stack.has(DataComponents.WEAPON));
    }

    /**
     * Squash while using the item: food pulses, bows hold a fixed squash, and shields get a
     * negative squash that narrows and heightens.
     */
    private static float hotbarUseSquash(ItemStack stack, float motion) {
        if (!isActivelyUsing(stack)) {
            return 0.0F;
        }
        long time = now();
        if (isFoodLike(stack)) {
            return (0.018F + (Mth.sin(time / 135.0F) * 0.5F + 0.5F) * 0.026F) * motion;
        }
        if (isBowLike(stack)) {
            return 0.032F * motion;
        }
        if (isShieldLike(stack)) {
            return -0.022F * motion;
        }
        return 0.0F;
    }

    /**
     * Returns the first menu slot showing that player inventory index, or −1 if the screen does
     * not show it.
     */
    private static int visiblePlayerInventorySlot(AbstractContainerScreen<?> screen, Container inventory, int inventorySlot) {
        for (Slot slot : screen.getMenu().slots) {
            if (slot.container == inventory && slot.getContainerSlot() == inventorySlot) {
                return slot.index;
            }
        }
        return -1;
    }

    /**
     * Maps a player inventory index to the player's own menu layout. Hotbar 0–8 becomes 36–44,
     * armor 36–39 becomes 8–5, index 40 becomes 45, and every other index is returned unchanged,
     * e.g. 3 → 39, 38 → 6 and 20 → 20.
     */
    private static int inventoryMenuSlot(int inventorySlot) {
        if (inventorySlot >= 0 && inventorySlot < 9) {
            return inventorySlot + 36;
        }
        if (inventorySlot >= 36 && inventorySlot < 40) {
            return 44 - inventorySlot;
        }
        if (inventorySlot == 40) {
            return 45;
        }
        return inventorySlot;
    }

    /**
     * In the player menu, 5..8 are armor and 45 is the offhand, matching inventoryMenuSlot's
     * mapping.
     */
    private static boolean isEquipmentSlot(int containerId, int slotIndex) {
        return containerId == 0 && (slotIndex >= 5 && slotIndex <= 8 || slotIndex == 45);
    }

    private static boolean isHotbarMenuSlot(int containerId, int slotIndex) {
        return containerId == 0 && slotIndex >= 36 && slotIndex < 45;
    }

    private static int hotbarIndex(int slotIndex) {
        return slotIndex - 36;
    }

    /**
     * Guesses the hotbar slot a pickup will enter: the first non-full matching stack, else the
     * first empty slot, else −1. Only hotbar slots 0..8 are checked.
     */
    private static int predictedHotbarPickupSlot(ItemStack picked) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null || picked.isEmpty()) {
            return -1;
        }
        for (int slot = 0; slot < 9; slot++) {
            ItemStack existing = minecraft.player.getInventory().getItem(slot);
            if (!existing.isEmpty()
                && ItemStack.isSameItemSameComponents(existing, picked)
                && existing.getCount() < existing.getMaxStackSize()) {
                return slot;
            }
        }
        for (int slot = 0; slot < 9; slot++) {
            if (minecraft.player.getInventory().getItem(slot).isEmpty()) {
                return slot;
            }
        }
        return -1;
    }

    /**
     * Inverts the hotbar item layout from draw coordinates, with 1 px vertical and 2 px horizontal
     * tolerance. At width 320 the first slot's x is 72, so x 132 gives slot 3.
     */
    private static int hotbarSlotAt(GuiGraphicsExtractor graphics, int x, int y) {
        int hotbarY = graphics.guiHeight() - 19;
        if (Math.abs(y - hotbarY) > 1) {
            return -1;
        }
        int firstX = graphics.guiWidth() / 2 - 90 + 2;
        int slot = Math.round((x - firstX) / 20.0F);
        if (slot < 0 || slot >= 9) {
            return -1;
        }
        int expectedX = firstX + slot * 20;
        return Math.abs(x - expectedX) <= 2 ? slot : -1;
    }

    /**
     * Landing starts HOTBAR_LANDING_DELAY_MS before the flight ends, or at its start if the flight
     * is shorter.
     */
    private static void scheduleHotbarLanding(int hotbarSlot, ItemStack stack, long startTime, long duration) {
        if (hotbarSlot < 0 || hotbarSlot >= 9 || stack.isEmpty()) {
            return;
        }
        HOTBAR_PICKUP_LANDINGS.put(hotbarSlot, new HotbarLanding(stack.copyWithCount(1), startTime + Math.max(0L, duration - HOTBAR_LANDING_DELAY_MS)));
    }

    /**
     * Intensity is clamped to 0.20..1.25.
     */
    private static void addHotbarPresenceBloom(ItemStack stack, int hotbarSlot, long startTime, float intensity, boolean discovery) {
        if (stack.isEmpty() || hotbarSlot < 0 || hotbarSlot >= 9 || motionScale() <= 0.01F) {
            return;
        }
        if (HOTBAR_PRESENCE_BLOOMS.size() > 18) {
            HOTBAR_PRESENCE_BLOOMS.remove(0);
        }
        HOTBAR_PRESENCE_BLOOMS.add(new HotbarPresenceBloom(stack.copyWithCount(1), hotbarSlot, startTime, Mth.clamp(intensity, 0.20F, 1.25F), discovery));
    }

    /**
     * Returns −1 with no landing, before it starts, and after it ends (removing it); otherwise
     * 0..1.
     */
    private static float hotbarLandingProgress(int hotbarSlot) {
        HotbarLanding landing = HOTBAR_PICKUP_LANDINGS.get(hotbarSlot);
        if (landing == null) {
            return -1.0F;
        }
        float progress = (now() - landing.startTime) / (float) HOTBAR_LANDING_MS;
        if (progress >= 1.0F) {
            HOTBAR_PICKUP_LANDINGS.remove(hotbarSlot);
            return -1.0F;
        }
        return progress < 0.0F ? -1.0F : progress;
    }

    /**
     * Only stackables can match, since max stack size must exceed 1; nulls and empties never
     * match.
     */
    private static boolean isMatchingStack(ItemStack carried, ItemStack stack) {
        return carried != null
            && stack != null
            && !carried.isEmpty()
            && !stack.isEmpty()
            && carried.getMaxStackSize() > 1
            && ItemStack.isSameItemSameComponents(carried, stack);
    }

    /**
     * Weighted activity scaled per family. The switch lists every family with no default, so a new
     * Family constant must be added here for this to compile.
     */
    private static float presenceScale(EffectProfile profile, float hover, float discovery, float rare, float equip) {
        float active = hover + discovery * 0.8F + rare + equip * 0.65F;
        return switch (profile.family()) {
            case DIAMOND -> active * 0.042F;
            case GEM, RARE, RARITY -> active * 0.026F;
            case NETHERITE -> active * 0.028F;
            case TOTEM -> active * 0.036F;
            case ELYTRA -> active * 0.032F;
            case POTION -> active * 0.018F;
            case TOOL -> active * 0.012F;
            case ENCHANTED_BOOK -> active * 0.038F;
            case ENCHANTED -> active * 0.026F;
            case FOOD, NONE -> 0.0F;
        };
    }

    /**
     * Negative values lift the item; netherite alone sinks as it is equipped.
     */
    private static float presenceLift(EffectProfile profile, float hover, float equip) {
        float idleWave = Mth.sin(now() / 620.0F) * 0.5F + 0.5F;
        return switch (profile.family()) {
            case DIAMOND -> -hover * 0.20F;
            case GEM, RARE, RARITY -> -hover * 0.12F;
            case NETHERITE -> equip * 0.34F - hover * 0.08F;
            case TOTEM -> -hover * 0.34F - idleWave * 0.08F;
            case ELYTRA -> -hover * 0.46F - idleWave * 0.16F;
            case POTION -> -hover * 0.10F;
            case ENCHANTED_BOOK -> -hover * 0.28F - idleWave * 0.10F;
            default -> 0.0F;
        };
    }

    private static ContainerPersonality personalityFor(int containerId) {
        if (!containerPersonalities()) {
            return ContainerPersonality.NONE;
        }
        return CONTAINER_PERSONALITIES.getOrDefault(containerId, ContainerPersonality.NONE);
    }

    /**
     * The first matching menu type decides; any other menu gets NONE.
     */
    private static ContainerPersonality personalityFor(AbstractContainerMenu menu) {
        if (!containerPersonalities()) {
            return ContainerPersonality.NONE;
        }
        if (menu instanceof FurnaceMenu || menu instanceof SmokerMenu || menu instanceof BlastFurnaceMenu) {
            return ContainerPersonality.HEAT;
        }
        if (menu instanceof ChestMenu) {
            return ContainerPersonality.WOOD;
        }
        if (menu instanceof BrewingStandMenu) {
            return ContainerPersonality.BREWING;
        }
        if (menu instanceof EnchantmentMenu) {
            return ContainerPersonality.MAGIC;
        }
        if (menu instanceof AnvilMenu || menu instanceof SmithingMenu) {
            return ContainerPersonality.WEIGHT;
        }
        return ContainerPersonality.NONE;
    }

    /**
     * Short flare drawn over a slot whose container has a personality, right after it receives a
     * stack.
     */
    private static void drawPersonalityPulse(GuiGraphicsExtractor graphics, ContainerPersonality personality, int x, int y, float pulse) {
        switch (personality) {
            case WOOD -> {
                int alpha = Math.round(34.0F * pulse);
                graphics.fill(x + 3, y + 13, x + SLOT_SIZE - 3, y + 14, argb(alpha, 214, 150, 83));
                graphics.fill(x + 5, y + 3, x + 11, y + 4, argb(Math.round(alpha * 0.34F), 255, 214, 142));
            }
            case HEAT -> {
                int alpha = Math.round(32.0F * pulse);
                graphics.fill(x + 2, y + 12, x + SLOT_SIZE - 2, y + 13, argb(alpha, 255, 172, 92));
                graphics.fill(x + 4, y + 9, x + SLOT_SIZE - 4, y + 10, argb(Math.round(alpha * 0.55F), 255, 210, 122));
            }
            case BREWING -> {
                int alpha = Math.round(54.0F * pulse);
                graphics.fill(x + 4, y + 4, x + 6, y + 6, argb(alpha, 160, 210, 255));
                graphics.fill(x + 11, y + 7, x + 13, y + 9, argb(Math.round(alpha * 0.78F), 205, 170, 255));
                graphics.fill(x + 7, y + 11, x + 8, y + 12, argb(Math.round(alpha * 0.60F), 255, 255, 255));
            }
            case MAGIC -> {
                int alpha = Math.round(58.0F * pulse);
                drawSlotCorners(graphics, x, y, SLOT_SIZE, argb(Math.round(alpha * 0.54F), 184, 112, 255));
                graphics.fill(x + 4, y + 4, x + 6, y + 5, argb(alpha, 255, 123, 255));
                graphics.fill(x + 11, y + 10, x + 13, y + 11, argb(Math.round(alpha * 0.72F), 139, 231, 255));
            }
            case WEIGHT -> {
                int alpha = Math.round(50.0F * pulse);
                graphics.fill(x + 2, y + SLOT_SIZE - 3, x + SLOT_SIZE - 2, y + SLOT_SIZE - 2, argb(alpha, 220, 225, 230));
                graphics.outline(x - 1, y - 1, SLOT_SIZE + 2, SLOT_SIZE + 2, argb(Math.round(alpha * 0.85F), 205, 215, 225));
            }
            default -> {
            }
        }
    }

    /**
     * Hover contributes far less than the personality pulse, so material tint shows mainly right
     * after a stack arrives.
     */
    private static void drawContainerMaterial(GuiGraphicsExtractor graphics, ContainerPersonality personality, int x, int y, float hover, float pulse, float motion) {
        float strength = (hover * 0.18F + pulse * 0.70F) * motion;
        if (strength <= 0.01F) {
            return;
        }
        switch (personality) {
            case WOOD -> {
                graphics.fill(x + 2, y + SLOT_SIZE - 2, x + SLOT_SIZE - 2, y + SLOT_SIZE - 1, argb(Math.round(22.0F * strength), 208, 142, 74));
                graphics.fill(x + 4, y + SLOT_SIZE - 5, x + SLOT_SIZE - 4, y + SLOT_SIZE - 4, argb(Math.round(11.0F * strength), 248, 196, 124));
            }
            case HEAT -> {
                graphics.fill(x + 3, y + 13, x + SLOT_SIZE - 3, y + 14, argb(Math.round(28.0F * strength), 255, 157, 76));
                graphics.fill(x + 5, y + 10, x + SLOT_SIZE - 5, y + 11, argb(Math.round(16.0F * strength), 255, 217, 130));
            }
            case BREWING -> {
                graphics.fill(x + 4, y + 12, x + 6, y + 14, argb(Math.round(25.0F * strength), 164, 216, 255));
                graphics.fill(x + 10, y + 5, x + 11, y + 6, argb(Math.round(34.0F * strength), 199, 255, 178));
                graphics.fill(x + 12, y + 10, x + 13, y + 11, argb(Math.round(26.0F * strength), 209, 171, 255));
            }
            case MAGIC -> {
                drawSlotCorners(graphics, x, y, SLOT_SIZE, argb(Math.round(32.0F * strength), 182, 118, 255));
                graphics.fill(x + 4, y + 4, x + 5, y + 5, argb(Math.round(42.0F * strength), 255, 126, 255));
                graphics.fill(x + 11, y + 11, x + 12, y + 12, argb(Math.round(36.0F * strength), 132, 230, 255));
            }
            case WEIGHT -> {
                graphics.fill(x + 2, y + 14, x + SLOT_SIZE - 2, y + 15, argb(Math.round(34.0F * strength), 190, 198, 205));
                graphics.fill(x + 1, y + 1, x + SLOT_SIZE - 1, y + 2, argb(Math.round(12.0F * strength), 245, 250, 255));
            }
            default -> {
            }
        }
    }

    /**
     * Slow per-slot wave on occupied or result slots, weakened to 55% without expressive items.
     */
    private static void drawContainerAtmosphere(GuiGraphicsExtractor graphics, ContainerPersonality personality, int x, int y, int slotIndex, boolean active, float motion) {
        if (!active || personality == ContainerPersonality.NONE || motion <= 0.01F) {
            return;
        }
        float wave = Mth.sin(now() / 520.0F + slotIndex * 0.47F) * 0.5F + 0.5F;
        float strength = (0.18F + wave * 0.18F) * motion;
        if (!ENGINE.expressiveItems()) {
            strength *= 0.55F;
        }
        if (strength <= 0.018F) {
            return;
        }
        switch (personality) {
            case WOOD -> {
                int alpha = Math.round(12.0F * strength);
                graphics.fill(x + 3, y + 14, x + SLOT_SIZE - 3, y + 15, argb(alpha, 205, 140, 78));
            }
            case HEAT -> {
                int alpha = Math.round(18.0F * strength);
                graphics.fill(x + 3, y + 13, x + SLOT_SIZE - 3, y + 14, argb(alpha, 255, 150, 70));
                graphics.fill(x + 5, y + 10, x + SLOT_SIZE - 6, y + 11, argb(Math.round(alpha * 0.48F), 255, 225, 140));
            }
            case BREWING -> {
                int alpha = Math.round(24.0F * strength);
                graphics.fill(x + 4, y + 10 - Math.round(wave * 3.0F), x + 5, y + 11 - Math.round(wave * 3.0F), argb(alpha, 170, 225, 255));
                graphics.fill(x + 11, y + 12 - Math.round((1.0F - wave) * 4.0F), x + 13, y + 14 - Math.round((1.0F - wave) * 4.0F), argb(Math.round(alpha * 0.65F), 198, 166, 255));
            }
            case MAGIC -> {
                int alpha = Math.round(30.0F * strength);
                drawGlintSweep(graphics, x, y, strength * 0.75F, argb(255, 183, 105, 255), argb(255, 132, 230, 255), now() / 1600.0F + slotIndex * 0.09F);
                drawTinySpark(graphics, x + 3, y + 5, argb(Math.round(alpha * 0.68F), 255, 126, 255));
                drawTinySpark(graphics, x + 12, y + 11, argb(Math.round(alpha * 0.54F), 132, 230, 255));
            }
            case WEIGHT -> {
                int alpha = Math.round(16.0F * strength);
                graphics.fill(x + 3, y + 14, x + SLOT_SIZE - 3, y + 15, argb(alpha, 200, 208, 216));
            }
            default -> {
            }
        }
    }

    /**
     * A dark lower edge and a faint top highlight show a press; a coloured underline shows lift,
     * stronger during a drop.
     */
    private static void drawTactileSlotCue(GuiGraphicsExtractor graphics, EffectProfile profile, int x, int y, float hover, float click, float release, float drop, float motion) {
        float lift = Mth.clamp(hover * 0.28F + release * 0.22F + drop * 0.36F, 0.0F, 1.0F) * motion;
        float press = Mth.clamp(click, 0.0F, 1.0F) * motion;
        if (lift <= 0.012F && press <= 0.012F) {
            return;
        }
        int primary = profile.family() == EffectProfile.Family.NONE ? argb(255, 245, 248, 255) : profile.primaryColor();
        if (press > 0.012F) {
            graphics.fill(x + 2, y + 13, x + SLOT_SIZE - 2, y + 15, argb(Math.round(22.0F * press), 0, 0, 0));
            graphics.fill(x + 3, y + 2, x + SLOT_SIZE - 3, y + 3, argb(Math.round(10.0F * press), 255, 255, 255));
        }
        if (lift > 0.012F) {
            int alpha = Math.round((drop > 0.0F ? 42.0F : 24.0F) * lift);
            graphics.fill(x + 3, y + SLOT_SIZE, x + SLOT_SIZE - 3, y + SLOT_SIZE + 1, withAlpha(primary, alpha));
            graphics.fill(x + 5, y + SLOT_SIZE + 1, x + SLOT_SIZE - 5, y + SLOT_SIZE + 2, withAlpha(primary, Math.round(alpha * 0.36F)));
        }
    }

    /**
     * Family-styled idle and active glow. Rare and enchanted-book items shimmer even when idle,
     * and strength drops to 45% without expressive items.
     */
    private static void drawItemPresence(GuiGraphicsExtractor graphics, EffectProfile profile, int x, int y, float hover, float click, float update, float discovery, float rare, float equip, float motion) {
        if (!itemPersonalities() || profile.family() == EffectProfile.Family.NONE || motion <= 0.01F) {
            return;
        }
        float idle = profile.rare() || profile.family() == EffectProfile.Family.ENCHANTED_BOOK ? 0.060F : 0.0F;
        float active = hover * 0.55F + click * 0.24F + update * 0.24F + discovery * 0.86F + rare + equip * 0.68F;
        float strength = (idle + active) * profile.presenceStrength() * motion;
        if (!ENGINE.expressiveItems()) {
            strength *= 0.45F;
        }
        if (strength <= 0.012F) {
            return;
        }
        int primary = profile.primaryColor();
        int secondary = profile.secondaryColor();
        int alpha = Math.round(76.0F * Mth.clamp(strength, 0.0F, 1.0F));
        float shimmer = Mth.sin(now() / 360.0F + x * 0.13F + y * 0.17F) * 0.5F + 0.5F;
        switch (profile.family()) {
            case DIAMOND, GEM -> {
                graphics.fill(x + 3, y + 13, x + 13, y + 15, withAlpha(primary, Math.round(alpha * 0.22F)));
                drawTinySpark(graphics, x + 3, y + 4, withAlpha(secondary, Math.round(alpha * 0.70F)));
                drawTinySpark(graphics, x + 12, y + 6, withAlpha(primary, Math.round(alpha * (0.58F + shimmer * 0.22F))));
                drawTinySpark(graphics, x + 8, y + 2, withAlpha(primary, Math.round(alpha * 0.42F)));
                drawGlintSweep(graphics, x, y, strength * 0.76F, secondary, primary, now() / 1150.0F + x * 0.021F + y * 0.013F);
            }
            case NETHERITE -> {
                graphics.fill(x + 3, y + 13, x + 13, y + 15, withAlpha(primary, Math.round(alpha * 0.46F)));
                graphics.fill(x + 5, y + 15, x + 11, y + 16, withAlpha(secondary, Math.round(alpha * 0.36F)));
                if (active > 0.08F) {
                    drawSlotCorners(graphics, x - 1, y - 1, SLOT_SIZE + 2, withAlpha(primary, Math.round(alpha * 0.62F)));
                }
            }
            case TOTEM -> {
                graphics.fill(x + 1, y + 1, x + SLOT_SIZE - 1, y + SLOT_SIZE - 1, withAlpha(primary, Math.round(alpha * 0.14F)));
                drawTinySpark(graphics, x + 3, y + 4, withAlpha(secondary, Math.round(alpha * (0.72F + shimmer * 0.20F))));
                drawTinySpark(graphics, x + 12, y + 5, withAlpha(primary, Math.round(alpha * 0.62F)));
                drawTinySpark(graphics, x + 9, y + 12, withAlpha(secondary, Math.round(alpha * 0.48F)));
            }
            case ELYTRA -> {
                graphics.fill(x + 4, y + 14, x + 12, y + 15, withAlpha(primary, Math.round(alpha * 0.34F)));
                drawFeatherDash(graphics, x + 2, y + 5, withAlpha(secondary, Math.round(alpha * 0.60F)));
                drawFeatherDash(graphics, x + 12, y + 8, withAlpha(primary, Math.round(alpha * 0.55F)));
            }
            case POTION -> {
                graphics.fill(x + 5, y + 13, x + 11, y + 15, withAlpha(primary, Math.round(alpha * 0.24F)));
                graphics.fill(x + 4, y + 5, x + 5, y + 6, withAlpha(secondary, Math.round(alpha * 0.45F)));
                graphics.fill(x + 11, y + 8, x + 12, y + 9, withAlpha(primary, Math.round(alpha * 0.38F)));
            }
            case TOOL -> {
                graphics.fill(x + 3, y + 14, x + 13, y + 15, withAlpha(primary, Math.round(alpha * 0.20F)));
            }
            case ENCHANTED_BOOK, ENCHANTED -> {
                graphics.fill(x + 2, y + 13, x + 14, y + 15, withAlpha(primary, Math.round(alpha * 0.24F)));
                drawSlotCorners(graphics, x, y, SLOT_SIZE, withAlpha(primary, Math.round(alpha * 0.38F)));
                graphics.fill(x + 4, y + 3, x + 6, y + 4, withAlpha(secondary, Math.round(alpha * 0.50F)));
                graphics.fill(x + 11, y + 11, x + 13, y + 12, withAlpha(primary, Math.round(alpha * 0.42F)));
                drawGlintSweep(graphics, x, y, strength * 0.68F, primary, secondary, now() / 1350.0F + x * 0.017F);
            }
            case RARE, RARITY -> {
                graphics.fill(x + 3, y + 13, x + 13, y + 15, withAlpha(primary, Math.round(alpha * 0.22F)));
                drawTinySpark(graphics, x + 4, y + 5, withAlpha(primary, Math.round(alpha * 0.48F)));
            }
            case FOOD -> {
                if (active > 0.12F) {
                    graphics.fill(x + 5, y + 14, x + 11, y + 15, withAlpha(primary, Math.round(alpha * 0.18F)));
                }
            }
            default -> {
            }
        }
    }

    /**
     * Hover is squared so weak hover fades quickly; click sparks spread outward as the click pulse
     * fades.
     */
    private static void drawInteractionSparkles(GuiGraphicsExtractor graphics, EffectProfile profile, int x, int y, float hover, float click, float motion) {
        if (motion <= 0.01F || hover + click <= 0.01F) {
            return;
        }
        boolean generic = profile.family() == EffectProfile.Family.NONE;
        int primary = generic ? argb(255, 248, 252, 255) : profile.primaryColor();
        int secondary = generic ? argb(255, 188, 218, 255) : profile.secondaryColor();
        float personality = generic ? 0.46F : 0.62F + profile.sparkleStrength() * 0.48F;
        float hoverStrength = hover * hover * 0.32F * personality * motion;
        float clickStrength = click * 0.96F * personality * motion;
        long time = now();
        float phase = time / 210.0F + x * 0.17F + y * 0.11F;
        if (hoverStrength > 0.025F) {
            int alpha = Math.round(48.0F * Mth.clamp(hoverStrength, 0.0F, 1.0F));
            float pulse = Mth.sin(phase * 0.42F) * 0.5F + 0.5F;
            drawGlintSweep(graphics, x, y, hoverStrength * 0.78F, secondary, primary, time / 1250.0F + x * 0.015F);
            drawTinySpark(graphics, x + 3, y + 4, withAlpha(primary, Math.round(alpha * (0.52F + pulse * 0.24F))));
            if (!generic && hoverStrength > 0.08F) {
                drawTinySpark(graphics, x + 13, y + 11, withAlpha(secondary, Math.round(alpha * 0.58F)));
            }
        }
        if (clickStrength > 0.020F) {
            float spread = (1.0F - easeOutCubic(Mth.clamp(click, 0.0F, 1.0F))) * 3.0F;
            int alpha = Math.round(104.0F * Mth.clamp(clickStrength, 0.0F, 1.0F));
            drawSoftSpark(graphics, x + 3 - Math.round(spread), y + 4, withAlpha(primary, alpha), withAlpha(secondary, Math.round(alpha * 0.50F)));
            drawSoftSpark(graphics, x + 13 + Math.round(spread), y + 6, withAlpha(secondary, Math.round(alpha * 0.82F)), withAlpha(primary, Math.round(alpha * 0.42F)));
            drawSoftSpark(graphics, x + 8, y + 13 + Math.round(spread * 0.6F), withAlpha(primary, Math.round(alpha * 0.68F)), withAlpha(secondary, Math.round(alpha * 0.36F)));
        }
    }

    /**
     * A 3×3 plus centred on (x, y).
     */
    private static void drawTinySpark(GuiGraphicsExtractor graphics, int x, int y, int color) {
        graphics.fill(x, y - 1, x + 1, y + 2, color);
        graphics.fill(x - 1, y, x + 2, y + 1, color);
    }

    private static void drawSoftSpark(GuiGraphicsExtractor graphics, int x, int y, int primary, int secondary) {
        drawTinySpark(graphics, x, y, primary);
        graphics.fill(x + 1, y + 1, x + 2, y + 2, secondary);
    }

    /**
     * The second dash uses 74% of the first colour's alpha, read from the top byte.
     */
    private static void drawFeatherDash(GuiGraphicsExtractor graphics, int x, int y, int color) {
        graphics.fill(x, y + 1, x + 2, y + 2, color);
        graphics.fill(x + 1, y, x + 3, y + 1, withAlpha(color, Math.round((color >>> 24 & 255) * 0.74F)));
    }

    /**
     * Four 4 px L-shaped brackets at the corners of a size × size square.
     */
    private static void drawSlotCorners(GuiGraphicsExtractor graphics, int x, int y, int size, int color) {
        int length = 4;
        graphics.fill(x, y, x + length, y + 1, color);
        graphics.fill(x, y, x + 1, y + length, color);
        graphics.fill(x + size - length, y, x + size, y + 1, color);
        graphics.fill(x + size - 1, y, x + size, y + length, color);
        graphics.fill(x, y + size - 1, x + length, y + size, color);
        graphics.fill(x, y + size - length, x + 1, y + size, color);
        graphics.fill(x + size - length, y + size - 1, x + size, y + size, color);
        graphics.fill(x + size - 1, y + size - length, x + size, y + size, color);
    }

    /**
     * The vertical line moves right as strength falls: strength 1 puts it at x, 0.5 at x + 8.
     */
    private static void drawSlotShine(GuiGraphicsExtractor graphics, int x, int y, float strength, int color) {
        float sweep = 1.0F - strength;
        int sweepX = x + Mth.clamp(Math.round(sweep * SLOT_SIZE), 0, SLOT_SIZE);
        int alpha = Math.round(70.0F * strength);
        graphics.fill(sweepX, y + 2, sweepX + 1, y + SLOT_SIZE - 2, withAlpha(color, alpha));
        graphics.fill(x + 3, y + 1, x + 5, y + 3, withAlpha(color, Math.round(alpha * 0.85F)));
        graphics.fill(x + 11, y + 5, x + 13, y + 7, withAlpha(color, Math.round(alpha * 0.55F)));
    }

    /**
     * Draws selector ghosts that slide from the old slot to the new one and fade over 320 ms;
     * expired echoes are removed.
     */
    private static void drawHotbarSelectorEcho(GuiGraphicsExtractor graphics, RenderPipeline pipeline, Identifier sprite, int baseX, int y, int width, int height, float motion) {
        if (motion <= 0.01F || HOTBAR_SELECTOR_ECHOS.isEmpty()) {
            return;
        }
        long time = now();
        Iterator<HotbarSelectorEcho> iterator = HOTBAR_SELECTOR_ECHOS.iterator();
        while (iterator.hasNext()) {
            HotbarSelectorEcho echo = iterator.next();
            float raw = (time - echo.startTime) / (float) HOTBAR_SELECTOR_ECHO_MS;
            if (raw >= 1.0F) {
                iterator.remove();
                continue;
            }
            if (raw < 0.0F) {
                continue;
            }
            float progress = easeOutCubic(Mth.clamp(raw, 0.0F, 1.0F));
            float slot = echo.fromSlot + (echo.toSlot - echo.fromSlot) * progress;
            float alpha = (1.0F - easeOutCubic(raw)) * 0.24F * motion;
            int echoX = Math.round(baseX + slot * 20.0F);
            graphics.blitSprite(pipeline, sprite, echoX, y, width, height, alpha);
        }
    }

    /**
     * Only the fractional part of phase is used. The sweep runs from −5 to 19 px, as five diagonal
     * segments each 1 px right and 3 px down, clipped to the slot interior. Alpha peaks at
     * mid-sweep and falls to a floor of 0.18 at the ends.
     */
    private static void drawGlintSweep(GuiGraphicsExtractor graphics, int x, int y, float strength, int primary, int secondary, float phase) {
        if (strength <= 0.018F) {
            return;
        }
        float wrapped = phase - (float) Math.floor(phase);
        int sweep = Math.round(wrapped * 24.0F) - 5;
        float center = 1.0F - Math.abs(wrapped - 0.5F) * 1.55F;
        int alpha = Math.round(64.0F * Mth.clamp(strength, 0.0F, 1.0F) * Mth.clamp(center, 0.18F, 1.0F));
        for (int i = 0; i < 5; i++) {
            int px = x + sweep + i;
            int py = y + 2 + i * 3;
            if (px < x + 1 || px > x + SLOT_SIZE - 2 || py < y + 1 || py > y + SLOT_SIZE - 2) {
                continue;
            }
            int color = i % 2 == 0 ? primary : secondary;
            graphics.fill(px, py, px + 1, Math.min(y + SLOT_SIZE - 1, py + 3), withAlpha(color, Math.round(alpha * (1.0F - i * 0.10F))));
        }
    }

    /**
     * Draws landing effects and discovery shines per hotbar slot and removes finished ones;
     * without hotbar effects it drops all of them.
     */
    private static void drawHotbarPickupShines(GuiGraphicsExtractor graphics, long time, float motion) {
        if (!ENGINE.hotbarEffects() || motion <= 0.01F) {
            HOTBAR_PICKUP_LANDINGS.clear();
            HOTBAR_DISCOVERY_SHINES.clear();
            HOTBAR_PRESENCE_BLOOMS.clear();
            return;
        }
        Iterator<Map.Entry<Integer, HotbarLanding>> iterator = HOTBAR_PICKUP_LANDINGS.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, HotbarLanding> entry = iterator.next();
            HotbarLanding landing = entry.getValue();
            float progress = (time - landing.startTime) / (float) HOTBAR_LANDING_MS;
            if (progress >= 1.0F) {
                iterator.remove();
                continue;
            }
            if (progress >= 0.0F) {
                float strength = (1.0F - easeOutCubic(Mth.clamp(progress, 0.0F, 1.0F))) * motion;
                drawHotbarLandingMagic(graphics, entry.getKey(), landing.stack, progress, strength, motion);
            }
        }
        Iterator<Map.Entry<Integer, Long>> shineIterator = HOTBAR_DISCOVERY_SHINES.entrySet().iterator();
        while (shineIterator.hasNext()) {
            Map.Entry<Integer, Long> entry = shineIterator.next();
            float progress = (time - entry.getValue()) / (float) HOTBAR_DISCOVERY_SHINE_MS;
            if (progress >= 1.0F) {
                shineIterator.remove();
                continue;
            }
            float strength = (1.0F - easeOutCubic(Mth.clamp(progress, 0.0F, 1.0F))) * motion;
            drawHotbarSlotShine(graphics, entry.getKey(), strength, argb(255, 255, 236, 146));
        }
    }

    /**
     * A bloom fades in over its first 16%, then decays; discovery blooms are 15% stronger.
     */
    private static void drawHotbarPresenceBlooms(GuiGraphicsExtractor graphics, long time, float motion) {
        Iterator<HotbarPresenceBloom> iterator = HOTBAR_PRESENCE_BLOOMS.iterator();
        while (iterator.hasNext()) {
            HotbarPresenceBloom bloom = iterator.next();
            float rawProgress = (time - bloom.startTime) / (float) HOTBAR_PRESENCE_BLOOM_MS;
            if (rawProgress >= 1.0F) {
                iterator.remove();
                continue;
            }
            if (rawProgress < 0.0F) {
                continue;
            }
            int x = graphics.guiWidth() / 2 - 90 + bloom.hotbarSlot * 20 + 2;
            int y = graphics.guiHeight() - 19;
            float raw = Mth.clamp(rawProgress, 0.0F, 1.0F);
            float enter = raw < 0.16F ? easeOutCubic(raw / 0.16F) : 1.0F;
            float decay = 1.0F - easeOutCubic(raw);
            float strength = enter * decay * bloom.intensity * motion * (bloom.discovery ? 1.15F : 1.0F);
            drawHotbarPresenceGlyph(graphics, EffectProfile.of(bloom.stack), x, y, strength, true, bloom.discovery);
        }
    }

    private static void drawHotbarSlotShine(GuiGraphicsExtractor graphics, int hotbarSlot, float strength, int color) {
        if (hotbarSlot < 0 || hotbarSlot >= 9 || strength <= 0.0F) {
            return;
        }
        int x = graphics.guiWidth() / 2 - 90 + hotbarSlot * 20 + 2;
        int y = graphics.guiHeight() - 19;
        drawSlotCorners(graphics, x - 2, y - 2, SLOT_SIZE + 4, withAlpha(color, Math.round(72.0F * strength)));
        drawSlotShine(graphics, x, y, strength, color);
    }

    /**
     * A family-styled landing burst: a shine, corner brackets that widen (3 px for weight over
     * 0.75, otherwise 5), and per-family accents.
     */
    private static void drawHotbarLandingMagic(GuiGraphicsExtractor graphics, int hotbarSlot, ItemStack stack, float progress, float strength, float motion) {
        if (hotbarSlot < 0 || hotbarSlot >= 9 || strength <= 0.0F) {
            return;
        }
        int x = graphics.guiWidth() / 2 - 90 + hotbarSlot * 20 + 2;
        int y = graphics.guiHeight() - 19;
        EffectProfile profile = EffectProfile.of(stack);
        int primary = profile.family() == EffectProfile.Family.NONE ? argb(255, 255, 244, 176) : profile.primaryColor();
        int secondary = profile.family() == EffectProfile.Family.NONE ? argb(255, 255, 255, 255) : profile.secondaryColor();
        float raw = Mth.clamp(progress, 0.0F, 1.0F);
        float bloom = Mth.sin(raw * Mth.PI);
        float settle = (1.0F - easeOutCubic(raw)) * motion;
        int expand = Math.round(easeOutCubic(raw) * (profile.weight() > 0.75F ? 3.0F : 5.0F));
        int auraAlpha = Math.round((profile.family() == EffectProfile.Family.NONE ? 50.0F : 76.0F) * strength);
        drawHotbarSlotShine(graphics, hotbarSlot, strength, primary);
        if (bloom > 0.0F) {
            drawSlotCorners(graphics, x - 2 - expand, y - 2 - expand, SLOT_SIZE + 4 + expand * 2, withAlpha(primary, Math.round(auraAlpha * bloom * 0.56F)));
        }
        switch (profile.family()) {
            case DIAMOND, GEM -> {
                drawGlintSweep(graphics, x, y, strength * 1.05F, secondary, primary, 1.0F - raw * 0.72F);
                drawTinySpark(graphics, x + 3, y + 4, withAlpha(secondary, Math.round(auraAlpha * 0.82F)));
                drawTinySpark(graphics, x + 13, y + 7, withAlpha(primary, Math.round(auraAlpha * 0.66F)));
                drawTinySpark(graphics, x + 8, y + 2, withAlpha(secondary, Math.round(auraAlpha * 0.48F)));
            }
            case NETHERITE -> {
                graphics.fill(x + 2, y + SLOT_SIZE, x + SLOT_SIZE - 2, y + SLOT_SIZE + 2, withAlpha(primary, Math.round(auraAlpha * 0.32F)));
                graphics.fill(x + 5, y + SLOT_SIZE + 2, x + SLOT_SIZE - 5, y + SLOT_SIZE + 3, withAlpha(secondary, Math.round(auraAlpha * 0.20F)));
                if (bloom > 0.24F) {
                    drawTinySpark(graphics, x + 3, y + 11, withAlpha(primary, Math.round(auraAlpha * 0.42F)));
                    drawTinySpark(graphics, x + 13, y + 12, withAlpha(secondary, Math.round(auraAlpha * 0.30F)));
                }
            }
            case TOTEM -> {
                graphics.fill(x + 1, y + 1, x + SLOT_SIZE - 1, y + SLOT_SIZE - 1, withAlpha(primary, Math.round(auraAlpha * 0.13F)));
                drawOrbitSpark(graphics, x, y, now() / 250.0F + raw * 4.0F, 7.2F, 4.8F, withAlpha(secondary, Math.round(auraAlpha * 0.74F)));
                drawOrbitSpark(graphics, x, y, now() / 260.0F + 2.3F + raw * 2.2F, 6.2F, 4.0F, withAlpha(primary, Math.round(auraAlpha * 0.50F)));
            }
            case ELYTRA -> {
                drawFeatherDash(graphics, x + 2 - Math.round(bloom * 2.0F), y + 5, withAlpha(secondary, Math.round(auraAlpha * 0.62F)));
                drawFeatherDash(graphics, x + 12 + Math.round(bloom * 2.0F), y + 8, withAlpha(primary, Math.round(auraAlpha * 0.54F)));
                if (settle > 0.08F) {
                    graphics.fill(x + 4, y + SLOT_SIZE, x + SLOT_SIZE - 4, y + SLOT_SIZE + 1, withAlpha(primary, Math.round(auraAlpha * 0.22F)));
                }
            }
            case POTION -> {
                graphics.fill(x + 5, y + 10 - Math.round(bloom * 3.0F), x + 6, y + 11 - Math.round(bloom * 3.0F), withAlpha(primary, Math.round(auraAlpha * 0.48F)));
                graphics.fill(x + 11, y + 12 - Math.round(bloom * 4.0F), x + 13, y + 14 - Math.round(bloom * 4.0F), withAlpha(secondary, Math.round(auraAlpha * 0.38F)));
            }
            case TOOL -> {
                graphics.fill(x + 3, y + SLOT_SIZE, x + SLOT_SIZE - 3, y + SLOT_SIZE + 1, withAlpha(primary, Math.round(auraAlpha * 0.26F)));
            }
            case ENCHANTED_BOOK, ENCHANTED, RARE, RARITY -> {
                drawGlintSweep(graphics, x, y, strength, primary, secondary, 1.0F - raw * 0.58F);
                drawTinySpark(graphics, x + 4, y + 5, withAlpha(primary, Math.round(auraAlpha * 0.62F)));
                drawTinySpark(graphics, x + 12, y + 11, withAlpha(secondary, Math.round(auraAlpha * 0.46F)));
            }
            case FOOD -> {
                graphics.fill(x + 5, y + SLOT_SIZE, x + SLOT_SIZE - 5, y + SLOT_SIZE + 1, withAlpha(primary, Math.round(auraAlpha * 0.22F)));
            }
            case NONE -> {
                if (bloom > 0.16F) {
                    drawTinySpark(graphics, x + 4, y + 4, withAlpha(primary, Math.round(auraAlpha * 0.46F)));
                }
            }
        }
    }

    /**
     * Draws a steady glyph under the selected hotbar item, or a faint idle one under rare items;
     * weakened to 42% without expressive items.
     */
    private static void drawSelectedHotbarPresence(GuiGraphicsExtractor graphics, ItemStack stack, int x, int y) {
        Minecraft minecraft = Minecraft.getInstance();
        if (!ENGINE.hotbarEffects() || !itemPersonalities() || minecraft.player == null || stack.isEmpty()) {
            return;
        }
        EffectProfile profile = EffectProfile.of(stack);
        if (profile.family() == EffectProfile.Family.NONE) {
            return;
        }
        int hotbarSlot = hotbarSlotAt(graphics, x, y);
        if (hotbarSlot < 0) {
            return;
        }
        boolean selected = hotbarSlot == minecraft.player.getInventory().getSelectedSlot();
        if (!selected && !profile.rare()) {
            return;
        }
        float motion = motionScale();
        if (motion <= 0.01F) {
            return;
        }
        float idle = profile.rare() ? 0.070F : 0.0F;
        float selectedStrength = selected ? 0.20F + profile.presenceStrength() * 0.16F : idle;
        if (!ENGINE.expressiveItems()) {
            selectedStrength *= 0.42F;
        }
        drawHotbarPresenceGlyph(graphics, profile, x, y, selectedStrength * motion, false, false);
    }
    /**
     * Shared hotbar glyph with a base line and family accents; blooms use a stronger alpha scale
     * (118 vs 62) and add brackets.
     */
    private static void drawHotbarPresenceGlyph(GuiGraphicsExtractor graphics, EffectProfile profile, int x, int y, float strength, boolean bloom, boolean discovery) {
        if (strength <= 0.012F) {
            return;
        }
        int primary = profile.family() == EffectProfile.Family.NONE ? argb(255, 255, 244, 176) : profile.primaryColor();
        int secondary = profile.family() == EffectProfile.Family.NONE ? argb(255, 255, 255, 255) : profile.secondaryColor();
        float clamped = Mth.clamp(strength, 0.0F, 1.25F);
        int alpha = Math.round((bloom ? 118.0F : 62.0F) * clamped);
        float phase = now() / 440.0F + x * 0.07F;
        int baseY = y + SLOT_SIZE - 2;
        graphics.fill(x + 4, baseY, x + SLOT_SIZE - 4, baseY + 1, withAlpha(primary, Math.round(alpha * 0.44F)));
        graphics.fill(x + 6, baseY + 1, x + SLOT_SIZE - 6, baseY + 2, withAlpha(secondary, Math.round(alpha * 0.20F)));
        if (bloom || discovery) {
            drawSlotCorners(graphics, x - 2, y - 2, SLOT_SIZE + 4, withAlpha(primary, Math.round(alpha * 0.36F)));
        }
        switch (profile.family()) {
            case DIAMOND, GEM -> {
                drawTinySpark(graphics, x + 3, y + 4, withAlpha(secondary, Math.round(alpha * 0.72F)));
                drawTinySpark(graphics, x + 13, y + 6, withAlpha(primary, Math.round(alpha * 0.64F)));
                drawOrbitSpark(graphics, x, y, phase + 1.4F, 6.8F, 4.0F, withAlpha(primary, Math.round(alpha * 0.38F)));
            }
            case NETHERITE -> {
                graphics.fill(x + 2, y + SLOT_SIZE - 2, x + SLOT_SIZE - 2, y + SLOT_SIZE, withAlpha(primary, Math.round(alpha * 0.34F)));
                graphics.fill(x + 5, y + SLOT_SIZE, x + SLOT_SIZE - 5, y + SLOT_SIZE + 1, withAlpha(secondary, Math.round(alpha * 0.24F)));
                if (bloom) {
                    drawTinySpark(graphics, x + 3, y + 8, withAlpha(primary, Math.round(alpha * 0.46F)));
                    drawTinySpark(graphics, x + 13, y + 11, withAlpha(secondary, Math.round(alpha * 0.36F)));
                }
            }
            case TOTEM -> {
                graphics.fill(x + 1, y + 1, x + SLOT_SIZE - 1, y + SLOT_SIZE - 1, withAlpha(primary, Math.round(alpha * 0.08F)));
                drawOrbitSpark(graphics, x, y, phase, 6.6F, 4.2F, withAlpha(secondary, Math.round(alpha * 0.65F)));
                drawOrbitSpark(graphics, x, y, phase + 2.2F, 6.2F, 4.6F, withAlpha(primary, Math.round(alpha * 0.48F)));
                if (bloom) {
                    drawTinySpark(graphics, x + 8, y + 2, withAlpha(secondary, Math.round(alpha * 0.58F)));
                }
            }
            case ELYTRA -> {
                drawFeatherDash(graphics, x + 2, y + 5 + Math.round(Mth.sin(phase) * 1.2F), withAlpha(secondary, Math.round(alpha * 0.55F)));
                drawFeatherDash(graphics, x + 12, y + 8 + Math.round(Mth.cos(phase) * 1.2F), withAlpha(primary, Math.round(alpha * 0.48F)));
                if (bloom) {
                    drawFeatherDash(graphics, x + 6, y + 3, withAlpha(secondary, Math.round(alpha * 0.42F)));
                }
            }
            case POTION -> {
                graphics.fill(x + 4, y + 6 + Math.round(Mth.sin(phase) * 1.0F), x + 5, y + 7 + Math.round(Mth.sin(phase) * 1.0F), withAlpha(primary, Math.round(alpha * 0.46F)));
                graphics.fill(x + 11, y + 8 + Math.round(Mth.cos(phase) * 1.0F), x + 12, y + 9 + Math.round(Mth.cos(phase) * 1.0F), withAlpha(secondary, Math.round(alpha * 0.48F)));
            }
            case TOOL -> {
                graphics.fill(x + 3, y + 14, x + 13, y + 15, withAlpha(primary, Math.round(alpha * 0.24F)));
            }
            case ENCHANTED_BOOK, ENCHANTED -> {
                drawSlotCorners(graphics, x, y, SLOT_SIZE, withAlpha(primary, Math.round(alpha * 0.32F)));
                graphics.fill(x + 3, y + 4, x + 5, y + 5, withAlpha(secondary, Math.round(alpha * 0.58F)));
                graphics.fill(x + 11, y + 11, x + 13, y + 12, withAlpha(primary, Math.round(alpha * 0.50F)));
                if (bloom) {
                    graphics.fill(x + 7, y + 2, x + 9, y + 3, withAlpha(secondary, Math.round(alpha * 0.42F)));
                }
            }
            case RARE, RARITY -> {
                drawTinySpark(graphics, x + 4, y + 5, withAlpha(primary, Math.round(alpha * 0.52F)));
                if (bloom) {
                    drawTinySpark(graphics, x + 12, y + 8, withAlpha(secondary, Math.round(alpha * 0.42F)));
                }
            }
            case FOOD -> {
                if (bloom) {
                    graphics.fill(x + 5, y + 14, x + 11, y + 15, withAlpha(primary, Math.round(alpha * 0.18F)));
                }
            }
            case NONE -> {
                if (discovery) {
                    drawTinySpark(graphics, x + 4, y + 4, withAlpha(primary, Math.round(alpha * 0.52F)));
                    drawTinySpark(graphics, x + 12, y + 7, withAlpha(secondary, Math.round(alpha * 0.40F)));
                }
            }
        }
    }

    /**
     * Places a spark on an ellipse around the slot centre at the given angle.
     */
    private static void drawOrbitSpark(GuiGraphicsExtractor graphics, int x, int y, float phase, float radiusX, float radiusY, int color) {
        int sparkX = x + SLOT_SIZE / 2 + Math.round(Mth.cos(phase) * radiusX);
        int sparkY = y + SLOT_SIZE / 2 + Math.round(Mth.sin(phase) * radiusY);
        drawTinySpark(graphics, sparkX, sparkY, color);
    }

    /**
     * Trail dots sampled behind the flying item. The arc and control point repeat
     * renderFlyingItems, and the two must stay identical for the trail to follow the item.
     */
    private static void drawInventoryFlightTrail(GuiGraphicsExtractor graphics, FlyingItem item, float progress, EffectProfile profile, float motion) {
        if (motion <= 0.01F || progress <= 0.04F) {
            return;
        }
        int color = profile.family() == EffectProfile.Family.NONE ? argb(255, 235, 240, 250) : profile.primaryColor();
        int secondary = profile.family() == EffectProfile.Family.NONE ? argb(255, 255, 255, 255) : profile.secondaryColor();
        float distance = Math.abs(item.toX - item.fromX) + Math.abs(item.toY - item.fromY);
        float arc = Mth.clamp(distance * 0.16F, 10.0F, 34.0F) * (1.12F - profile.weight() * 0.34F);
        float controlX = (item.fromX + item.toX) * 0.5F + horizontalImpulse(item.fromX + item.toX, 5.0F) * (1.0F - profile.weight() * 0.30F);
        float controlY = Math.min(item.fromY, item.toY) - arc;
        int samples = profile.rare() ? 5 : 3;
        for (int i = 1; i <= samples; i++) {
            float back = (float) i / (samples + 4);
            float t = Mth.clamp(progress - back * 0.42F, 0.0F, 1.0F);
            if (t <= 0.0F) {
                continue;
            }
            float px = quadratic(item.fromX, controlX, item.toX, t) + SLOT_SIZE * 0.5F;
            float py = quadratic(item.fromY, controlY, item.toY, t) + SLOT_SIZE * 0.5F;
            float tail = 1.0F - back;
            int alpha = Math.round((profile.rare() ? 34.0F : 22.0F) * tail * tail * motion * (1.0F - progress * 0.18F));
            graphics.fill(Math.round(px), Math.round(py), Math.round(px) + 1, Math.round(py) + 1, withAlpha(i % 2 == 0 ? secondary : color, alpha));
        }
    }

    /**
     * Trail for HUD flights, drawn only with expressive items and only for generic world pickups
     * or rare or strong-presence profiles. It fades toward 28% strength as the item arrives.
     */
    private static void drawHudFlightTrail(GuiGraphicsExtractor graphics, HudFlyingItem item, float pathProgress, float progress, float motion) {
        if (!ENGINE.expressiveItems() || motion <= 0.01F) {
            return;
        }
        EffectProfile profile = EffectProfile.of(item.stack);
        boolean genericPickup = item.worldPickup && profile.family() == EffectProfile.Family.NONE;
        if (!genericPickup && (profile.family() == EffectProfile.Family.NONE || !profile.rare() && profile.presenceStrength() < 0.55F)) {
            return;
        }
        float arrivalFade = 1.0F - easeOutCubic(Mth.clamp(progress, 0.0F, 1.0F));
        float profileStrength = genericPickup ? 0.46F : profile.presenceStrength();
        float strength = Mth.clamp((0.28F + arrivalFade * 0.72F) * profileStrength * motion, 0.0F, 1.0F);
        if (strength <= 0.02F) {
            return;
        }
        int samples = profile.rare() ? 11 : genericPickup ? 7 : 8;
        int primary = genericPickup ? argb(255, 245, 248, 255) : profile.primaryColor();
        int secondary = genericPickup ? argb(255, 180, 210, 255) : profile.secondaryColor();
        if (item.worldPickup) {
            drawHudFlightRibbon(graphics, item, pathProgress, progress, profile, strength, primary, secondary, genericPickup);
        }
        for (int i = 1; i <= samples; i++) {
            float back = (float) i / (samples + 2);
            float t = Mth.clamp(pathProgress - back * 0.34F, 0.0F, 1.0F);
            float px = quadratic(item.fromX, item.controlX, item.toX, t) + SLOT_SIZE * 0.5F;
            float py = quadratic(item.fromY, item.controlY, item.toY, t) + SLOT_SIZE * 0.5F;
            float tail = 1.0F - back;
            int alpha = Math.round((genericPickup ? 34.0F : 56.0F) * strength * tail * tail);
            int color = i % 3 == 0 ? secondary : primary;
            int size = i <= 2 && profile.rare() ? 2 : 1;
            graphics.fill(Math.round(px), Math.round(py), Math.round(px) + size, Math.round(py) + size, withAlpha(color, alpha));
            if (i == 1 && profile.rare()) {
                graphics.fill(Math.round(px) - 1, Math.round(py), Math.round(px), Math.round(py) + 1, withAlpha(secondary, Math.round(alpha * 0.55F)));
            }
        }
    }

    /**
     * Extra family-shaped marks at fixed steps behind world-pickup flights; samples not yet
     * reached on the path are skipped.
     */
    private static void drawHudFlightRibbon(GuiGraphicsExtractor graphics, HudFlyingItem item, float pathProgress, float progress, EffectProfile profile, float strength, int primary, int secondary, boolean genericPickup) {
        float fadeOut = 1.0F - progress * 0.38F;
        int ribbonSamples = profile.rare() ? 6 : 4;
        for (int i = 0; i < ribbonSamples; i++) {
            float back = 0.055F + i * 0.055F;
            float t = Mth.clamp(pathProgress - back, 0.0F, 1.0F);
            if (t <= 0.0F || t >= pathProgress) {
                continue;
            }
            float px = quadratic(item.fromX, item.controlX, item.toX, t) + SLOT_SIZE * 0.5F;
            float py = quadratic(item.fromY, item.controlY, item.toY, t) + SLOT_SIZE * 0.5F;
            float tail = 1.0F - (float) i / Math.max(1, ribbonSamples);
            int alpha = Math.round((genericPickup ? 20.0F : 34.0F) * strength * tail * tail * fadeOut);
            if (alpha <= 1) {
                continue;
            }
            int x = Math.round(px);
            int y = Math.round(py);
            switch (profile.family()) {
                case DIAMOND, GEM -> {
                    if (i < 2) {
                        drawTinySpark(graphics, x, y, withAlpha(secondary, alpha));
                    } else {
                        graphics.fill(x, y, x + 1, y + 1, withAlpha(primary, Math.round(alpha * 0.72F)));
                    }
                }
                case NETHERITE -> {
                    graphics.fill(x - 1, y + 1, x + 2, y + 2, withAlpha(primary, Math.round(alpha * 0.70F)));
                    graphics.fill(x, y, x + 1, y + 1, withAlpha(secondary, Math.round(alpha * 0.42F)));
                }
                case TOTEM -> drawSoftSpark(graphics, x, y, withAlpha(primary, alpha), withAlpha(secondary, Math.round(alpha * 0.62F)));
                case ELYTRA -> drawFeatherDash(graphics, x - 1, y - 1, withAlpha(secondary, Math.round(alpha * 0.86F)));
                case POTION -> {
                    graphics.fill(x, y - 1, x + 1, y, withAlpha(secondary, Math.round(alpha * 0.78F)));
                    graphics.fill(x + 1, y + 1, x + 2, y + 2, withAlpha(primary, Math.round(alpha * 0.54F)));
                }
                case ENCHANTED_BOOK, ENCHANTED, RARE, RARITY -> {
                    drawTinySpark(graphics, x, y, withAlpha(i % 2 == 0 ? primary : secondary, Math.round(alpha * 0.78F)));
                    graphics.fill(x + 1, y + 1, x + 2, y + 2, withAlpha(secondary, Math.round(alpha * 0.34F)));
                }
                default -> {
                    graphics.fill(x - 1, y, x + 2, y + 1, withAlpha(primary, alpha));
                    graphics.fill(x, y + 1, x + 1, y + 2, withAlpha(secondary, Math.round(alpha * 0.46F)));
                }
            }
        }
    }

    /**
     * Quadratic Bézier point; from 0, control 10, to 20 at 0.5 gives 0 + 5 + 5 = 10.
     */
    private static float quadratic(float from, float control, float to, float progress) {
        float inverse = 1.0F - progress;
        return inverse * inverse * from + 2.0F * inverse * progress * control + progress * progress * to;
    }

    /**
     * Moves the stored value 14% toward 0 or 1 per call; a slot with no entry starts at its
     * target. An unhovered slot below 0.01 is removed and reads 0.
     */
    private static float updateHoverAlpha(SlotKey key, boolean hovered) {
        float target = hovered ? 1.0F : 0.0F;
        float current = HOVER_ALPHA.getOrDefault(key, target);
        current += (target - current) * HOVER_RESPONSE;
        if (current < 0.01F && !hovered) {
            HOVER_ALPHA.remove(key);
            return 0.0F;
        }
        HOVER_ALPHA.put(key, current);
        return current;
    }

    /**
     * Returns 1 minus the eased progress, clamped to 0..1; null, not-yet-started or finished
     * pulses give 0.
     */
    private static float timedPulse(@Nullable Long startedAt, long duration) {
        if (startedAt == null) {
            return 0.0F;
        }
        float progress = (float) (now() - startedAt) / duration;
        if (progress < 0.0F || progress >= 1.0F) {
            return 0.0F;
        }
        float falloff = 1.0F - easeOutCubic(progress);
        return Mth.clamp(falloff, 0.0F, 1.0F);
    }

    /**
     * Skips the matrix push when the scale is within 0.001 of 1.
     */
    private static void drawScaledSprite(GuiGraphicsExtractor graphics, RenderPipeline pipeline, Identifier sprite, int x, int y, int width, int height, float scale) {
        if (Math.abs(scale - 1.0F) < 0.001F) {
            graphics.blitSprite(pipeline, sprite, x, y, width, height);
            return;
        }
        graphics.pose().pushMatrix();
        graphics.pose().translate(x + width * 0.5F, y + height * 0.5F);
        graphics.pose().scale(scale, scale);
        graphics.pose().translate(-(x + width * 0.5F), -(y + height * 0.5F));
        graphics.blitSprite(pipeline, sprite, x, y, width, height);
        graphics.pose().popMatrix();
    }

    /**
     * Global motion factor: the game's screen effect scale times the engine's intensity. Callers
     * treat 0.01 or less as motion off. It returns 1 when the client or options are missing.
     */
    private static float motionScale() {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft == null || minecraft.options == null) {
            return 1.0F;
        }
        return minecraft.options.screenEffectScale().get().floatValue() * ENGINE.settingsIntensity();
    }

    private static float springStrength() {
        return config == null ? 1.0F : config.springStrength();
    }

    private static float hoverIntensity() {
        return config == null ? 1.0F : config.hoverIntensity();
    }

    private static float pickupFlightStrength() {
        return config == null ? 1.0F : config.pickupFlightStrength();
    }

    private static boolean itemPersonalities() {
        return config == null || config.itemPersonalities();
    }

    private static boolean containerPersonalities() {
        return config == null || config.containerPersonalities();
    }

    /**
     * Each channel is clamped to 0..255 before packing, so negative or too-large alphas are safe
     * to pass.
     */
    private static int argb(int alpha, int red, int green, int blue) {
        return (Mth.clamp(alpha, 0, 255) << 24) | (Mth.clamp(red, 0, 255) << 16) | (Mth.clamp(green, 0, 255) << 8) | Mth.clamp(blue, 0, 255);
    }

    private static int withAlpha(int color, int alpha) {
        return (Mth.clamp(alpha, 0, 255) << 24) | (color & 0x00FFFFFF);
    }

    private static float easeOutCubic(float value) {
        return MotionMath.easeOutCubic(value);
    }

    private static float easeInOutCubic(float value) {
        return MotionMath.easeInOutCubic(value);
    }

    private static float smoothApproach(float current, float target, float smoothing, float deltaSeconds) {
        return MotionMath.approach(current, target, smoothing, deltaSeconds);
    }

    /**
     * Every stored start time comes from this clock, so differences between them are comparable
     * milliseconds.
     */
    private static long now() {
        return Util.getMillis();
    }

    /**
     * Records compare by value, so a freshly built key finds existing map entries.
     */
    private static SlotKey key(int containerId, int slotIndex) {
        return new SlotKey(containerId, slotIndex);
    }

    public record TooltipPosition(int x, int y) {
    }

    /**
     * fromX and fromY are slot coordinates, like SLOT_POSITIONS.
     */
    private record PendingTransfer(int containerId, int sourceSlot, ItemStack stack, int fromX, int fromY, long startTime) {
    }

    private record FlyingItem(int containerId, ItemStack stack, int fromX, int fromY, int toX, int toY, long startTime, long duration) {
    }

    private record FallingItem(int containerId, ItemStack stack, int fromX, int fromY, long startTime, long duration) {
    }

    /**
     * Coordinates are GUI-scaled screen positions; cuteLanding adds the settle bob and pop, and
     * worldPickup selects the family flight curves.
     */
    private record HudFlyingItem(ItemStack stack, int fromX, int fromY, int controlX, int controlY, int toX, int toY, long startTime, long duration, int hotbarSlot, boolean cuteLanding, boolean worldPickup) {
    }

    private record DirectHotbarPickup(int hotbarSlot, long startTime) {
    }

    private record CarriedLift(int containerId, ItemStack stack, int sourceX, int sourceY, long startTime) {
    }

    private record LiftMotion(float x, float y, float scaleX, float scaleY) {
        private static final LiftMotion NONE = new LiftMotion(0.0F, 0.0F, 0.0F, 0.0F);
    }

    private record HotbarSelectorEcho(int fromSlot, int toSlot, long startTime) {
    }

    private record HotbarLanding(ItemStack stack, long startTime) {
    }

    /**
     * bias is the lateral value in −1..1 and depth the forward value in 0..1 from
     * pickupSourceFromWorld.
     */
    private record PickupSource(int x, int y, float bias, float depth) {
    }

    private record RecentHotbarGain(String itemId, ItemStack stack, int hotbarSlot, long time) {
    }

    private record HotbarPresenceBloom(ItemStack stack, int hotbarSlot, long startTime, float intensity, boolean discovery) {
    }

    private record SlotMotionTargets(float scale, float x, float y, EffectProfile profile, boolean active) {
    }

    /**
     * A lastUpdateAt of 0 means never integrated; the first update only sets the time.
     */
    private static final class SlotMotionState {
        private float scale = 1.0F;
        private float x;
        private float y;
        private float scaleVelocity;
        private float xVelocity;
        private float yVelocity;
        private long lastUpdateAt;
    }

    private enum ContainerPersonality {
        NONE,
        WOOD,
        HEAT,
        BREWING,
        MAGIC,
        WEIGHT
    }

    private record SlotKey(int containerId, int slotIndex) {
    }

    private record SlotPosition(int x, int y) {
    }
}
