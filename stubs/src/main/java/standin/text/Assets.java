// Stand-in helper (not a Minecraft class): reads the en_us lang files and font definitions of every mod jar on the
// class path, as the game's resource manager would.
package standin.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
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
            lang = new HashMap<>();
            for (String json : read("lang/en_us.json", null)) {
                JsonParser.parseString(json).getAsJsonObject().entrySet()
                        .forEach(e -> lang.putIfAbsent(e.getKey(), e.getValue().getAsString()));
            }
        }
        return lang.get(key);
    }

    /** Whether assets/<ns>/font/<path>.json maps the code point in the "chars" of one of its providers. */
    public static boolean fontHasChar(ResourceLocation font, int codePoint) {
        return FONTS.computeIfAbsent(font, f -> {
            Set<Integer> chars = new HashSet<>();
            for (String json : read("font/" + f.getPath() + ".json", f.getNamespace())) {
                for (JsonElement p : JsonParser.parseString(json).getAsJsonObject().getAsJsonArray("providers")) {
                    JsonArray rows = p.getAsJsonObject().getAsJsonArray("chars");
                    if (rows != null) for (JsonElement row : rows) row.getAsString().codePoints().forEach(chars::add);
                }
            }
            return chars;
        }).contains(codePoint);
    }

    /** Texts of every assets/<namespace>/<rest> in the jars on the class path (any namespace when null). */
    static List<String> read(String rest, String namespace) {
        List<String> out = new ArrayList<>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            if (!entry.endsWith(".jar")) continue;
            try (JarFile jar = new JarFile(entry)) {
                for (JarEntry e : Collections.list(jar.entries())) {
                    String n = e.getName();
                    if (!n.startsWith("assets/") || !n.endsWith("/" + rest) || n.length() <= 8 + rest.length()) continue;
                    String ns = n.substring(7, n.length() - rest.length() - 1);
                    if (ns.contains("/") || namespace != null && !ns.equals(namespace)) continue;
                    out.add(new String(jar.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8));
                }
            } catch (IOException ignored) {
                // an unreadable class-path entry holds no assets
            }
        }
        return out;
    }
}
