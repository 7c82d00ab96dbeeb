// Stands in for the game's font manager: builds a font set from each assets/*/font/*.json, following reference providers.
package net.minecraft.client.gui.font;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GlyphSource;
import net.minecraft.client.gui.font.glyphs.EffectGlyph;
import net.minecraft.network.chat.FontDescription;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceManager;

public class FontManager {
    private static final Identifier MISSING = Identifier.fromNamespaceAndPath("minecraft", "missing");
    private Map<Identifier, FontSet> fontSets = Map.of();
    private int loads;

    public void reload(ResourceManager manager) {
        Map<Identifier, List<JsonObject>> definitions = new HashMap<>();
        manager.listResources("font", id -> id.path().endsWith(".json")).forEach((file, url) -> {
            String path = file.path().substring("font/".length(), file.path().length() - ".json".length());
            // Each font gets one file's providers here; the game stacks that font's provider lists
            // from every resource pack.
            definitions.put(Identifier.fromNamespaceAndPath(file.namespace(), path), read(url));
        });
        Map<Identifier, FontSet> built = new HashMap<>();
        loads++;
        definitions.keySet().forEach(id -> built.put(id, new FontSet(id, resolve(id, definitions, new ArrayList<>()), loads)));
        fontSets = built;
    }

    private static List<JsonObject> read(URL url) {
        try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            List<JsonObject> providers = new ArrayList<>();
            for (JsonElement provider : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("providers")) {
                providers.add(provider.getAsJsonObject());
            }
            return providers;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The glyph providers of a font, with each reference replaced by the referenced font's providers. */
    private static List<String> resolve(Identifier id, Map<Identifier, List<JsonObject>> definitions, List<Identifier> seen) {
        List<String> providers = new ArrayList<>();
        if (seen.contains(id) || !definitions.containsKey(id)) {
            return providers;
        }
        seen.add(id);
        for (JsonObject provider : definitions.get(id)) {
            String type = provider.get("type").getAsString();
            if (type.equals("reference")) {
                providers.addAll(resolve(Identifier.parse(provider.get("id").getAsString()), definitions, seen));
            } else {
                providers.add(id + "/" + type);
            }
        }
        return providers;
    }

    /** A font that draws each description's font set, as loaded now. */
    public Font createFont() {
        return new Font(new Font.Provider() {
            @Override
            public GlyphSource glyphs(FontDescription description) {
                return getFontSetRaw(description.id()).source(false);
            }

            @Override
            public EffectGlyph effect() {
                return getFontSetRaw(FontDescription.DEFAULT.id()).whiteGlyph();
            }
        });
    }

    private FontSet getFontSetRaw(Identifier id) {
        // The game returns one shared missing font set; here each miss builds a new empty set, so
        // its white glyph differs between calls.
        return fontSets.getOrDefault(id, new FontSet(MISSING, List.of(), loads));
    }
}
