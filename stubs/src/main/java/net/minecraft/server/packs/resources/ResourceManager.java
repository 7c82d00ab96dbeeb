// Stands in for the game's resource manager: every assets/<namespace>/<path> file on the class path, from folders and jars.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;

/**
 * A concrete class over the class path's assets folders, where the game's resource manager is an
 * interface over packs.
 */
public final class ResourceManager {
    private final Map<Identifier, List<URL>> resources = new LinkedHashMap<>();

    public ResourceManager() {
        try {
            for (URL root : Collections.list(ClassLoader.getSystemClassLoader().getResources("assets/"))) {
                if (root.getProtocol().equals("jar")) {
                    JarURLConnection connection = (JarURLConnection) root.openConnection();
                    try (JarFile jar = connection.getJarFile()) {
                        jar.stream().filter(entry -> !entry.isDirectory() && entry.getName().startsWith("assets/"))
                                .forEach(entry -> add(entry.getName().substring("assets/".length()), root));
                    }
                } else {
                    Path folder = Path.of(root.toURI());
                    try (Stream<Path> files = Files.walk(folder)) {
                        files.filter(Files::isRegularFile).forEach(file -> add(folder.relativize(file).toString().replace('\\', '/'), root));
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    private void add(String relative, URL root) {
        int slash = relative.indexOf('/');
        if (slash > 0) {
            try {
                resources.computeIfAbsent(Identifier.fromNamespaceAndPath(relative.substring(0, slash), relative.substring(slash + 1)),
                        id -> new ArrayList<>()).add(new URL(root, relative));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    /** The resources under a folder whose identifier passes the filter. */
    public Map<Identifier, URL> listResources(String folder, Predicate<Identifier> filter) {
        Map<Identifier, URL> found = new LinkedHashMap<>();
        resources.forEach((id, urls) -> {
            if (id.path().startsWith(folder + "/") && filter.test(id)) {
                // Keeps the first copy found on the class path and gives a URL, while the game
                // returns a resource from the highest pack.
                found.put(id, urls.getFirst());
            }
        });
        return found;
    }
}
