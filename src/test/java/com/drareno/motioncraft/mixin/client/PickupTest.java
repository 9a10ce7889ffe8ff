/*
 * Checks that the client's handling of a take-item-entity packet for the local player draws a
 * flying copy of the item from where it was to its hotbar slot, makes the slot's own item hop and
 * grow on landing, and the first time an item is seen, adds a shine and writes its id to the
 * config file. Packets go through the shared client connection. Each test installs a fresh level,
 * so an entity added there can be found by its id. A flight is told apart as an item draw whose
 * stack object is none of the nine hotbar stacks. If the taken id has no entity, a recent hotbar
 * gain is flown instead. Other players' pickups, non-item entities and an open screen draw no
 * flight.
 */
package com.drareno.motioncraft.mixin.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drareno.motioncraft.TestGame;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor.Draw;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.network.protocol.game.ClientboundTakeItemEntityPacket;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.joml.Vector2f;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Job 8 on the 427 x 240 GUI: hotbar slot n's item is drawn at 125 + 20 n, 221. The player stands
 * at the origin, so an item one block above the eyes starts its flight at 205, 110.
 */
class PickupTest {
	/**
	 * The connection's handlers apply packets to client state, so the tests drive the mod by
	 * calling them directly.
	 */
	private static final ClientPacketListener NET = Minecraft.getInstance().getConnection();
	/**
	 * Compared against a draw's colour with alpha masked off, so any opacity of the shine matches.
	 */
	private static final int DISCOVERY_SHINE = 0xFFEC92;
	private LocalPlayer player;
	private ClientLevel level;

	@BeforeEach
	void startWithALevel() {
		player = TestGame.start();
		// Assigned to the client, so that take(Entity, int) can add entities for the packet
		// handler to resolve by id.
		level = new ClientLevel();
		Minecraft.getInstance().level = level;
		TestGame.nextFrame(0, 0);
	}

	@Test
	void aPickupFliesFromTheItemToItsHotbarSlotLandsWithABounceAndShinesTheFirstTime() throws IOException {
		ItemStack held = new ItemStack(Items.STONE, 5);
		// Inventory slot 3 is hotbar slot 3. The slot's draw is later found by identity (==), so
		// this exact object must stay in the slot.
		player.getInventory().setItem(3, held);
		// The eyes stand at 1.62, so y 2.62 is one block above them. That is 20 px above the 205,
		// 130 start of the centre case in the next test.
		take(new ItemEntity(0.0, 2.62, 0.0, new ItemStack(Items.STONE, 2)), player.getId());
		List<Draw> first = frameNow();
		Draw start = flights(first).get(0);
		assertEquals(List.of(205, 110), List.of(start.x1(), start.y1()));
		// A fill with the shine's RGB, whatever its alpha, marks a first discovery.
		assertTrue(first.stream().anyMatch(d -> d.kind().equals("fill") && (d.color() & 0xFFFFFF) == DISCOVERY_SHINE), "a new item shines");
		// The seen item is stored as its quoted id in the config file's text.
		assertTrue(Files.readString(TestGame.configFile()).contains("\"minecraft:stone\""), "saved as seen");

		// Keeps the latest flight draw. orElse(last) holds on to it on frames with no flight, so
		// after the loop it is the final position.
		Draw last = start;
		float lowestCentre = Float.MAX_VALUE;
		float largest = 0.0F;
		for (int frame = 0; frame < 75; frame++) {
			List<Draw> draws = TestGame.nextFrame(0, 0);
			last = flights(draws).stream().findFirst().orElse(last);
			Draw slot = draws.stream().filter(d -> d.stack() == held && d.kind().equals("item")).findFirst().orElseThrow();
			// 193, 229 is slot 3's centre: 125 + 20 × 3 + 8 and 221 + 8. Mapped through the pose,
			// a y below 229 means the item rose.
			lowestCentre = Math.min(lowestCentre, slot.pose().transformPosition(new Vector2f(193.0F, 229.0F)).y);
			// m00 is the pose's horizontal scale, so a value above 1 means the item was drawn
			// enlarged.
			largest = Math.max(largest, slot.pose().m00);
		}
		// Slot 3 lies at 125 + 20 × 3 = 185, 221. A 2 px tolerance allows for the end of easing.
		assertTrue(Math.abs(last.x1() - 185) <= 2 && Math.abs(last.y1() - 221) <= 2, "reaches slot 3: " + last);
		assertTrue(lowestCentre < 228.7F && largest > 1.03F, "the slot's item hops and pops on landing: " + lowestCentre + ", " + largest);
		assertTrue(flights(TestGame.nextFrame(0, 0)).isEmpty());
		// A pose that is no longer transformed means the hop and pop have ended.
		assertFalse(TestGame.nextFrame(0, 0).stream().filter(d -> d.stack() == held).findFirst().orElseThrow().transformed(), "and comes to rest");

		// Stone was recorded by the first pickup, so this second one flies without a shine.
		take(new ItemEntity(2.0, 1.62, 0.0, new ItemStack(Items.STONE, 1)), player.getId());
		List<Draw> again = frameNow();
		assertEquals(1, flights(again).size());
		assertFalse(again.stream().anyMatch(d -> d.kind().equals("fill") && (d.color() & 0xFFFFFF) == DISCOVERY_SHINE), "seen before: no shine");
	}

	@Test
	void anUnknownEntityBorrowsAHotbarGainOfTheLast650Ms() {
		setHotbarSlot(5, new ItemStack(Items.EMERALD, 3));
		// 700 ms is past the 650 ms window, so the emerald gained here can no longer be borrowed.
		TestGame.advance(700);
		// No entity has this id in the level, which forces the fallback to a recent hotbar gain.
		take(Integer.MAX_VALUE, player.getId());
		assertTrue(flights(frameNow()).isEmpty(), "the gain is too old");

		setHotbarSlot(6, new ItemStack(Items.EMERALD, 2));
		TestGame.advance(100);
		take(Integer.MAX_VALUE, player.getId());
		Draw start = flights(frameNow()).get(0);
		// x1, y1 is the item's top-left corner.
		assertEquals(List.of(205, 130), List.of(start.x1(), start.y1()), "from the screen centre");
		assertTrue(start.stack().is(Items.EMERALD));
		Draw last = start;
		for (int frame = 0; frame < 60; frame++) {
			last = flights(TestGame.nextFrame(0, 0)).stream().findFirst().orElse(last);
		}
		// Hotbar slot 6 lies at 125 + 20 × 6 = 245, 221.
		assertTrue(Math.abs(last.x1() - 245) <= 2 && Math.abs(last.y1() - 221) <= 2, "to slot 6: " + last);
	}

	@Test
	void otherPlayersPickupsAndNonItemEntitiesAreIgnored() {
		setHotbarSlot(2, new ItemStack(Items.STICK));
		// An item entity that a different player took.
		take(new ItemEntity(2.0, 1.62, 0.0, new ItemStack(Items.OAK_PLANKS)), player.getId() + 1_000);
		// The local player took this entity, but it is not an item.
		take(new LivingEntity(), player.getId());
		List<Draw> draws = frameNow();
		// Both entities were found in the level, so neither falls back to the stick gained just
		// before.
		assertTrue(flights(draws).isEmpty() && draws.stream().noneMatch(d -> d.kind().equals("stratum")), "nothing flies, not even the recent stick: " + draws);
	}

	@Test
	void withAScreenOpenNothingFliesButTheItemIsStillSeen() throws IOException {
		// A screen is shown before the pickup, so the flight must be suppressed for as long as it
		// is open.
		Minecraft.getInstance().gui.setScreen(new Screen(Component.literal("open")) {
		});
		take(new ItemEntity(2.0, 1.62, 0.0, new ItemStack(Items.IRON_INGOT)), player.getId());
		for (int frame = 0; frame < 10; frame++) {
			assertTrue(TestGame.nextFrame(0, 0).stream().noneMatch(d -> d.kind().equals("item") || d.kind().equals("stratum")));
		}
		// Even with no flight, the item is still saved as seen.
		assertTrue(Files.readString(TestGame.configFile()).contains("\"minecraft:iron_ingot\""));
	}

	private void take(Entity entity, int playerId) {
		// The entity must be in the level before the packet arrives, or its id would be handled
		// like an unknown one.
		level.addEntity(entity);
		take(entity.getId(), playerId);
	}

	private static void take(int entityId, int playerId) {
		// The last argument is the amount picked up.
		NET.handleTakeItemEntity(new ClientboundTakeItemEntityPacket(entityId, playerId, 1));
	}

	private static void setHotbarSlot(int hotbarSlot, ItemStack stack) {
		// Container 0 is the player's inventory menu, where hotbar slot n is menu slot 36 + n. For
		// example, slot 5 is menu slot 41.
		NET.handleContainerSetSlot(new ClientboundContainerSetSlotPacket(0, 36 + hotbarSlot, stack));
	}

	/** Items drawn that are none of the hotbar's own stacks. */
	private List<Draw> flights(List<Draw> draws) {
		// Uses identity, not equality, so a copy of a hotbar stack that is in flight counts as a
		// flight even when it equals the slot's own stack.
		return draws.stream().filter(d -> d.kind().equals("item")
			&& IntStream.range(0, 9).noneMatch(slot -> player.getInventory().getItem(slot) == d.stack())).toList();
	}

	private static List<Draw> frameNow() {
		return TestGame.frame(0, 0).draws();
	}
}
