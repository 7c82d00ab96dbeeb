package dev.chibi.player;

/**
 * A player figure: separate X/Y/Z body scales plus an independent head multiplier.
 */
public record BodyProfile(
        String id,
        String translationKey,
        float bodyScaleX,
        float bodyScaleY,
        float bodyScaleZ,
        float headScale
) {}
