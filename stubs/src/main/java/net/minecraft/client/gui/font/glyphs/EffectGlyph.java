// Stands in for the game's effect glyph (the white glyph used for underlines and backgrounds).
package net.minecraft.client.gui.font.glyphs;

public final class EffectGlyph {
}
