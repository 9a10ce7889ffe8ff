/*
 * Runs a scripted client session against the mod and prints what each step drew. The game clock is
 * pinned to a counter that only moves when the script asks. After launching the mod, the script
 * works through key presses, config controls, screen openings, slot clicks, server packets and HUD
 * changes. After each action it extracts a frame at a chosen mouse position. Shared state lives in
 * the MINECRAFT singleton and the static nanos counter, so the order of calls and the millisecond
 * steps between them decide which animation phase each frame shows. The small helpers at the end
 * either drive the UI (press, toggle, open, mouseOver) or filter a frame's draw list by kind, item
 * or sprite into short strings.
 */
package example;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.stream.Collectors;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.GuiGraphicsExtractor.Draw;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.client.gui.screens.inventory.CraftingScreen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.gui.screens.inventory.FurnaceScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.network.protocol.game.ClientboundSetPlayerInventoryPacket;
import net.minecraft.network.protocol.game.ClientboundTakeItemEntityPacket;
import net.minecraft.util.Util;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.inventory.FurnaceMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.fml.loading.FMLClientLauncher;
import net.minecraftforge.fml.loading.FMLPaths;

/**
 * The start example: it plays the host's part only. The mod is loaded through the loader
 * stand-in, a short session of host actions follows (a key press, screens, clicks, server packets
 * and frames on a clock stepped by hand), and what the mod drew is printed in brief.
 */
public final class MotionCraftExample {
    /**
     * Every helper and packet call goes through this one instance: the player, level, gui and
     * connection the script sets up all hang off it.
     */
    private static final Minecraft MINECRAFT = Minecraft.getInstance();
    /**
     * Fake clock in nanoseconds, starting at 1000 s. Only step adds to it, so between two frames
     * no time passes unless the script steps.
     */
    private static long nanos = 1_000_000_000_000L;

    /**
     * Static-only class; nothing creates an instance.
     */
    private MotionCraftExample() {
    }

    public static void main(String[] args) throws Exception {
        // Points the game's time source at the counter before the mod launches, so any time the
        // mod reads, from start-up on, comes from this clock.
        Util.timeSource = () -> nanos;
        Path configFile = FMLPaths.CONFIGDIR.get().resolve("motion-craft.json");
        Files.deleteIfExists(configFile);

        System.out.println("== Job 1: start");
        FMLClientLauncher.launch();
        // The first registered mapping is taken as the config key; this throws if launch
        // registered none.
        KeyMapping key = FMLClientLauncher.registeredKeyMappings().get(0);
        System.out.println("config file " + configFile + " written: " + Files.exists(configFile) + ", " + setting(configFile, "masterIntensity"));
        System.out.println("key mapping registered: " + key.getName() + " (key code " + key.getKey() + ")");

        LocalPlayer player = new LocalPlayer();
        MINECRAFT.player = player;
        MINECRAFT.level = new ClientLevel();
        // Inventory indexes 9 and 10 keep those numbers as inventory-menu slots, while hotbar
        // indexes 0 and 1 become menu slots 36 and 37. The clicks and packets below use the menu
        // numbers.
        player.getInventory().setItem(0, new ItemStack(Items.DIAMOND_PICKAXE));
        player.getInventory().setItem(1, new ItemStack(Items.STONE, 20));
        player.getInventory().setItem(9, new ItemStack(Items.DIAMOND, 3));
        player.getInventory().setItem(10, new ItemStack(Items.IRON_INGOT, 8));

        System.out.println("== Job 2: config key");
        Screen inventory = new InventoryScreen(player.inventoryMenu, player.getInventory(), Component.literal("Inventory"));
        MINECRAFT.gui.setScreen(inventory);
        // The click is only acted on when a client tick runs, so the screen is read after one
        // tick.
        key.click();
        FMLClientLauncher.tick();
        System.out.println("O pressed, one tick later the screen is " + name(MINECRAFT.gui.screen()));

        System.out.println("== Job 3: config screen");
        // Controls are found by label prefix, so each name must be the start of exactly the
        // control meant, or an earlier child with the same prefix is pressed instead.
        press("Inventory");
        press("Cursor");
        System.out.println("Inventory tab -> Cursor pressed, file: " + setting(configFile, "cursorEffects"));
        // This second Cursor press comes after the file was read, so the printed value reflects
        // only the first press.
        press("Cursor");
        press("Hotbar");
        press("Preset");
        System.out.println("Hotbar tab -> Preset pressed, file: " + setting(configFile, "preset") + ", " + setting(configFile, "masterIntensity"));
        press("Preset");
        press("Preset");
        // Drawn without a clock step, so the preview shows the config screen's state at the
        // instant of the last press.
        GuiGraphicsExtractor preview = frame(0, 0);
        System.out.println("preview drawn: " + summary(preview) + "; demo items " + items(preview));
        press("Done");
        System.out.println("Done pressed, the screen is " + name(MINECRAFT.gui.screen()));

        System.out.println("== Job 5: screen opening");
        // The two frames fall 20 ms and 270 ms after setScreen, because steps add up: 20 + 250.
        MINECRAFT.gui.setScreen(inventory);
        step(20);
        System.out.println("inventory 20 ms after opening: diamonds drawn at scale " + diamondScale(frame(0, 0)));
        step(250);
        System.out.println("250 ms later: diamonds drawn at scale " + diamondScale(frame(0, 0)));
        // 27 slots fill the three chest rows of nine passed to ChestMenu on the next lines.
        SimpleContainer chest = new SimpleContainer(27);
        chest.setItem(0, new ItemStack(Items.OAK_PLANKS, 16));
        for (Screen screen : List.of(
                new ContainerScreen(new ChestMenu(1, player.getInventory(), chest, 3), player.getInventory(), Component.literal("Chest")),
                new FurnaceScreen(new FurnaceMenu(2, player.getInventory()), player.getInventory(), Component.literal("Furnace")))) {
            MINECRAFT.gui.setScreen(screen);
            // Each screen is framed 30 ms after opening, early in whatever opening animation it
            // gets.
            step(30);
            GuiGraphicsExtractor graphics = frame(0, 0);
            System.out.println(name(screen) + " opened: reveal and personality underlays " + summary(graphics) + ", fill colours " + colours(graphics));
        }

        System.out.println("== Job 4: container screens");
        // open sets the screen before casting, so a non-container screen would already be showing
        // when the cast throws.
        AbstractContainerScreen<?> screen = open(inventory);
        Slot diamonds = player.inventoryMenu.getSlot(9);
        // Yields the middle of the diamonds' slot, later used both to hover and as the start of
        // the cursor path.
        int[] mouse = mouseOver(screen, diamonds);
        // Six frames of 16 ms give the hover 96 ms to develop before the draws are read.
        GuiGraphicsExtractor hovered = frames(mouse[0], mouse[1], 6);
        System.out.println("hovering the diamonds: " + summary(hovered) + "; diamonds " + positions(hovered, Items.DIAMOND) + ", tooltip at " + tooltip(hovered) + " for mouse " + mouse[0] + "," + mouse[1]);
        screen.slotClicked(diamonds, diamonds.index, 0, ContainerInput.PICKUP);
        System.out.println("diamonds picked up, carried " + player.inventoryMenu.getCarried());
        GuiGraphicsExtractor carried = null;
        for (int i = 0; i < 8; i++) {
            step(20);
            carried = frame(mouse[0] + i * 14, mouse[1] + i * 4);
        }
        System.out.println("moving the cursor: carried item " + carriedItem(carried, mouse[0] + 98, mouse[1] + 28) + ", " + summary(carried));
        screen.slotClicked(diamonds, diamonds.index, 0, ContainerInput.PICKUP);
        toggle(key, "Inventory", "Containers:");
        GuiGraphicsExtractor plain = frames(mouse[0], mouse[1], 15);
        System.out.println("Containers off in the config screen, hovering the diamonds: " + summary(plain) + "; diamonds " + positions(plain, Items.DIAMOND));
        toggle(key, "Inventory", "Containers:");
        Slot iron = player.inventoryMenu.getSlot(10);
        // Quick move changes the slots locally first. The two packets then carry the server's
        // result: on container 0, the player's inventory menu, slot 37 (hotbar index 1) gets the 8
        // iron and slot 10 is emptied.
        screen.slotClicked(iron, iron.index, 0, ContainerInput.QUICK_MOVE);
        MINECRAFT.getConnection().handleContainerSetSlot(new ClientboundContainerSetSlotPacket(0, 37, new ItemStack(Items.IRON_INGOT, 8)));
        MINECRAFT.getConnection().handleContainerSetSlot(new ClientboundContainerSetSlotPacket(0, 10, ItemStack.EMPTY));
        step(100);
        System.out.println("quick move of the iron, then the server's slot updates: iron drawn at " + positions(frame(0, 0), Items.IRON_INGOT));
        // Throws from menu slot 36, hotbar index 0, where the diamond pickaxe sits.
        screen.slotClicked(player.inventoryMenu.getSlot(36), 36, 1, ContainerInput.THROW);
        for (int i = 0; i < 2; i++) {
            step(150);
            System.out.println("pickaxe thrown, +" + (i + 1) * 150 + " ms: falling copy at " + positions(frame(0, 0), Items.DIAMOND_PICKAXE));
        }
        CraftingMenu crafting = new CraftingMenu(3, player.getInventory());
        // Grid slots 1 and 4 receive planks. Result slot 0 is filled directly, so taking it does
        // not depend on a recipe lookup.
        crafting.getInputGridSlots().get(1).set(new ItemStack(Items.OAK_PLANKS));
        crafting.getInputGridSlots().get(4).set(new ItemStack(Items.OAK_PLANKS));
        crafting.getSlot(0).set(new ItemStack(Items.STICK, 4));
        screen = open(new CraftingScreen(crafting, player.getInventory(), Component.literal("Crafting")));
        // 300 ms lets the crafting screen's opening pass before the click, so the 120 ms frame
        // shows the take rather than the opening.
        step(300);
        screen.slotClicked(crafting.getSlot(0), 0, 0, ContainerInput.PICKUP);
        step(120);
        System.out.println("crafting result taken: planks drawn at " + positions(frame(0, 0), Items.OAK_PLANKS) + " (grid 48,17 and 48,35; result 124,35)");
        screen = open(new CreativeModeInventoryScreen(player, List.of(new ItemStack(Items.ELYTRA), new ItemStack(Items.EMERALD))));
        step(300);
        // Menu slot 1 is clicked as the emerald, the second stack handed to the creative screen.
        screen.slotClicked(screen.getMenu().getSlot(1), 1, 0, ContainerInput.PICKUP);
        step(30);
        System.out.println("creative click on the emerald: " + summary(frame(0, 0)));

        System.out.println("== Job 9: slot updates from the server");
        screen = open(inventory);
        // 600 ms and a frame settle the reopened inventory before the packets arrive.
        step(600);
        frame(0, 0);
        ClientPacketListener connection = MINECRAFT.getConnection();
        connection.handleContainerSetSlot(new ClientboundContainerSetSlotPacket(0, 37, new ItemStack(Items.IRON_INGOT, 64)));
        // Menu slot 5 is an armour slot of the inventory menu, so this packet equips the elytra.
        connection.handleContainerSetSlot(new ClientboundContainerSetSlotPacket(0, 5, new ItemStack(Items.ELYTRA)));
        step(40);
        GuiGraphicsExtractor updated = frames(0, 0, 3);
        System.out.println("iron merged into a full stack and an elytra equipped: " + summary(updated) + "; iron " + positions(updated, Items.IRON_INGOT) + ", elytra " + positions(updated, Items.ELYTRA));

        System.out.println("== Jobs 6, 7, 8, 10: the HUD");
        // With no screen open, the following frames are HUD frames; the 1000 s step lets earlier
        // effects end.
        MINECRAFT.gui.setScreen(null);
        step(1000);
        // Stone replaces the thrown pickaxe in hotbar index 0, so the held item is stone when the
        // block is used and hit.
        player.getInventory().setItem(0, new ItemStack(Items.STONE, 5));
        MINECRAFT.gameMode.useItemOn(player, InteractionHand.MAIN_HAND, new BlockHitResult(new BlockPos(0, 64, 2), Direction.UP));
        MINECRAFT.gameMode.startDestroyBlock(new BlockPos(0, 64, 3), Direction.UP);
        step(20);
        GuiGraphicsExtractor hit = frame(0, 0);
        System.out.println("block used and hit: crosshair scale " + spriteScales(hit, Gui.CROSSHAIR_SPRITE) + ", held stone " + positions(hit, Items.STONE));
        // Selecting goes from 0 to 4. Hotbar slots are 20 px apart, so slot 4 is at 121 + 4 × 20 =
        // 201, and slot 2 later at 161.
        player.getInventory().setSelectedSlot(4);
        for (int i = 0; i < 4; i++) {
            step(60);
            System.out.println("slot 0 -> 4 selected, +" + (i + 1) * 60 + " ms: selection sprites (echo, trail, selector) at x " + spriteX(frame(0, 0), Gui.HOTBAR_SELECTION_SPRITE) + ", slot 4 is at 201");
        }
        toggle(key, "Hotbar", "Hotbar:");
        player.getInventory().setSelectedSlot(2);
        step(60);
        System.out.println("Hotbar off in the config screen, slot 2 selected: selection sprites at x " + spriteX(frame(0, 0), Gui.HOTBAR_SELECTION_SPRITE) + ", slot 2 is at 161");
        toggle(key, "Hotbar", "Hotbar:");
        // The entity must be in the level before the packet: the pickup hook looks it up by id to
        // read its stack and position.
        ItemEntity emeralds = new ItemEntity(2.0, 64.0, 0.0, new ItemStack(Items.EMERALD, 3));
        MINECRAFT.level.addEntity(emeralds);
        connection.handleTakeItemEntity(new ClientboundTakeItemEntityPacket(emeralds.getId(), player.getId(), 3));
        for (int i = 0; i < 4; i++) {
            step(200);
            System.out.println("emeralds picked up, +" + (i + 1) * 200 + " ms: " + positions(frame(0, 0), Items.EMERALD));
        }
        // The emeralds arrive in hotbar index 2 through the player-inventory packet; the config
        // file is read right after to see whether emerald was recorded.
        connection.handleSetPlayerInventory(new ClientboundSetPlayerInventoryPacket(2, new ItemStack(Items.EMERALD, 3)));
        System.out.println("first seen, saved in seenItems: " + Files.readString(configFile).contains("\"minecraft:emerald\""));
        player.setHealth(3.0F);
        player.getFoodData().setFoodLevel(2);
        // The first values are recorded and settled over 500 ms, so the change to 0.6 / 30 is a
        // rise from a known start.
        player.setExperienceValues(0.2F, 10, 1);
        step(500);
        frame(0, 0);
        player.setExperienceValues(0.6F, 30, 1);
        for (int i = 0; i < 3; i++) {
            step(150);
            GuiGraphicsExtractor hud = frame(0, 0);
            System.out.println("health 3, food 2, experience 0.2 -> 0.6, +" + (i + 1) * 150 + " ms: heart scale " + spriteScales(hud, Gui.HEART_FULL_SPRITE)
                    + ", food scale " + spriteScales(hud, Gui.FOOD_FULL_SPRITE) + ", xp bar width " + spriteWidth(hud, Gui.EXPERIENCE_BAR_PROGRESS_SPRITE));
        }
    }

    private static void step(long millis) {
        // Converts milliseconds to nanoseconds: 16 ms adds 16,000,000.
        nanos += millis * 1_000_000L;
    }

    private static GuiGraphicsExtractor frame(int mouseX, int mouseY) {
        // Extracts at the current clock without advancing it.
        return MINECRAFT.extractFrame(mouseX, mouseY);
    }

    /**
     * Steps 16 ms before each frame and returns only the last one. A count of 0 returns null.
     */
    private static GuiGraphicsExtractor frames(int mouseX, int mouseY, int count) {
        GuiGraphicsExtractor graphics = null;
        for (int i = 0; i < count; i++) {
            step(16);
            graphics = frame(mouseX, mouseY);
        }
        return graphics;
    }

    private static AbstractContainerScreen<?> open(Screen screen) {
        MINECRAFT.gui.setScreen(screen);
        return (AbstractContainerScreen<?>) screen;
    }

    private static void press(String label) {
        // Searches the current screen's children in order and presses the first match.
        for (AbstractWidget widget : MINECRAFT.gui.screen().children()) {
            // Every "[" is removed first, so a label shown as "[Inventory]" still matches the
            // prefix "Inventory".
            if (widget.getMessage().getString().replace("[", "").startsWith(label)) {
                widget.onPress();
                return;
            }
        }
        // Fails loudly when no control matches, so a renamed label is caught at that press.
        throw new IllegalStateException("No control " + label);
    }

    /**
     * Opens the config screen with the key over the current screen, flips one setting on a tab
     * and returns with Done.
     */
    private static void toggle(KeyMapping key, String tab, String control) {
        key.click();
        // The tick opens the config screen, so the tab and control presses after it search that
        // screen's children.
        FMLClientLauncher.tick();
        press(tab);
        press(control);
        press("Done");
    }

    private static int[] mouseOver(AbstractContainerScreen<?> screen, Slot slot) {
        // Scans columns left to right, each top to bottom. The first hit is the top-left of the
        // slot's hit area, and adding 8 reaches the middle of a 16-pixel slot.
        for (int x = 0; x < screen.width; x++) {
            for (int y = 0; y < screen.height; y++) {
                if (screen.getSlotAt(x, y) == slot) {
                    return new int[] {x + 8, y + 8};
                }
            }
        }
        // Reached only if no screen pixel maps to the slot.
        throw new IllegalStateException("Slot not on screen");
    }

    private static String setting(Path file, String name) throws Exception {
        // Returns the first line that contains the quoted key, trimmed, or "" if none does; a
        // missing file throws.
        return Files.readAllLines(file).stream().filter(line -> line.contains("\"" + name + "\"")).findFirst().orElse("").trim();
    }

    private static String name(Screen screen) {
        return screen == null ? "none" : screen.getClass().getSimpleName();
    }

    private static String summary(GuiGraphicsExtractor graphics) {
        Map<String, Integer> counts = new TreeMap<>();
        for (Draw draw : graphics.draws()) {
            // Counts draws by kind, with transformed draws under their own key. Two item draws,
            // one transformed, give {item=1, item (transformed)=1}. The TreeMap keeps the keys
            // sorted.
            counts.merge(draw.kind() + (draw.transformed() ? " (transformed)" : ""), 1, Integer::sum);
        }
        return counts.toString();
    }

    private static Set<String> colours(GuiGraphicsExtractor graphics) {
        // Keeps only the low 24 bits, so alpha is dropped: 0x80FF0000 prints as FF0000. The
        // TreeSet removes duplicates and sorts.
        return graphics.draws().stream().filter(draw -> draw.kind().equals("fill"))
                .map(draw -> String.format("%06X", draw.color() & 0xFFFFFF)).collect(Collectors.toCollection(TreeSet::new));
    }

    private static List<String> items(GuiGraphicsExtractor graphics) {
        // Lists each item draw as its hover name at the drawn top-left corner.
        return graphics.draws().stream().filter(draw -> draw.kind().equals("item"))
                .map(draw -> draw.stack().getHoverName().getString() + "@" + draw.x1() + "," + draw.y1()).toList();
    }

    /**
     * The horizontal and vertical scale that the diamonds' slot item is drawn at.
     */
    private static List<String> diamondScale(GuiGraphicsExtractor graphics) {
        // m00 and m11 of the draw's pose are read as its horizontal and vertical scale.
        return graphics.draws().stream().filter(draw -> draw.kind().equals("item") && draw.stack().is(Items.DIAMOND))
                .map(draw -> String.format("%.3f x %.3f", draw.pose().m00, draw.pose().m11)).toList();
    }

    private static String tooltip(GuiGraphicsExtractor graphics) {
        // Reports the first tooltip's corner, or "none" when no tooltip was drawn.
        return graphics.draws().stream().filter(draw -> draw.kind().equals("tooltip")).map(draw -> draw.x1() + "," + draw.y1()).findFirst().orElse("none");
    }

    private static String carriedItem(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        // An item at exactly mouse minus 8 on both axes counts as the carried item; any other draw
        // is ignored.
        return graphics.draws().stream().filter(draw -> draw.kind().equals("item") && draw.x1() == mouseX - 8 && draw.y1() == mouseY - 8)
                .map(draw -> "at the mouse under a transform: " + draw.transformed()).findFirst().orElse("not drawn");
    }

    /**
     * Where each item of this kind was drawn, in the coordinates it was drawn at, with its scale.
     */
    private static List<String> positions(GuiGraphicsExtractor graphics, net.minecraft.world.item.Item item) {
        // m00 is reported as the scale, so 1.000 means drawn at normal size.
        return graphics.draws().stream().filter(draw -> draw.kind().equals("item") && draw.stack().is(item))
                .map(draw -> draw.x1() + "," + draw.y1() + " x" + String.format("%.3f", draw.pose().m00)).toList();
    }

    private static List<String> spriteScales(GuiGraphicsExtractor graphics, net.minecraft.resources.Identifier sprite) {
        // limit(1) keeps only the first draw of the sprite, so the list has zero or one entry.
        return graphics.draws().stream().filter(draw -> sprite.equals(draw.sprite())).limit(1)
                .map(draw -> String.format("%.3f", draw.pose().m00)).toList();
    }

    private static List<Integer> spriteX(GuiGraphicsExtractor graphics, net.minecraft.resources.Identifier sprite) {
        return graphics.draws().stream().filter(draw -> sprite.equals(draw.sprite())).map(Draw::x1).toList();
    }

    private static List<Integer> spriteWidth(GuiGraphicsExtractor graphics, net.minecraft.resources.Identifier sprite) {
        // Width is x2 − x1 of each matching draw; for the experience progress this is how much of
        // the bar is filled.
        return graphics.draws().stream().filter(draw -> sprite.equals(draw.sprite())).map(draw -> draw.x2() - draw.x1()).toList();
    }
}
