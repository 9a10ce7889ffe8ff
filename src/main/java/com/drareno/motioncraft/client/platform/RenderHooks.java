/*
 * Declares push and pop calls that act on a graphics extractor.
 */
package com.drareno.motioncraft.client.platform;

import net.minecraft.client.gui.GuiGraphicsExtractor;

public interface RenderHooks {
	void push(GuiGraphicsExtractor graphics);

	void pop(GuiGraphicsExtractor graphics);
}
