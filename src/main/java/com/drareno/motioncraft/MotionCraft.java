/*
 * Holds the mod id and a shared logger named after it; the class cannot be instantiated.
 */
package com.drareno.motioncraft;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class MotionCraft {
    public static final String MOD_ID = "motion_craft";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    private MotionCraft() {
    }
}
