// Stands in for the game's glyph source: here it tells which font set's providers it draws from.
package net.minecraft.client.gui;

public interface GlyphSource {
    String describe();
}
