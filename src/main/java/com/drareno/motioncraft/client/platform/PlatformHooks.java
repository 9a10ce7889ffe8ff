/*
 * Declares a single no-argument setup step for platform-specific client code.
 */
package com.drareno.motioncraft.client.platform;

public interface PlatformHooks {
	void initialize();
}
