// Stands in for Fabric Loader's implementation: reads every fabric.mod.json on the class path.
package net.fabricmc.loader.impl;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.loader.api.FabricLoader;

public final class FabricLoaderImpl implements FabricLoader {
    public static final FabricLoaderImpl INSTANCE = new FabricLoaderImpl();

    private final Set<String> modIds = new HashSet<>();
    private final List<String> mixinConfigs = new ArrayList<>();
    private final Map<String, List<String>> entrypoints = new LinkedHashMap<>();
    private Path gameDir = Path.of(".");

    private FabricLoaderImpl() {
        try {
            for (URL url : Collections.list(ClassLoader.getSystemClassLoader().getResources("fabric.mod.json"))) {
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    read(JsonParser.parseReader(reader).getAsJsonObject());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void read(JsonObject mod) {
        modIds.add(mod.get("id").getAsString());
        if (mod.has("provides")) {
            mod.getAsJsonArray("provides").forEach(id -> modIds.add(id.getAsString()));
        }
        if (mod.has("mixins")) {
            mod.getAsJsonArray("mixins").forEach(config -> mixinConfigs.add(value(config, "config")));
        }
        if (mod.has("entrypoints")) {
            mod.getAsJsonObject("entrypoints").entrySet().forEach(entry -> entry.getValue().getAsJsonArray()
                    .forEach(value -> entrypoints.computeIfAbsent(entry.getKey(), key -> new ArrayList<>()).add(value(value, "value"))));
        }
    }

    private static String value(JsonElement element, String key) {
        return element.isJsonObject() ? element.getAsJsonObject().get(key).getAsString() : element.getAsString();
    }

    public List<String> mixinConfigs() {
        return mixinConfigs;
    }

    public void setGameDir(Path gameDir) {
        this.gameDir = gameDir;
    }

    @Override
    public boolean isModLoaded(String id) {
        // Knows only ids from fabric.mod.json files and their provides; Fabric Loader also counts
        // built-in mods such as minecraft, java and fabricloader.
        return modIds.contains(id);
    }

    @Override
    public Path getConfigDir() {
        return gameDir.resolve("config");
    }

    @Override
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> result = new ArrayList<>();
        for (String className : entrypoints.getOrDefault(key, List.of())) {
            try {
                // A new instance on every call, by class name only; Fabric Loader keeps one
                // instance per entry and accepts method and field references too.
                result.add(type.cast(Class.forName(className).getDeclaredConstructor().newInstance()));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create entrypoint " + className, e);
            }
        }
        return result;
    }
}
