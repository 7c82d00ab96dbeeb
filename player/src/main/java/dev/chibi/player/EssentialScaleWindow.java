/*
 * Holds three per-thread float slots, each starting at 1.0, so a value set on one thread is never
 * seen by another.
 */
package dev.chibi.player;

/**
 * Per-thread scale values shared between render hooks, each defaulting to 1.0.
 */
public final class EssentialScaleWindow {
    public static final ThreadLocal<Float> FACTOR = ThreadLocal.withInitial(() -> 1.0F);
    public static final ThreadLocal<Float> BOOST = ThreadLocal.withInitial(() -> 1.0F);
    public static final ThreadLocal<Float> LAST_BOOST = ThreadLocal.withInitial(() -> 1.0F);

    private EssentialScaleWindow() {
    }
}
