package com.drareno.motioncraft.core;

/**
 * Easing and spring steps shared by the animation code. Rates and springs work per second, so
 * the results do not depend on the frame rate.
 */
public final class MotionMath {
    private MotionMath() {
    }

    /**
     * Eases current toward target, closing the fraction 1 - e^(-rate × deltaSeconds) of the gap.
     * It returns current when deltaSeconds is 0 and never passes the target.
     */
    public static float approach(float current, float target, float rate, float deltaSeconds) {
        return current + (target - current) * (1.0F - (float) Math.exp(-rate * deltaSeconds));
    }

    public static float easeOutCubic(float t) {
        float inverse = 1.0F - t;
        return 1.0F - inverse * inverse * inverse;
    }

    /**
     * Cubic ease-in-out for 0..1; both halves meet at 0.5 for t = 0.5.
     */
    public static float easeInOutCubic(float t) {
        return t < 0.5F ? 4.0F * t * t * t : 1.0F - (float) Math.pow(-2.0F * t + 2.0F, 3.0D) * 0.5F;
    }

    /**
     * The velocity of a damped spring after one step of deltaSeconds. The caller then moves the
     * value by velocity × deltaSeconds.
     */
    public static float springVelocity(float value, float velocity, float target, float stiffness, float damping, float deltaSeconds) {
        return velocity + (stiffness * (target - value) - damping * velocity) * deltaSeconds;
    }
}
