/*
 * Wraps LivingEntityRenderer#submit for avatar states with three injections that must pair up. The
 * HEAD hook pushes the chosen profile onto StaturefyRenderContext, pushes a pose, rescales the
 * name-tag anchor, and applies the body translations and scale. The post-setupAnim hook multiplies
 * the humanoid head's scale. The RETURN hook undoes all of these. Saved originals live in instance
 * fields of the renderer, so one submit must finish before the next begins on the same renderer.
 * Non-avatar states pass through every stage untouched.
 */
package dev.chibi.player.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.chibi.player.AvatarPreviewDuck;
import dev.chibi.player.BodyProfile;
import dev.chibi.player.BodyProfiles;
import dev.chibi.player.EssentialScaleWindow;
import dev.chibi.player.StaturefyConfig;
import dev.chibi.player.StaturefyRenderContext;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Applies the body profiles.
 *
 * <ul>
 *   <li><b>Body scaling</b> X/Y/Z from the profile in {@link BodyProfiles}.</li>
 *   <li><b>Head scaling</b> multiplies the head part's X/Y/Z scale by the
 *       profile's head scale after setupAnim, restored once submit returns.</li>
 *   <li><b>Name tag</b> the attachment point is divided by
 *       2 * bodyScaleY / (1 + bodyScaleY) while the body is scaled.</li>
 * </ul>
 */
@Mixin(LivingEntityRenderer.class)
public abstract class LivingEntityRendererMixin {

    /**
     * The head part scaled during the current submit. A non-null value tells the RETURN hook to
     * restore the three saved scales below.
     */
    @Unique
    private ModelPart staturefy$scaledHead;
    @Unique
    private float staturefy$headX;
    @Unique
    private float staturefy$headY;
    @Unique
    private float staturefy$headZ;
    /**
     * The anchor as it was before division. It is non-null only while a submit has replaced it.
     */
    @Unique
    private Vec3 staturefy$originalNameTagAttachment;

    @Inject(
            method = "submit(Lnet/minecraft/client/renderer/entity/state/LivingEntityRenderState;Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/SubmitNodeCollector;Lnet/minecraft/client/renderer/state/level/CameraRenderState;)V",
            at = @At("HEAD"))
    private void staturefy$begin(
            final LivingEntityRenderState state,
            final PoseStack poseStack,
            final SubmitNodeCollector collector,
            final CameraRenderState camera,
            final CallbackInfo ci
    ) {
        // Only avatar states carry a body profile; other entities render normally, and the RETURN
        // hook makes the same check so nothing is popped for them.
        if (!(state instanceof AvatarRenderState avatar)) {
            return;
        }
        // A preview profile set on the state wins over the configured one. The same choice is
        // repeated after setupAnim so both hooks agree.
        final BodyProfile forced = ((AvatarPreviewDuck) avatar).staturefy$previewProfile();
        final BodyProfile profile = forced != null ? forced : StaturefyConfig.profileFor(avatar);
        // Pushed here and popped in the RETURN hook, so code called during submit sees this
        // profile as current.
        StaturefyRenderContext.push(profile);
        // Head boost picked up by the Essential cosmetic hook.
        EssentialScaleWindow.LAST_BOOST.set(staturefy$boostFor(profile));

        // A fresh pose means the translations and scale below can be discarded by a single popPose
        // at return.
        poseStack.pushPose();

        if (profile.bodyScaleY() != 1.0F && state.nameTagAttachment != null) {
            // Example: a bodyScaleY of 0.5 gives blend = 1.0 / 1.5 ≈ 0.667, so an anchor at y 2.0
            // moves to 3.0. The blend equals 1 only at scale 1, which this guard skips.
            final float blend = 2.0F * profile.bodyScaleY() / (1.0F + profile.bodyScaleY());
            // The original is kept so the RETURN hook can put it back; without that, the divided
            // value would stay on the state.
            this.staturefy$originalNameTagAttachment = state.nameTagAttachment;
            state.nameTagAttachment = new Vec3(
                    this.staturefy$originalNameTagAttachment.x / blend,
                    this.staturefy$originalNameTagAttachment.y / blend,
                    this.staturefy$originalNameTagAttachment.z / blend
            );
        }

        if (Minecraft.getInstance().level != null) {
            // The riding and standing-on checks need the live Player, found by the state's entity
            // id. A missing level or a non-player id skips both offsets.
            final Entity entity = Minecraft.getInstance().level.getEntity(avatar.id);
            if (entity instanceof Player player) {
                // Raise chibi players while riding.
                if (profile == BodyProfiles.CHIBI) {
                    if (player.isPassenger()) {
                        // These translations come before the body scale, so the 0.2 is in unscaled
                        // units.
                        poseStack.translate(0.0F, 0.2F, 0.0F);
                    }
                }

                // Lower small bodies standing on fences when foot grounding is enabled.
                if ((profile == BodyProfiles.CHIBI || profile == BodyProfiles.TEEN)
                        && player.getBlockStateOn().is(BlockTags.FENCES) && staturefy$isFootGroundingEnabled()) {
                    // The fence tag is tested before the reflective feature check, so reflection
                    // runs only for small bodies on fences. Example: a bodyScaleY of 0.5 lowers
                    // the body by 0.6 × 0.5 = 0.3; at scale 1 the offset is zero.
                    poseStack.translate(0.0F, -0.6F * (1.0F - profile.bodyScaleY()), 0.0F);
                }
            }
        }

        // Applied last, so it scales everything drawn under this pose but not the translations
        // above.
        poseStack.scale(profile.bodyScaleX(), profile.bodyScaleY(), profile.bodyScaleZ());
    }

    @Unique
    private static float staturefy$boostFor(final BodyProfile profile) {
        if (profile == BodyProfiles.CHIBI) return 1.45F;
        if (profile == BodyProfiles.TEEN) return 1.3F;
        return 1.0F;
    }

    /** Reflectively checks whether the optional foot grounding feature is enabled. */
    @Unique
    private static boolean staturefy$isFootGroundingEnabled() {
        // The class is loaded without initialization through this mixin's loader. A missing class,
        // a missing isEnabled method, or a result that is not Boolean.TRUE all give false. Nothing
        // is cached, so this runs on every qualifying frame.
        try {
            final Class<?> feature = Class.forName(
                    "strm.touchnmotion.footgrounding.FootGroundingFeature",
                    false,
                    LivingEntityRendererMixin.class.getClassLoader()
            );
            return Boolean.TRUE.equals(feature.getMethod("isEnabled").invoke(null));
        } catch (final ReflectiveOperationException | LinkageError ignored) {
            return false;
        }
    }

    /** Scales the head right after setupAnim. */
    @Inject(
            method = "submit(Lnet/minecraft/client/renderer/entity/state/LivingEntityRenderState;Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/SubmitNodeCollector;Lnet/minecraft/client/renderer/state/level/CameraRenderState;)V",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/client/model/EntityModel;setupAnim(Ljava/lang/Object;)V",
                    shift = At.Shift.AFTER
            )
    )
    private void staturefy$scaleHeadPivots(
            final LivingEntityRenderState state,
            final PoseStack poseStack,
            final SubmitNodeCollector collector,
            final CameraRenderState camera,
            final CallbackInfo ci
    ) {
        if (!(state instanceof AvatarRenderState avatar)) {
            return;
        }
        final BodyProfile forced = ((AvatarPreviewDuck) avatar).staturefy$previewProfile();
        final BodyProfile profile = forced != null ? forced : StaturefyConfig.profileFor(avatar);
        // The hook skips when the head scale is 1 or the model is not humanoid. In those cases
        // scaledHead stays null and the RETURN hook restores nothing.
        if (profile.headScale() == 1.0F
                || !((Object) this instanceof LivingEntityRenderer<?, ?, ?> renderer)
                || !(renderer.getModel() instanceof HumanoidModel<?> model)) {
            return;
        }
        // The part and its current scales are saved before multiplying, so the RETURN hook writes
        // back exactly these values. Example: a head scale of 1.5 on a part at 1.0 gives 1.5 until
        // submit returns.
        this.staturefy$scaledHead = model.head;
        this.staturefy$headX = model.head.xScale;
        this.staturefy$headY = model.head.yScale;
        this.staturefy$headZ = model.head.zScale;
        model.head.xScale = this.staturefy$headX * profile.headScale();
        model.head.yScale = this.staturefy$headY * profile.headScale();
        model.head.zScale = this.staturefy$headZ * profile.headScale();
    }

    @Inject(
            method = "submit(Lnet/minecraft/client/renderer/entity/state/LivingEntityRenderState;Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/SubmitNodeCollector;Lnet/minecraft/client/renderer/state/level/CameraRenderState;)V",
            at = @At("RETURN"))
    private void staturefy$end(
            final LivingEntityRenderState state,
            final PoseStack poseStack,
            final SubmitNodeCollector collector,
            final CameraRenderState camera,
            final CallbackInfo ci
    ) {
        if (!(state instanceof AvatarRenderState)) {
            return;
        }
        // Balances the push at HEAD; a missed pop would leave this profile as current for later
        // renders.
        StaturefyRenderContext.pop();

        if (this.staturefy$scaledHead != null) {
            this.staturefy$scaledHead.xScale = this.staturefy$headX;
            this.staturefy$scaledHead.yScale = this.staturefy$headY;
            this.staturefy$scaledHead.zScale = this.staturefy$headZ;
            // Cleared so that a later submit which skips head scaling does not restore stale
            // values.
            this.staturefy$scaledHead = null;
        }

        // Non-null only if the HEAD hook divided the anchor in this submit.
        if (this.staturefy$originalNameTagAttachment != null) {
            state.nameTagAttachment = this.staturefy$originalNameTagAttachment;
            this.staturefy$originalNameTagAttachment = null;
        }

        // Matches the pushPose at HEAD, which also discards the translations and the body scale.
        poseStack.popPose();
    }
}
