/*
 * Mixin invoker interface: casting a FontManager to it lets callers call getFontSetRaw with a font
 * identifier.
 */
package dev.chibi.player.mixin;

import net.minecraft.client.gui.font.FontManager;
import net.minecraft.client.gui.font.FontSet;
import net.minecraft.resources.Identifier;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Exposes {@code FontManager#getFontSetRaw}.
 */
@Mixin(FontManager.class)
public interface FontManagerAccessor {

    @Invoker("getFontSetRaw")
    FontSet staturefy$getFontSetRaw(Identifier name);
}
