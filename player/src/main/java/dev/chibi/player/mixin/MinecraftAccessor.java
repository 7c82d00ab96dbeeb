/*
 * Mixin accessor interface: casting the Minecraft instance to it gives a getter for its
 * fontManager field.
 */
package dev.chibi.player.mixin;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.font.FontManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Exposes the live {@link FontManager}.
 */
@Mixin(Minecraft.class)
public interface MinecraftAccessor {
    @Accessor("fontManager")
    FontManager staturefy$getFontManager();
}
