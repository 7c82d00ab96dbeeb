// Stands in for the game's entity render dispatcher: players have the player renderer.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.world.entity.Entity;

public class EntityRenderDispatcher {
    private final AvatarRenderer playerRenderer = new AvatarRenderer();

    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T, ?> getRenderer(T entity) {
        if (entity instanceof AbstractClientPlayer) {
            return (EntityRenderer<? super T, ?>) (EntityRenderer<?, ?>) playerRenderer;
        }
        throw new IllegalArgumentException("No renderer for " + entity);
    }

    @SuppressWarnings("unchecked")
    public <S extends EntityRenderState> EntityRenderer<?, ? super S> getRenderer(S state) {
        if (state instanceof AvatarRenderState) {
            return (EntityRenderer<?, ? super S>) (EntityRenderer<?, ?>) playerRenderer;
        }
        throw new IllegalArgumentException("No renderer for " + state);
    }
}
