/*
 * Targets PatPat's client renderer submit method; the target is pseudo and every injection is
 * optional. The HEAD hook on the entity argument pushes that entity's profile onto
 * StaturefyRenderContext and returns the argument unchanged. The translate hook reads that profile
 * to raise the GIF's Y offset, and the RETURN hook pops it. The push and pop must stay balanced
 * for the context to stay correct after the call.
 */
package dev.chibi.player.mixin;

import dev.chibi.player.BodyProfile;
import dev.chibi.player.BodyProfiles;
import dev.chibi.player.StaturefyConfig;
import dev.chibi.player.StaturefyRenderContext;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Raises PatPat's floating GIF for chibi and teen players, compensated by
 * bodyScaleY.
 *
 * The pseudo target only applies when PatPat is present.
 */
@Pseudo
@Mixin(targets = "net.lopymine.patpat.client.render.PatPatClientRenderer", remap = false)
public abstract class PatPatRendererMixin {

    /**
     * One full descriptor is shared by all three injections so they hit the same overload.
     */
    private static final String SUBMIT = "submit(Lnet/minecraft/client/renderer/SubmitNodeCollector;"
            + "Lcom/mojang/blaze3d/vertex/PoseStack;"
            + "Lorg/joml/Quaternionf;"
            + "Lnet/lopymine/patpat/entity/PatEntity;"
            + "Lnet/minecraft/world/entity/Entity;"
            + "Lnet/lopymine/patpat/common/config/vector/Vec3f;"
            + "FI)"
            + "Lnet/lopymine/patpat/client/render/PatPatClientRenderer$RenderResult;";

    /** Track the profile for this frame, recovering the player from the entity
     * argument. */
    @ModifyVariable(method = SUBMIT, at = @At("HEAD"), argsOnly = true, index = 4, require = 0)
    private static Entity staturefy$trackProfile(final Entity entity) {
        // Non-players get the vanilla profile, so a push always happens and the RETURN pop stays
        // balanced.
        final BodyProfile profile = entity instanceof Player player
                ? BodyProfiles.get(StaturefyConfig.effectiveProfile(player.getUUID()))
                : BodyProfiles.VANILLA;
        StaturefyRenderContext.push(profile);
        return entity;
    }

    /** Raise the GIF for chibi and teen profiles. */
    @ModifyArg(
            method = SUBMIT,
            at = @At(value = "INVOKE", target = "Lcom/mojang/blaze3d/vertex/PoseStack;translate(FFF)V", remap = false),
            index = 1,
            require = 0)
    private static float staturefy$raiseGif(final float y) {
        final BodyProfile profile = StaturefyRenderContext.current();
        // With no ordinal set, this applies to the Y argument of every translate call in submit.
        // Example: a bodyScaleY of 0.5 adds 0.2 / 0.5 = 0.4 to y.
        return profile == BodyProfiles.CHIBI || profile == BodyProfiles.TEEN
                ? y + 0.2F / profile.bodyScaleY() : y;
    }

    @Inject(method = SUBMIT, at = @At("RETURN"), require = 0)
    private static void staturefy$clearProfile(final CallbackInfoReturnable<?> cir) {
        // RETURN fires at each return point, matching the single push made at HEAD.
        StaturefyRenderContext.pop();
    }
}
