/*
 * Hooks Model#renderToBuffer. At its start, if the profile on top of StaturefyRenderContext has a
 * head scale other than 1 and the model is humanoid, the head part's scales are saved in instance
 * fields and multiplied; at its return they are written back. The same start hook logs up to
 * twelve calibration lines for scaled heads and twelve for unscaled ones, measuring head and body
 * widths with ModelPart#getExtentsForGui. The counters are static, so these limits are shared by
 * all models.
 */
package dev.chibi.player.mixin;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.chibi.player.BodyProfile;
import dev.chibi.player.StaturefyConfig;
import dev.chibi.player.StaturefyRenderContext;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.ModelPart;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Applies the current profile's head scale to humanoid models for the
 * duration of {@code renderToBuffer}, and logs a limited number of
 * calibration measurements.
 */
@Mixin(Model.class)
public abstract class ModelMixin {

    /**
     * Counts calibration logs for scaled heads; the log call stops once it reaches 12.
     */
    @Unique
    private static int staturefy$calCounter = 0;
    /**
     * Counts baseline logs for unscaled humanoid renders, also capped at 12.
     */
    @Unique
    private static int staturefy$baseCounter = 0;
    @Unique
    private float staturefy$headX;
    @Unique
    private float staturefy$headY;
    @Unique
    private float staturefy$headZ;
    /**
     * Non-null only between a start hook that scaled the head and the matching return hook.
     */
    @Unique
    private HumanoidModel<?> staturefy$model;

    @Inject(
            method = "renderToBuffer",
            at = @At("HEAD"))
    private void staturefy$enlargeHead(final PoseStack poseStack, final VertexConsumer vertexConsumer, final int packedLight, final int packedOverlay, final int tint, final CallbackInfo ci) {
        // Reset first so the return hook restores only what this call changed.
        this.staturefy$model = null;
        final BodyProfile profile = StaturefyRenderContext.current();
        final String tag = this.getClass().getSimpleName();
        if (profile.headScale() != 1.0F && (Object) this instanceof HumanoidModel<?> model) {
            this.staturefy$model = model;
            this.staturefy$headX = model.head.xScale;
            this.staturefy$headY = model.head.yScale;
            this.staturefy$headZ = model.head.zScale;
            // The head is multiplied in place. Example: an xScale of 1.0 with a head scale of 1.5
            // becomes 1.5 until renderToBuffer returns.
            model.head.xScale *= profile.headScale();
            model.head.yScale *= profile.headScale();
            model.head.zScale *= profile.headScale();
            if (staturefy$calCounter < 12) {
                staturefy$calCounter++;
                staturefy$logCalibration(model, profile.id() + " " + tag, poseStack);
            }
        } else if (staturefy$baseCounter < 12 && profile != null && profile.headScale() == 1.0F
                && (Object) this instanceof HumanoidModel<?> baselineModel) {
            // This branch runs only for humanoid models whose profile leaves the head unscaled,
            // giving reference measurements.
            staturefy$baseCounter++;
            staturefy$logCalibration(baselineModel, "vanilla-baseline " + tag, poseStack);
        }
    }

    @Inject(
            method = "renderToBuffer",
            at = @At("RETURN"))
    private void staturefy$restoreHead(final PoseStack poseStack, final VertexConsumer vertexConsumer, final int packedLight, final int packedOverlay, final int tint, final CallbackInfo ci) {
        // No saved model means nothing was scaled on entry.
        if (this.staturefy$model == null) {
            return;
        }
        this.staturefy$model.head.xScale = this.staturefy$headX;
        this.staturefy$model.head.yScale = this.staturefy$headY;
        this.staturefy$model.head.zScale = this.staturefy$headZ;
        // Cleared so that a later call without scaling cannot restore stale values.
        this.staturefy$model = null;
    }

    /** Logs the rendered head and body extents and their width ratio, once with
     * an identity pose and once with the live pose. */
    @Unique
    private static void staturefy$logCalibration(final HumanoidModel<?> model,
                                                 final String tag,
                                                 final PoseStack livePose) {
        try {
            // Identity pose.
            final PoseStack fresh = new PoseStack();
            // The new, empty stack gives an identity pose, so the parts are measured in model
            // space.
            final float[] h = staturefy$span(model.head, fresh);
            final float[] b = staturefy$span(model.body, fresh);
            // The head-to-body width ratio, with -1 marking a body too narrow to divide by.
            // Example: a head width of 8 and a body width of 8 give 1.0.
            final float ratio = b[0] > 0.01F ? h[0] / b[0] : -1F;
            // The same span with the live pose.
            final PoseStack posed = new PoseStack();
            // Only the top matrix of the live stack is copied into a new stack, so measuring never
            // pushes or pops the live one.
            posed.last().pose().set(livePose.last().pose());
            final float[] hp = staturefy$span(model.head, posed);
            final float[] bp = staturefy$span(model.body, posed);
            final float ratioP = bp[0] > 0.0001F ? hp[0] / bp[0] : -1F;
            StaturefyConfig.LOGGER.info(
                    "[Staturefy-CAL] fresh head x{} y{} body x{} ratio x{} | posed head x{} y{} body x{} ratio x{} on {}",
                    h[0], h[1], b[0], ratio,
                    hp[0], hp[1], bp[0], ratioP, tag);
        } catch (final Throwable e) {
            // diagnostic: silence
        }
    }

    /** Width and height of the part's extents under the given pose. */
    @Unique
    private static float[] staturefy$span(final ModelPart part,
                                          final PoseStack ps) {
        // A null part yields {0, 0}.
        final float[] out = new float[2];
        if (part == null) return out;
        // Min starts at the largest float and max at the most negative, so the first point sets
        // both.
        final float[] min = {Float.MAX_VALUE, Float.MAX_VALUE};
        final float[] max = {-Float.MAX_VALUE, -Float.MAX_VALUE};
        part.getExtentsForGui(ps, pos -> {
            if (pos.x() < min[0]) min[0] = pos.x();
            if (pos.x() > max[0]) max[0] = pos.x();
            if (pos.y() < min[1]) min[1] = pos.y();
            if (pos.y() > max[1]) max[1] = pos.y();
        });
        // A min still at MAX_VALUE means the callback saw no points; the span is then 0 instead of
        // a huge negative number.
        out[0] = min[0] == Float.MAX_VALUE ? 0F : max[0] - min[0];
        out[1] = min[1] == Float.MAX_VALUE ? 0F : max[1] - min[1];
        return out;
    }
}
