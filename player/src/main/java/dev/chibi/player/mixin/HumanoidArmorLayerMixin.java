/*
 * Brackets each renderArmorPiece call so that HeadScaleWindow's ARMOR_HEAD and ARMOR_HAT hold the
 * model's field_3398 and field_3394 parts only while that piece renders. The HEAD handler stores
 * them and the RETURN handler removes them, so both handlers must stay paired on the same method.
 */
package dev.chibi.player.mixin;

import dev.chibi.player.HeadScaleWindow;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_572;
import net.minecraft.class_970;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Exposes the armour model's head and hat parts through {@link HeadScaleWindow#ARMOR_HEAD} and
 * {@link HeadScaleWindow#ARMOR_HAT} for the duration of each {@code renderArmorPiece} call.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_970.class)
public abstract class HumanoidArmorLayerMixin {
    @Inject(method = "renderArmorPiece", at = @At("HEAD"))
    private void staturefy$armorBegin(final class_4587 poseStack, final class_4597 buffer, final class_1309 entity, final class_1304 slot, final int packedLight, final class_572<?> model, final CallbackInfo ci) {
        // Only needed when the head-size multiplier differs from unity.
        if (HeadScaleWindow.FACTOR.get() == 1f) {
            // Returning here leaves both slots unset for the whole call, so code that reads them
            // sees the same state it sees outside armour rendering.
            return;
        }
        HeadScaleWindow.ARMOR_HEAD.set(model.field_3398);
        HeadScaleWindow.ARMOR_HAT.set(model.field_3394);
    }

    /**
     * Runs on every normal return of renderArmorPiece. The handler declares only CallbackInfo,
     * which Mixin allows when the target's arguments are not needed.
     */
    @Inject(method = "renderArmorPiece", at = @At("RETURN"))
    private void staturefy$armorEnd(final CallbackInfo ci) {
        // Always clear, whether or not the parts were set.
        HeadScaleWindow.ARMOR_HEAD.remove();
        HeadScaleWindow.ARMOR_HAT.remove();
    }
}
