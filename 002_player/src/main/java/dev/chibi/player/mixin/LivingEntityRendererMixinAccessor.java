/*
 * Mixin accessor that lets other code cast a class_922 renderer to this interface and read its
 * model field, typed as class_583.
 */
package dev.chibi.player.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_583;
import net.minecraft.class_922;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Exposes the renderer's {@code model} field.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_922.class)
public interface LivingEntityRendererMixinAccessor {
    @Accessor("model")
    class_583 staturefy$getModel();
}
