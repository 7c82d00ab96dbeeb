/*
 * Mixin accessor that lets other code cast a LivingEntityRenderer to this interface and read its
 * model field, typed as EntityModel.
 */
package dev.chibi.player.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Exposes the renderer's {@code model} field.
 */
@Environment(EnvType.CLIENT)
@Mixin(LivingEntityRenderer.class)
public interface LivingEntityRendererMixinAccessor {
    @Accessor("model")
    EntityModel staturefy$getModel();
}
