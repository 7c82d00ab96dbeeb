/*
 * Brackets ModelFeatureRenderer#prepareModel with a push and a pop on StaturefyRenderContext
 * whenever the submit's state is an avatar. Code running inside it therefore sees that avatar's
 * configured profile. A preview profile on the state is not consulted here.
 */
package dev.chibi.player.mixin;

import dev.chibi.player.StaturefyConfig;
import dev.chibi.player.StaturefyRenderContext;

import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Holds the avatar's body profile in the render context while
 * {@code prepareModel} runs for an avatar submit.
 */
@Mixin(ModelFeatureRenderer.class)
public abstract class ModelFeatureRendererMixin {

    @Inject(method = "prepareModel", at = @At("HEAD"))
    private <S> void staturefy$begin(final ModelFeatureRenderer.Submit<S> submit, final CallbackInfo ci) {
        if (submit.state() instanceof AvatarRenderState state) {
            StaturefyRenderContext.push(StaturefyConfig.profileFor(state));
        }
    }

    @Inject(method = "prepareModel", at = @At("RETURN"))
    private <S> void staturefy$end(final ModelFeatureRenderer.Submit<S> submit, final CallbackInfo ci) {
        // Uses the same instanceof test as the HEAD hook, so every push is matched by exactly one
        // pop.
        if (submit.state() instanceof AvatarRenderState) {
            StaturefyRenderContext.pop();
        }
    }
}
