// Stands in for the game's living entity renderer: turns, flips and poses the model, then submits it.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.entity.LivingEntity;

import org.joml.Quaternionf;

public abstract class LivingEntityRenderer<T extends LivingEntity, S extends LivingEntityRenderState, M extends EntityModel<? super S>>
        extends EntityRenderer<T, S> {
    protected M model;

    protected LivingEntityRenderer(M model) {
        this.model = model;
    }

    public M getModel() {
        return model;
    }

    @Override
    public void submit(S state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        poseStack.pushPose();
        poseStack.mulPose(new Quaternionf().rotationY((float) Math.toRadians(180.0F - state.bodyRot)));
        poseStack.scale(-state.scale, -state.scale, state.scale);
        poseStack.translate(0.0F, -1.501F, 0.0F);
        this.model.setupAnim(state);
        // Submits only the bare model, with no render layers run and no light or overlay passed,
        // unlike the game's renderer.
        collector.submitModel(this.model, state, poseStack);
        poseStack.popPose();
        super.submit(state, poseStack, collector, camera);
    }
}
