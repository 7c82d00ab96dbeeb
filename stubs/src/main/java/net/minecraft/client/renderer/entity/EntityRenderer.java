// Stands in for the game's entity renderer: fills a render state from the entity and submits its name tag.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public abstract class EntityRenderer<T extends Entity, S extends EntityRenderState> {
    public abstract S createRenderState();

    public final S createRenderState(T entity, float partialTick) {
        S state = createRenderState();
        extractRenderState(entity, state, partialTick);
        return state;
    }

    public void extractRenderState(T entity, S state, float partialTick) {
        state.id = entity.getId();
        state.boundingBoxWidth = entity.getBbWidth();
        state.boundingBoxHeight = entity.getBbHeight();
        // Always copies the display name, where the game sets the tag only when the entity should
        // show its name.
        state.nameTag = entity.getDisplayName();
        state.nameTagAttachment = new Vec3(0.0, entity.getBbHeight() + 0.5, 0.0);
        state.shadowPieces.add(new Vec3(0.0, 0.0, 0.0));
    }

    public void submit(S state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        if (state.nameTag != null && state.nameTagAttachment != null) {
            collector.submitNameTag(poseStack, state.nameTagAttachment, state.nameTag);
        }
    }
}
