// Stand-in helper (not a Minecraft class): reads the en_us lang files and font definitions of every mod on the class path
// (java.class.path entries and the context class loader's URLs; directories and jars), as the game's resource manager would.
package standin.text;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import net.minecraft.resources.ResourceLocation;

public final class Assets {
    private static Map<String, String> lang;
    private static final Map<ResourceLocation, Set<Integer>> FONTS = new ConcurrentHashMap<>();

    private Assets() {}

    /** The en_us text of a key (first class-path entry wins), or null. */
    public static synchronized String translation(String key) {
        if (lang == null) {
            Map<String, String> m = new HashMap<>();
            for (String json : read("lang/en_us.json", null)) {
                try {
                    JsonParser.parseString(json).getAsJsonObject().entrySet().forEach(e -> {
                        if (e.getValue().isJsonPrimitive()) m.putIfAbsent(e.getKey(), e.getValue().getAsString());
                    });
                } catch (RuntimeException ignored) {
                    // a malformed lang file is skipped, as the game logs and skips it
                }
            }
            lang = m;
        }
        return lang.get(key);
    }

    /** Whether assets/<ns>/font/<path>.json maps the code point in one of its providers. */
    public static boolean fontHasChar(ResourceLocation font, int codePoint) {
        return FONTS.computeIfAbsent(font, f -> {
            Set<Integer> chars = new HashSet<>();
            for (String json : read("font/" + f.getPath() + ".json", f.getNamespace())) {
                try {
                    for (JsonElement p : JsonParser.parseString(json).getAsJsonObject().getAsJsonArray("providers")) {
                        JsonObject provider = p.getAsJsonObject();
                        if (provider.has("chars")) {
                            for (JsonElement row : provider.getAsJsonArray("chars")) row.getAsString().codePoints().forEach(chars::add);
                        }
                        if (provider.has("advances")) {
                            provider.getAsJsonObject("advances").keySet().forEach(k -> k.codePoints().forEach(chars::add));
                        }
                    }
                } catch (RuntimeException ignored) {
                    // a malformed font file maps nothing
                }
            }
            return chars;
        }).contains(codePoint);
    }

    /** Texts of every assets/<namespace>/<rest> on the class path (any namespace when null). */
    static List<String> read(String rest, String namespace) {
        List<String> out = new ArrayList<>();
        for (Path root : roots()) {
            try {
                if (Files.isDirectory(root)) {
                    Path assets = root.resolve("assets");
                    if (!Files.isDirectory(assets)) continue;
                    try (var dirs = Files.list(assets)) {
                        for (Path ns : dirs.sorted().toList()) {
                            Path f = ns.resolve(rest);
                            if ((namespace == null || ns.getFileName().toString().equals(namespace)) && Files.isRegularFile(f)) {
                                out.add(Files.readString(f));
                            }
                        }
                    }
                } else if (Files.isRegularFile(root)) {
                    try (JarFile jar = new JarFile(root.toFile())) {
                        for (JarEntry e : Collections.list(jar.entries())) {
                            String n = e.getName();
                            if (!n.startsWith("assets/") || !n.endsWith("/" + rest) || n.length() <= 8 + rest.length()) continue;
                            String ns = n.substring(7, n.length() - rest.length() - 1);
                            if (ns.contains("/") || namespace != null && !ns.equals(namespace)) continue;
                            out.add(new String(jar.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8));
                        }
                    }
                }
            } catch (IOException | RuntimeException ignored) {
                // an unreadable class-path entry holds no assets
            }
        }
        return out;
    }

    private static Set<Path> roots() {
        Set<Path> roots = new LinkedHashSet<>();
        for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
            if (!entry.isEmpty()) roots.add(Paths.get(entry).toAbsolutePath().normalize());
        }
        if (Thread.currentThread().getContextClassLoader() instanceof URLClassLoader loader) {
            for (URL url : loader.getURLs()) {
                try {
                    if ("file".equals(url.getProtocol())) roots.add(Paths.get(url.toURI()).toAbsolutePath().normalize());
                } catch (Exception ignored) {
                    // not a local path
                }
            }
        }
        return roots;
    }
}
