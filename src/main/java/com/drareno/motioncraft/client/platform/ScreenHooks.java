/*
 * Reads and replaces the game's current screen through reflection, so the same calls work whether
 * the screen field and setter sit on Minecraft or on its Gui. Each member is looked up once when
 * the class loads, and a lookup that fails is left null. Both current and open try the Minecraft
 * member first and fall back to the Gui one.
 */
package com.drareno.motioncraft.client.platform;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;

import org.jspecify.annotations.Nullable;

public final class ScreenHooks {
	// Looked up reflectively so the screen can be read and set whether it lives on Minecraft or on Gui.
	private static final @Nullable Field LEGACY_SCREEN = findField(Minecraft.class, "screen");
	private static final @Nullable Method GUI_SCREEN = findMethod(Gui.class, "screen");
	private static final @Nullable Method LEGACY_SET_SCREEN = findMethod(Minecraft.class, "setScreen", Screen.class);
	private static final @Nullable Method GUI_SET_SCREEN = findMethod(Gui.class, "setScreen", Screen.class);

	private ScreenHooks() {
	}

	/**
	 * Returns null when neither accessor exists or when the reflective read fails. If the field
	 * exists, it always wins, and GUI_SCREEN is never consulted.
	 */
	public static @Nullable Screen current(Minecraft minecraft) {
		try {
			if (LEGACY_SCREEN != null) return (Screen) LEGACY_SCREEN.get(minecraft);
			if (GUI_SCREEN == null) return null;
			return (Screen) GUI_SCREEN.invoke(minecraft.gui);
		} catch (ReflectiveOperationException ignored) {
			return null;
		}
	}

	/**
	 * A null screen is passed straight to the setter. If neither setter exists, the call does
	 * nothing. Unlike current, a reflective failure here is rethrown as an unchecked exception
	 * rather than swallowed.
	 */
	public static void open(Minecraft minecraft, @Nullable Screen screen) {
		try {
			if (LEGACY_SET_SCREEN != null) {
				LEGACY_SET_SCREEN.invoke(minecraft, screen);
			} else if (GUI_SET_SCREEN != null) {
				GUI_SET_SCREEN.invoke(minecraft.gui, screen);
			}
		} catch (ReflectiveOperationException exception) {
			throw new IllegalStateException("Unable to open a Minecraft screen", exception);
		}
	}

	/**
	 * getField only finds public fields, including inherited ones, so a non-public screen field
	 * counts as absent.
	 */
	private static @Nullable Field findField(Class<?> owner, String name) {
		try {
			return owner.getField(name);
		} catch (NoSuchFieldException ignored) {
			return null;
		}
	}

	private static @Nullable Method findMethod(Class<?> owner, String name, Class<?>... parameters) {
		try {
			return owner.getMethod(name, parameters);
		} catch (NoSuchMethodException ignored) {
			return null;
		}
	}
}
