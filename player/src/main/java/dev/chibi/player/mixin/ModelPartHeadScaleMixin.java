/*
 * Hooks the end of every model part's translateAndRotate and adds a scale only to the part held in
 * this thread's window. Other parts, and threads with no window open, render unchanged.
 */
package dev.chibi.player.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.chibi.player.HeadScaleWindow;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.model.geom.ModelPart;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Scaling place for the first-person head. After the part's own translate and rotate, the
 * matrix is scaled uniformly by the window's factor divided by the part's own
 * {@code xScale} scale (when positive), so the part's existing scale is not applied
 * twice.
 *
 * <p>Only the part held in {@link HeadScaleWindow#HEAD} is affected.
 */
@Environment(EnvType.CLIENT)
@Mixin(ModelPart.class)
public abstract class ModelPartHeadScaleMixin {

    @Inject(method = "translateAndRotate", at = @At("RETURN"))
    private void staturefy$applyHeadFactor(PoseStack poseStack, CallbackInfo ci) {
        // The check compares identity, so only that exact part instance matches. A null HEAD never
        // matches.
        if ((Object) this != HeadScaleWindow.HEAD.get()) return;
        float factor = HeadScaleWindow.FACTOR.get();
        if (factor != 1.0F) {
            float xScale = ((ModelPart) (Object) this).xScale;
            // For example, factor = 1.5 and xScale = 0.75 give extra = 2.0. A zero or negative
            // xScale uses factor directly, which avoids dividing by zero.
            float extra = xScale > 0 ? factor / xScale : factor;
            // When factor equals xScale, for example both 0.5, extra is 1.0 and no scale is pushed.
            if (extra != 1.0F) poseStack.scale(extra, extra, extra);
        }
    }
}
