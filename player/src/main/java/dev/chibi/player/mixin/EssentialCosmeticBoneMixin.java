/*
 * Hooks Essential's Bone#applyTransform just before its third translate call. When the bone
 * belongs to the HEAD part, it scales the matrix stack uniformly by the head boost that the
 * renderer mixin last stored in EssentialScaleWindow.LAST_BOOST. The bone's part field and the
 * HEAD enum constant are looked up by reflection once and cached in static fields shared by every
 * bone. Any failure disables the hook for good. Two flags limit logging to one message each.
 */
package dev.chibi.player.mixin;

import dev.chibi.player.EssentialScaleWindow;

import gg.essential.model.util.UMatrixStack;

import java.lang.reflect.Field;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Scales Essential cosmetics attached to the HEAD bone by the current head
 * boost.
 *
 * The scale is applied right before the third UMatrixStack#translate call in
 * Bone#applyTransform.
 */
@Mixin(targets = "gg.essential.model.Bone", remap = false)
public abstract class EssentialCosmeticBoneMixin {

    private static final Logger LOGGER = LoggerFactory.getLogger("Staturefy");
    /**
     * Set after the first successful run so the activation message is logged once.
     */
    @Unique
    private static boolean staturefy$loggedFirst = false;
    /**
     * Set after the first real head scaling so that message is logged once.
     */
    @Unique
    private static boolean staturefy$loggedHead = false;

    /** The field may not be named "part" in this Essential version: if resolution
     * fails we log it once and stop trying (the inject turns into a no-op). */
    @Unique
    private static boolean staturefy$broken = false;

    @Unique
    private static Field staturefy$partField;
    @Unique
    private static Object staturefy$headPart;

    // require = 0: if the injection point is not found, the injection is skipped.
    @Inject(method = "applyTransform(Lgg/essential/model/util/UMatrixStack;)V",
            at = @At(
                    value = "INVOKE",
                    target = "Lgg/essential/model/util/UMatrixStack;translate(FFF)V",
                    ordinal = 2,
                    shift = At.Shift.BEFORE
            ),
            remap = false,
            require = 0)
    private void staturefy$scaleHeadCosmetic(UMatrixStack stack, CallbackInfo ci) {
        // Once any lookup or access has failed, every later call returns here at once.
        if (staturefy$broken) return;
        try {
            // The lookup runs lazily on the first call. getDeclaredField on the runtime class
            // finds the field only if that class declares it directly; otherwise the exception
            // lands in the catch below.
            if (staturefy$partField == null) {
                staturefy$partField = this.getClass().getDeclaredField("part");
                staturefy$partField.setAccessible(true);
                staturefy$headPart = Class.forName("gg.essential.model.EnumPart")
                        .getField("HEAD").get(null);
            }
            Object partValue = staturefy$partField.get(this);
            if (!staturefy$loggedFirst) {
                staturefy$loggedFirst = true;
                LOGGER.info("[Staturefy] Hook de huesos de Essential ACTIVO (part={})",
                        partValue);
            }
            // Reference comparison is enough because enum constants are singletons.
            if (partValue == staturefy$headPart) {
                float boost = EssentialScaleWindow.LAST_BOOST.get();
                // A boost of exactly 1 means no enlargement, so no scale is applied. Example: a
                // chibi profile stores 1.45, making head cosmetics 1.45 times larger on each axis.
                if (boost != 1.0f) {
                    if (!staturefy$loggedHead) {
                        staturefy$loggedHead = true;
                        LOGGER.info("[Staturefy] Boost de cosmético de cabeza de Essential (x{})",
                                boost);
                    }
                    // Scaling before the translate means that translate's offset is also
                    // multiplied by the boost.
                    stack.scale(boost, boost, boost);
                }
            }
        } catch (Throwable t) {
            // The flag is set first so that this is the only failure message; afterwards the early
            // return skips all work.
            staturefy$broken = true;
            LOGGER.info("[Staturefy] Hook de huesos de Essential no aplicable (Essential cambió su estructura?): {}",
                    t.toString());
        }
    }
}
