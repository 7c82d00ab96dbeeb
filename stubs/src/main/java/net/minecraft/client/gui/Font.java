// Stands in for the game's font: draws from the glyph source its provider hands out.
package net.minecraft.client.gui;

import net.minecraft.client.gui.font.glyphs.EffectGlyph;
import net.minecraft.network.chat.FontDescription;

public class Font {
    private final Provider provider;

    public Font(Provider provider) {
        this.provider = provider;
    }

    /** The font set that this font's default glyphs come from. */
    public String describe() {
        return provider.glyphs(FontDescription.DEFAULT).describe();
    }

    public interface Provider {
        GlyphSource glyphs(FontDescription description);

        EffectGlyph effect();
    }
}
