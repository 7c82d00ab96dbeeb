// Stands in for the game's entity render dispatcher: players have the player renderer.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.entity.Entity;

public class EntityRenderDispatcher {
    private final AvatarRenderer playerRenderer = new AvatarRenderer();

    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T, ?> getRenderer(T entity) {
        // Only players get a renderer, and one serves all of them, where the game has one for
        // every entity type and picks a player's by skin model.
        if (entity instanceof AbstractClientPlayer) {
            return (EntityRenderer<? super T, ?>) (EntityRenderer<?, ?>) playerRenderer;
        }
        throw new IllegalArgumentException("No renderer for " + entity);
    }

    public <T extends Entity> EntityRenderState extractEntity(T entity, float partialTick) {
        return getRenderer(entity).createRenderState(entity, partialTick);
    }

    public void submit(EntityRenderState state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        if (!(state instanceof AvatarRenderState avatar)) {
            throw new IllegalArgumentException("No renderer for " + state);
        }
        playerRenderer.submit(avatar, poseStack, collector, camera);
    }
}
