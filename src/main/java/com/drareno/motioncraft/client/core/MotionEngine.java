/*
 * Drives GUI particle effects and the elastic tilt of a held item at the cursor. cursorMotion is
 * called each frame with the mouse position: it smooths position and velocity, spawns trail
 * particles when the cursor moves fast enough, and returns offsets and scales for drawing.
 * burstAtSlot spawns a ring of particles at a slot. renderParticles advances, fades, draws and
 * expires every particle in one shared list, where each particle is tagged with its container id.
 * initialize supplies the config; until then the getters fall back to defaults.
 */
package com.drareno.motioncraft.client.core;

import com.drareno.motioncraft.config.MotionCraftConfig;
import com.drareno.motioncraft.core.MotionMath;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.util.Mth;
import net.minecraft.util.Util;
import net.minecraft.world.item.ItemStack;

public final class MotionEngine {
    public static final int HUD_CONTAINER = Integer.MIN_VALUE;
    /**
     * Caps the number of live particles; addParticle evicts the oldest one once this cap is
     * reached.
     */
    private static final int MAX_PARTICLES = 140;
    private static final long CURSOR_EMIT_INTERVAL_MS = 52L;
    /**
     * The seed is fixed and the generator is static, so the random sequence is shared by all
     * instances and repeats from each launch.
     */
    private static final Random RANDOM = new Random(8_394_217L);

    private final List<Particle> particles = new ArrayList<>();
    private MotionCraftConfig config;
    /**
     * Zero means no cursor frame has been seen yet; this and lastCursorEmitAt hold millisecond
     * timestamps from now().
     */
    private long lastCursorAt;
    private long lastCursorEmitAt;
    private float lastRawCursorX;
    private float lastRawCursorY;
    private float cursorX;
    private float cursorY;
    private float cursorVelocityX;
    private float cursorVelocityY;
    private float cursorSpeed;

    public void initialize(MotionCraftConfig loadedConfig) {
        this.config = loadedConfig;
    }

    public CursorMotion cursorMotion(int containerId, ItemStack stack, int mouseX, int mouseY, float ratio) {
        long now = now();
        // Targets sit 8 px right of and below the mouse, the same offset burstAtSlot adds to a
        // slot corner.
        float targetX = mouseX + 8.0F;
        float targetY = mouseY + 8.0F;
        // Reset tracking when the cursor was idle for a while
        if (lastCursorAt == 0L || now - lastCursorAt > 350L) {
            lastRawCursorX = targetX;
            lastRawCursorY = targetY;
            cursorX = targetX;
            cursorY = targetY;
            cursorVelocityX = 0.0F;
            cursorVelocityY = 0.0F;
            cursorSpeed = 0.0F;
        }

        // Frame time in seconds, clamped to 1–50 ms so a stall cannot blow up velocities; for
        // example, 16 ms gives 0.016. After an idle reset the gap exceeds 350 ms and gives 0.05,
        // but raw velocity is then zero because the last raw point was just set to the target.
        float dt = lastCursorAt == 0L ? 1.0F / 60.0F : Mth.clamp((now - lastCursorAt) / 1000.0F, 0.001F, 0.05F);
        // Measured in pixels per second and capped at ±1250.
        float rawVelocityX = Mth.clamp((targetX - lastRawCursorX) / dt, -1_250.0F, 1_250.0F);
        float rawVelocityY = Mth.clamp((targetY - lastRawCursorY) / dt, -1_250.0F, 1_250.0F);

        cursorVelocityX = MotionMath.approach(cursorVelocityX, rawVelocityX, 12.0F, dt);
        cursorVelocityY = MotionMath.approach(cursorVelocityY, rawVelocityY, 12.0F, dt);
        cursorX = MotionMath.approach(cursorX, targetX, 24.0F, dt);
        cursorY = MotionMath.approach(cursorY, targetY, 24.0F, dt);
        lastRawCursorX = targetX;
        lastRawCursorY = targetY;
        // Normalised speed is the smoothed velocity magnitude divided by 1100, clamped to 0..1;
        // for example, 550 px/s gives 0.5. It gates emission and scales trail length, particle
        // speed and the squash.
        cursorSpeed = Mth.clamp((float) Math.sqrt(cursorVelocityX * cursorVelocityX + cursorVelocityY * cursorVelocityY) / 1_100.0F, 0.0F, 1.0F);
        lastCursorAt = now;

        EffectProfile profile = EffectProfile.of(stack);
        // Emits at most once per 52 ms, and only above speed 0.045, which is about 50 px/s.
        if (cursorEffects() && ratio > 0.01F && cursorSpeed > 0.045F && profile.emitsForCursor(expressiveItems(), rarityOnlyParticles()) && now - lastCursorEmitAt > CURSOR_EMIT_INTERVAL_MS) {
            lastCursorEmitAt = now;
            // Produces one or two particles. For example, netherite trail 0.38 × density 0.6 ×
            // speed 0.5 × 1.6 ≈ 0.18, and 1.18 rounds to 1.
            int count = Mth.clamp(Math.round(1 + profile.trailStrength() * particleDensity() * cursorSpeed * 1.6F), 1, 2);
            // The length is kept above zero so the unit direction stays finite; the normal is that
            // direction rotated 90 degrees.
            float speedLength = Math.max(0.001F, (float) Math.sqrt(cursorVelocityX * cursorVelocityX + cursorVelocityY * cursorVelocityY));
            float forwardX = cursorVelocityX / speedLength;
            float forwardY = cursorVelocityY / speedLength;
            float normalX = -forwardY;
            float normalY = forwardX;

            // Spawn trail particles behind the cursor, drifting away from the motion direction
            for (int i = 0; i < count; i++) {
                float behind = random(4.5F, 9.5F) + cursorSpeed * 7.0F;
                float spread = random(-1.8F, 1.8F);
                float startX = targetX - forwardX * behind + normalX * spread + random(-0.7F, 0.7F);
                float startY = targetY - forwardY * behind + normalY * spread + random(-0.7F, 0.7F);
                float speed = random(8.0F, 18.0F) * (0.35F + cursorSpeed);
                float velocityX = -forwardX * speed + normalX * random(-5.0F, 5.0F);
                float velocityY = -forwardY * speed + normalY * random(-5.0F, 5.0F) - random(0.0F, 6.0F);
                int color = i % 2 == 0 ? profile.primaryColor() : profile.secondaryColor();
                // Size is 0.75 plus sparkle × 0.35. Only sparkle above about 0.71 passes the size
                // > 1 glow test in renderParticles; diamond's 0.74, for example, gives 1.009.
                addParticle(containerId, startX, startY, velocityX, velocityY, color, 0.75F + profile.sparkleStrength() * 0.35F, 300L);
            }
        }

        // At speed 1 and ratio 1 the item stretches to 1.045 wide and about 0.975 tall. Offsets
        // follow velocity at 0.006 px per px/s and saturate at ±2.4 from 400 px/s; all of these
        // are scaled by ratio.
        float elastic = cursorEffects() ? cursorSpeed * 0.045F * ratio : 0.0F;
        float offsetX = cursorEffects() ? Mth.clamp(cursorVelocityX * 0.006F, -2.4F, 2.4F) * ratio : 0.0F;
        float offsetY = cursorEffects() ? Mth.clamp(cursorVelocityY * 0.006F, -2.4F, 2.4F) * ratio : 0.0F;
        return new CursorMotion(offsetX, offsetY, 1.0F + elastic, 1.0F - elastic * 0.55F, cursorSpeed);
    }

    public void burstAtSlot(int containerId, ItemStack stack, int slotX, int slotY, float strength) {
        if (!containerEffects() || settingsIntensity() <= 0.01F) {
            return;
        }

        EffectProfile profile = EffectProfile.of(stack);
        // && binds tighter than ||, so NONE never bursts. With rarity-only on, only rare, RARITY
        // and ENCHANTED profiles pass, so a non-rare enchanted book is skipped here, unlike for
        // cursor trails.
        if (profile == EffectProfile.NONE || rarityOnlyParticles() && !profile.rare()
            && profile.family() != EffectProfile.Family.RARITY
            && profile.family() != EffectProfile.Family.ENCHANTED) {
            return;
        }

        // Produces at least two particles. For example, diamond sparkle 0.74 gives 4.96, and 4.96
        // × density 0.6 × strength 0.45 ≈ 1.34, which rounds to 1 and is raised to 2.
        int count = Math.max(2, Math.round((2.0F + profile.sparkleStrength() * 4.0F) * particleDensity() * strength));
        float centerX = slotX + 8.0F;
        float centerY = slotY + 8.0F;
        for (int i = 0; i < count; i++) {
            // Angles are spaced evenly round the circle, each with up to 0.35 rad of jitter.
            float angle = (float) (Math.PI * 2.0 * i / Math.max(1, count)) + random(-0.35F, 0.35F);
            float velocity = random(18.0F, 42.0F) * strength;
            addParticle(containerId, centerX, centerY, Mth.cos(angle) * velocity, Mth.sin(angle) * velocity, i % 2 == 0 ? profile.primaryColor() : profile.secondaryColor(), 1.2F, 420L);
        }
    }

    public void renderParticles(GuiGraphicsExtractor graphics, int activeContainerId) {
        if (particles.isEmpty()) {
            return;
        }

        long now = now();
        Iterator<Particle> iterator = particles.iterator();
        while (iterator.hasNext()) {
            Particle particle = iterator.next();
            // Particles of other containers are not drawn, only expired
            if (particle.containerId != activeContainerId) {
                if (now - particle.startAt > particle.durationMs) {
                    iterator.remove();
                }
                continue;
            }

            float progress = (float) (now - particle.startAt) / particle.durationMs;
            if (progress >= 1.0F) {
                iterator.remove();
                continue;
            }

            // This is the step since the particle was last drawn, capped at 50 ms; particles of
            // another container keep their position, so when they are shown again they cannot
            // jump.
            float tickDelta = Mth.clamp((now - particle.lastUpdateAt) / 1_000.0F, 0.0F, 0.05F);
            particle.lastUpdateAt = now;
            particle.x += particle.velocityX * tickDelta;
            particle.y += particle.velocityY * tickDelta;
            // Drag multiplies velocity by 1 − 5·dt each frame (0.92 at 16 ms), and y velocity
            // gains 4 px/s per second of downward pull.
            float drag = Math.max(0.0F, 1.0F - 5.0F * tickDelta);
            particle.velocityX *= drag;
            particle.velocityY = particle.velocityY * drag + 4.0F * tickDelta;

            // Fade-in is complete at a quarter of the lifetime, so alpha stays below 82 ×
            // intensity.
            float fadeIn = MotionMath.easeOutCubic(Mth.clamp(progress * 4.0F, 0.0F, 1.0F));
            float fadeOut = 1.0F - MotionMath.easeOutCubic(progress);
            int alpha = Math.round(fadeIn * fadeOut * 82.0F * settingsIntensity());
            int color = withAlpha(particle.color, alpha);
            int size = Math.max(1, Math.round(particle.size));
            int x = Math.round(particle.x);
            int y = Math.round(particle.y);
            graphics.fill(x, y, x + size, y + size, color);
            // Larger, brighter particles get a one-pixel glint on each side of their top row, at
            // 38% of their alpha.
            if (particle.size > 1.0F && alpha > 26) {
                graphics.fill(x - 1, y, x, y + 1, withAlpha(particle.color, Math.round(alpha * 0.38F)));
                graphics.fill(x + size, y, x + size + 1, y + 1, withAlpha(particle.color, Math.round(alpha * 0.38F)));
            }
        }
    }

    /**
     * With a null config, before initialize, the getters default to effects on, rarity-only off,
     * intensity 1 and density 0.6.
     */
    public boolean cursorEffects() {
        return config == null || config.cursorEffects();
    }

    public boolean containerEffects() {
        return config == null || config.containerEffects();
    }

    public boolean hotbarEffects() {
        return config == null || config.hotbarEffects();
    }

    public boolean expressiveItems() {
        return config == null || config.expressiveItems();
    }

    public boolean rarityOnlyParticles() {
        return config != null && config.rarityOnlyParticles();
    }

    public float settingsIntensity() {
        if (config == null) {
            return 1.0F;
        }
        float value = config.masterIntensity();
        // Reduced motion cuts intensity to 35%, which dims particles and, at or below 0.01, stops
        // bursts entirely.
        return config.reducedMotion() ? value * 0.35F : value;
    }

    public float particleDensity() {
        return config == null ? 0.6F : config.particleDensity();
    }

    private void addParticle(int containerId, float x, float y, float velocityX, float velocityY, int color, float size, long durationMs) {
        if (particles.size() >= MAX_PARTICLES) {
            // Particles are appended at the end, so index 0 is always the oldest.
            particles.remove(0);
        }
        long now = now();
        particles.add(new Particle(containerId, x, y, velocityX, velocityY, color, size, now, now, durationMs));
    }

    private static int withAlpha(int color, int alpha) {
        // Replaces the alpha byte with alpha clamped to 0..255 and keeps the RGB bits.
        return Mth.clamp(alpha, 0, 255) << 24 | color & 0x00FFFFFF;
    }

    private static float random(float min, float max) {
        return min + RANDOM.nextFloat() * (max - min);
    }

    private static long now() {
        return Util.getMillis();
    }

    /**
     * Holds the draw offsets in pixels, the scale factors and the normalised speed for the held
     * item.
     */
    public record CursorMotion(float offsetX, float offsetY, float scaleX, float scaleY, float speed) {
    }

    /**
     * Position and velocity are mutable and advance in renderParticles, while startAt and
     * durationMs fix the lifetime.
     */
    private static final class Particle {
        private final int containerId;
        private float x;
        private float y;
        private float velocityX;
        private float velocityY;
        private final int color;
        private final float size;
        private final long startAt;
        private long lastUpdateAt;
        private final long durationMs;

        private Particle(
            int containerId,
            float x,
            float y,
            float velocityX,
            float velocityY,
            int color,
            float size,
            long startAt,
            long lastUpdateAt,
            long durationMs
        ) {
            this.containerId = containerId;
            this.x = x;
            this.y = y;
            this.velocityX = velocityX;
            this.velocityY = velocityY;
            this.color = color;
            this.size = size;
            this.startAt = startAt;
            this.lastUpdateAt = lastUpdateAt;
            this.durationMs = durationMs;
        }
    }
}
