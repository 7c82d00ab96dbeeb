// Stands in for the game's language table: every assets/*/lang/en_us.json merged.
package net.minecraft.locale;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonParser;

import net.minecraft.server.packs.resources.ResourceManager;

public final class Language {
    private static Map<String, String> table = Map.of();

    private Language() {
    }

    public static void load(ResourceManager manager) {
        Map<String, String> loaded = new HashMap<>();
        // Reads only English files, and per namespace only the first copy on the class path, where
        // the game layers every pack's file.
        for (URL url : manager.listResources("lang", id -> id.path().equals("lang/en_us.json")).values()) {
            try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                JsonParser.parseReader(reader).getAsJsonObject().entrySet()
                        .forEach(entry -> loaded.put(entry.getKey(), entry.getValue().getAsString()));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        table = loaded;
    }

    public static String getOrDefault(String key) {
        return table.getOrDefault(key, key);
    }
}
