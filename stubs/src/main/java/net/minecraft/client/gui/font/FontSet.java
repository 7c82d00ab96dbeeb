// Stands in for the game's font set: a font's resolved glyph providers.
package net.minecraft.client.gui.font;

import java.util.List;

import net.minecraft.client.gui.GlyphSource;
import net.minecraft.client.gui.font.glyphs.EffectGlyph;
import net.minecraft.resources.Identifier;

public final class FontSet {
    private final Identifier name;
    private final List<String> providers;
    private final int load;
    private final EffectGlyph whiteGlyph = new EffectGlyph();

    FontSet(Identifier name, List<String> providers, int load) {
        this.name = name;
        this.providers = providers;
        this.load = load;
    }

    /**
     * nonFishyOnly is ignored here; the game then leaves out fishy glyphs.
     */
    public GlyphSource source(boolean nonFishyOnly) {
        return () -> name + " " + providers + ", from resource load " + load;
    }

    public EffectGlyph whiteGlyph() {
        return whiteGlyph;
    }
}
