/*
 * Scales the first-person arm, the held item and the held map by the configured hand factor,
 * through three injections into the item-in-hand renderer. The arm and item hooks run right after
 * their method's first PoseStack translate, and the map hook runs at its method's start. All three
 * share staturefy$apply, so the config toggle and factor apply the same way to each. Only the arm
 * path first asks whether Punchy owns that hand and skips scaling if so.
 */
package dev.chibi.player.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.chibi.player.PunchyIntegration;
import dev.chibi.player.StaturefyConfig;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Applies Staturefy's first-person hand scale to the vanilla arm, the held item and the
 * held map.
 *
 * <p>{@code applyItemArmTransform} is the single funnel used by the held-item paths.
 *
 * <p>Punchy check: when Punchy is loaded and owns the hand, the arm is left unscaled here.
 * Items and maps are not tied to Punchy.
 */
@Environment(EnvType.CLIENT)
@Mixin(ItemInHandRenderer.class)
public abstract class ItemInHandRendererMixin {

    /**
     * The hook runs after the first translate, so that offset stays unscaled and only the later
     * arm transforms and geometry are scaled.
     */
    @Inject(method = "renderPlayerArm",
            at = @At(value = "INVOKE",
                    target = "Lcom/mojang/blaze3d/vertex/PoseStack;translate(FFF)V",
                    ordinal = 0,
                    shift = At.Shift.AFTER))
    private void staturefy$scaleVanillaArm(PoseStack poseStack, SubmitNodeCollector collector,
            int lightCoords, float inverseArmHeight, float attackValue, HumanoidArm arm,
            CallbackInfo ci) {
        // On skip, the pose is left exactly as vanilla set it for this arm.
        if (staturefy$skip(arm)) return;
        staturefy$apply(poseStack);
    }

    /**
     * The held item is anchored the same way as the arm: the first positioning translate keeps its
     * size, and everything after it scales.
     */
    @Inject(method = "applyItemArmTransform",
            at = @At(value = "INVOKE",
                    target = "Lcom/mojang/blaze3d/vertex/PoseStack;translate(FFF)V",
                    ordinal = 0,
                    shift = At.Shift.AFTER))
    private void staturefy$scaleHeldItem(PoseStack poseStack, HumanoidArm arm,
            float inverseArmHeight, CallbackInfo ci) {
        staturefy$apply(poseStack);
    }

    /**
     * At HEAD, the scale comes before any of renderMap's own transforms, so the map's translations
     * are scaled as well.
     */
    @Inject(method = "renderMap", at = @At("HEAD"))
    private void staturefy$scaleHeldMap(PoseStack poseStack, SubmitNodeCollector collector,
            int lightCoords, ItemStack stack, CallbackInfo ci) {
        staturefy$apply(poseStack);
    }

    /**
     * arm == mainArm is true when the arm being drawn is the local player's main arm, and that is what
     * gets passed to Punchy. Because isModLoaded is checked first, PunchyIntegration is never
     * called when Punchy is absent.
     */
    private static boolean staturefy$skip(HumanoidArm arm) {
        HumanoidArm mainArm = staturefy$localMainArm();
        return FabricLoader.getInstance().isModLoaded("punchy")
                && PunchyIntegration.handOwnerIsPunchy(arm == mainArm);
    }

    /** The local player's main arm, or the right arm when there is no player. */
    private static HumanoidArm staturefy$localMainArm() {
        // player is null when no local player exists, and the fallback arm keeps the skip
        // comparison well-defined.
        return Minecraft.getInstance().player != null ? Minecraft.getInstance().player.getMainArm() : HumanoidArm.RIGHT;
    }

    private static void staturefy$apply(PoseStack poseStack) {
        // With the toggle off, none of the three paths scales anything.
        if (!StaturefyConfig.firstPersonHandScale()) return;
        float factor = StaturefyConfig.handScaleFactor();
        // A factor of exactly 1.0 skips the matrix change. A factor of 0.8 shrinks all three axes
        // to 80% about the current origin.
        if (factor != 1.0F) poseStack.scale(factor, factor, factor);
    }
}
