/*
 * Changes one float argument of a call inside Cosmetica's lore rendering by dividing it by the
 * current body scale read from HeadScaleWindow.
 */
package dev.chibi.player.mixin;

import dev.chibi.player.HeadScaleWindow;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

/**
 * Optional compat: counter-scales the vertical raise of Cosmetica's nametag lore by the body scale, so it keeps the
 * same height above the scaled player. {@code require = 0} lets the injection silently do nothing when the target
 * is absent.
 */
@Environment(EnvType.CLIENT)
@Mixin(targets = "cc.cosmetica.core.impl.NametagRenderer", remap = false)
public abstract class CosmeticaNametagScaleMixin {
    /**
     * index = 1 picks the second of the three floats passed to method_46416 inside renderLore, so
     * only that argument is rewritten and the other two pass through.
     */
    @ModifyArg(method = "renderLore(Lnet/minecraft/class_4587;Lorg/joml/Quaternionf;Lnet/minecraft/class_327;Lnet/minecraft/class_4597;Lcc/cosmetica/core/api/NametagConfig;Ljava/util/Collection;ZZZZFFILnet/minecraft/class_1309;Z)V", index = 1, require = 0,
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_4587;method_46416(FFF)V", remap = false))
    private static float staturefy$unscaleNametagRaise(final float y) {
        final float bodyScale = HeadScaleWindow.BODY_SCALE.get();
        // At a scale of 1 the value comes back untouched; at 0.5, a raise of 0.25 becomes 0.5.
        return bodyScale == 1f ? y : y / bodyScale;
    }
}
