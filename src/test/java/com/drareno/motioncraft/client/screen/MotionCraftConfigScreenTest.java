/*
 * Drives MotionCraftConfigScreen through the test client: opening it with the config key, pressing
 * every page's controls and checking the saved JSON, cycling the preset, and reading back what a
 * frame draws. openConfigScreen and widget are the shared helpers; widget finds controls by the
 * label text before any colon, so the tests depend on labels like "Intensity: 115%" and selected
 * tabs like "[Hotbar]". The file is read after each press, so each change must already be written
 * to disk.
 */
package com.drareno.motioncraft.client.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drareno.motioncraft.TestGame;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraftforge.fml.loading.FMLClientLauncher;

import org.junit.jupiter.api.Test;

class MotionCraftConfigScreenTest {
	/**
	 * Tab labels in the order their buttons come first among the screen's children; the page test
	 * uses this index to find the selected tab's button.
	 */
	private static final List<String> TABS = List.of("Hotbar", "Inventory", "Pickup", "Items", "Containers");
	/**
	 * Maps a control's label prefix to the JSON key it saves to; a control whose label is missing
	 * here is skipped by the page test.
	 */
	private static final Map<String, String> SETTINGS = Map.ofEntries(
			Map.entry("Hotbar", "hotbarEffects"), Map.entry("Spring", "springStrength"),
			Map.entry("Intensity", "masterIntensity"), Map.entry("Containers", "containerEffects"),
			Map.entry("Hover", "hoverIntensity"), Map.entry("Cursor", "cursorEffects"),
			Map.entry("Reduced", "reducedMotion"), Map.entry("Pickup Arc", "pickupFlightStrength"),
			Map.entry("Item Feel", "itemPersonalities"), Map.entry("Particles", "particleDensity"),
			Map.entry("Rare Trails", "rarityOnlyParticles"), Map.entry("Expressive", "expressiveItems"),
			Map.entry("Container Feel", "containerPersonalities"));

	private final Minecraft minecraft = Minecraft.getInstance();

	private Screen openConfigScreen(Screen parent) {
		// parent may be null, in which case the config screen opens with nothing beneath it.
		minecraft.gui.setScreen(parent);
		TestGame.configKey().click();
		// Clicking only queues the key press, so until the next tick the parent must still be
		// showing.
		assertSame(parent, minecraft.gui.screen(), "the key acts on the next client tick");
		// One client tick handles the queued press and replaces the screen.
		FMLClientLauncher.tick();
		return minecraft.gui.screen();
	}

	private AbstractWidget widget(String label) {
		// Strips square brackets so a selected tab "[Hotbar]" matches "Hotbar", then keeps the
		// text before the first colon, so "Intensity: 115%" gives "Intensity".
		return minecraft.gui.screen().children().stream()
				.filter(widget -> widget.getMessage().getString().replaceAll("[\\[\\]]", "").split(":")[0].equals(label))
				.findFirst().orElseThrow(() -> new AssertionError("no control " + label));
	}

	private static JsonObject saved() throws IOException {
		// Reads the file afresh on each call, so it shows what the screen has saved rather than
		// any in-memory state.
		return JsonParser.parseString(Files.readString(TestGame.configFile())).getAsJsonObject();
	}

	@Test
	void configKeyOpensTheScreenOverTheCurrentOneAndDoneReturnsToIt() {
		LocalPlayer player = TestGame.start();
		Screen parent = new InventoryScreen(player.inventoryMenu, player.getInventory(), Component.literal("Inventory"));

		Screen screen = openConfigScreen(parent);

		assertInstanceOf(MotionCraftConfigScreen.class, screen);
		assertEquals("Motion Craft", screen.getTitle().getString());
		// Done brings back the very screen that was open when the key was pressed.
		widget("Done").onPress();
		assertSame(parent, minecraft.gui.screen());
	}

	@Test
	void everyPageControlChangesItsSettingAndSavesIt() throws IOException {
		TestGame.start();
		openConfigScreen(null);
		for (String tab : TABS) {
			widget(tab).onPress();
			Screen page = minecraft.gui.screen();
			// The pressed tab's own button, at its index in TABS, shows its label in brackets as
			// the selected marker.
			assertTrue(page.children().get(TABS.indexOf(tab)).getMessage().getString().equals("[" + tab + "]"));
			// Iterates over a copy so the loop does not walk the live child list while controls
			// are being pressed.
			for (AbstractWidget control : List.copyOf(page.children())) {
				String[] message = control.getMessage().getString().split(":");
				String setting = SETTINGS.get(message[0]);
				// Tab buttons carry no value; the Preset cycle is checked on its own below.
				if (message.length < 2 || setting == null) {
					continue;
				}
				// Compares the JSON text of the value, so booleans, numbers and enum names are all
				// handled the same way.
				String before = saved().get(setting).toString();
				control.onPress();
				assertNotEquals(before, saved().get(setting).toString(), tab + " / " + message[0]);
				// A value control changes its setting while the same page object stays on screen.
				assertSame(page, minecraft.gui.screen());
			}
		}
	}

	@Test
	void presetAppliesTheNextPresetAndReopensThePage() throws IOException {
		TestGame.start();
		Screen first = openConfigScreen(null);
		// Leaving the Hotbar page and coming back gives a fresh page object, which the
		// assertNotSame below relies on.
		widget("Pickup").onPress();
		widget("Hotbar").onPress();
		Screen hotbarPage = minecraft.gui.screen();

		// From the default BALANCED preset, one press moves on to EXPRESSIVE.
		widget("Preset").onPress();

		assertEquals("EXPRESSIVE", saved().get("preset").getAsString());
		// The preset rewrites master intensity to 1.15, which the rebuilt page shows as
		// "Intensity: 115%".
		assertEquals(1.15F, saved().get("masterIntensity").getAsFloat());
		// Applying a preset puts a new page object on screen rather than updating the old one.
		assertNotSame(hotbarPage, minecraft.gui.screen());
		assertNotSame(first, hotbarPage);
		assertEquals("Preset: Expressive", widget("Preset").getMessage().getString());
		assertEquals("Intensity: 115%", widget("Intensity").getMessage().getString());
	}

	@Test
	void drawingTheScreenDrawsThePreviewOfThePageShown() {
		TestGame.start();
		openConfigScreen(null);
		// The first page shown is Hotbar, whose preview draws these three items; the Items page
		// draws four others.
		assertEquals(Set.of(Items.BOW, Items.DIAMOND_PICKAXE, Items.COOKED_BEEF), previewItems());
		widget("Items").onPress();
		assertEquals(Set.of(Items.NETHERITE_INGOT, Items.TOTEM_OF_UNDYING, Items.ELYTRA, Items.DIAMOND), previewItems());
	}

	private static Set<Item> previewItems() {
		// Draws one frame with the mouse at the top-left corner and returns the recorded draw
		// calls.
		GuiGraphicsExtractor graphics = TestGame.frame(0, 0);
		assertTrue(graphics.draws().stream().anyMatch(draw -> draw.kind().equals("text") && "Motion Craft".equals(draw.text())));
		// The backing fill is matched by its exact ARGB colour.
		assertTrue(graphics.draws().stream().anyMatch(draw -> draw.kind().equals("fill") && draw.color() == 0xB20D1117));
		return graphics.draws().stream().filter(draw -> draw.kind().equals("item"))
				.map(draw -> draw.stack().getItem()).collect(Collectors.toSet());
	}
}
