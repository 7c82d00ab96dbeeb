/*
 * Holds the per-thread state read by the head-scale mixin. HEAD picks the one model part to scale
 * and FACTOR gives its uniform scale. A null HEAD matches no part, and the 1.0 defaults make an
 * unset factor a no-op.
 */
package dev.chibi.player;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.model.geom.ModelPart;

/**
 * Per-thread window for the mod-managed first-person head scaling.
 *
 * <p>While {@link #HEAD} holds a part, {@link dev.chibi.player.mixin.ModelPartHeadScaleMixin}
 * scales the matrix of precisely that part by {@link #FACTOR}.
 *
 * <p>The thread-locals avoid an extra field on the mixin and cannot leak across threads.
 */
@Environment(EnvType.CLIENT)
public final class HeadScaleWindow {

    /** The head part currently open for scaling, or {@code null} for no window. */
    public static final ThreadLocal<ModelPart> HEAD = new ThreadLocal<>();

    /** The uniform combined factor for the open window. */
    public static final ThreadLocal<Float> FACTOR = ThreadLocal.withInitial(() -> 1.0F);

    /** The uniform body scale of the local model for the open window. */
    public static final ThreadLocal<Float> BODY_SCALE = ThreadLocal.withInitial(() -> 1.0F);

    /**
     * The private constructor stops instantiation from outside, since the class only carries
     * static thread-locals.
     */
    private HeadScaleWindow() {
    }
}
