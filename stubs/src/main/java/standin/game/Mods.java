// Stand-in game (stubs/): loads mods the way Fabric Loader (fabric.mod.json entrypoints) or FML
// (neoforge.mods.toml and @Mod classes found with ASM) does.
package standin.game;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

public final class Mods {
    /** Loaded mods, id to version, in load order. */
    static final Map<String, String> LOADED = new LinkedHashMap<>();
    /** Fabric entrypoints: key to (mod id, instance). */
    static final Map<String, List<Map.Entry<String, Object>>> ENTRYPOINTS = new HashMap<>();

    public static final FabricLoader FABRIC = () -> Path.of("config").toAbsolutePath();

    private Mods() {}

    // ---- Fabric ----

    static void loadFabric(ClassLoader cl) throws Exception {
        List<JsonObject> metas = new ArrayList<>();
        for (URL url : Collections.list(cl.getResources("fabric.mod.json"))) {
            try (InputStream in = url.openStream()) {
                JsonObject meta = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
                metas.add(meta);
                LOADED.put(meta.get("id").getAsString(), meta.get("version").getAsString());
            }
        }
        printLoaded("fabric");
        for (String key : List.of("main", "client", "modmenu")) {
            for (JsonObject meta : metas) {
                JsonObject eps = meta.getAsJsonObject("entrypoints");
                if (eps == null || !eps.has(key)) continue;
                for (JsonElement ep : eps.getAsJsonArray(key)) {
                    // Each entrypoint is built at once through its no-argument constructor; Fabric
                    // Loader also accepts static methods and fields given with "::" references.
                    Object instance = Class.forName(ep.getAsString(), true, cl).getDeclaredConstructor().newInstance();
                    ENTRYPOINTS.computeIfAbsent(key, k -> new ArrayList<>()).add(Map.entry(meta.get("id").getAsString(), instance));
                }
            }
        }
        for (Map.Entry<String, Object> e : ENTRYPOINTS.getOrDefault("main", List.of())) ((ModInitializer) e.getValue()).onInitialize();
        for (Map.Entry<String, Object> e : ENTRYPOINTS.getOrDefault("client", List.of())) ((ClientModInitializer) e.getValue()).onInitializeClient();
    }

    // ---- NeoForge ----

    private static final String MOD = "Lnet/neoforged/fml/common/Mod;";
    private static final Pattern TOML_KEY = Pattern.compile("^\\s*(modId|version)\\s*=\\s*\"([^\"]*)\"");

    static void loadNeoForge(ClassLoader cl) throws Exception {
        Map<String, String> modClasses = new LinkedHashMap<>(); // @Mod class name -> mod id
        for (URL url : Collections.list(cl.getResources("META-INF/neoforge.mods.toml"))) {
            try (InputStream in = url.openStream()) {
                String section = "", modId = null;
                // Only double-quoted modId and version lines inside [[mods]] sections are read,
                // line by line; FML parses the full TOML, including other quoting and substituted
                // values such as ${file.jarVersion}.
                for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\\R")) {
                    if (line.strip().startsWith("[")) section = line.strip();
                    Matcher m = TOML_KEY.matcher(line);
                    if (!section.equals("[[mods]]") || !m.find()) continue;
                    if (m.group(1).equals("modId")) {
                        modId = m.group(2);
                        LOADED.put(modId, "?");
                    } else {
                        LOADED.put(modId, m.group(2));
                    }
                }
            }
            scan(Path.of(((JarURLConnection) url.openConnection()).getJarFileURL().toURI()), modClasses);
        }
        printLoaded("neoforge");
        Map<String, ModContainer> containers = new LinkedHashMap<>();
        for (String modId : LOADED.keySet()) containers.put(modId, new ModContainer(BusBuilder.builder().build()));
        for (Map.Entry<String, String> e : modClasses.entrySet()) {
            construct(Class.forName(e.getKey(), true, cl), containers.get(e.getValue()));
        }
        for (ModContainer container : containers.values()) container.getEventBus().post(new RegisterPayloadHandlersEvent());
    }

    /** FML passes the IEventBus and the ModContainer the constructor asks for. */
    private static void construct(Class<?> type, ModContainer container) throws Exception {
        // The first public constructor is taken, and every parameter that is not an IEventBus gets
        // the container; FML also accepts a Dist parameter.
        Constructor<?> c = type.getConstructors()[0];
        Object[] args = new Object[c.getParameterCount()];
        for (int i = 0; i < args.length; i++) {
            args[i] = c.getParameterTypes()[i] == IEventBus.class ? container.getEventBus() : container;
        }
        c.newInstance(args);
    }

    /** Finds the @Mod classes of a mod jar. */
    private static void scan(Path jarPath, Map<String, String> modClasses) throws Exception {
        try (JarFile jar = new JarFile(jarPath.toFile())) {
            for (JarEntry e : Collections.list(jar.entries())) {
                if (!e.getName().endsWith(".class")) continue;
                try (InputStream in = jar.getInputStream(e)) {
                    ClassReader reader = new ClassReader(in.readAllBytes());
                    reader.accept(new ClassVisitor(Opcodes.ASM9) {
                        @Override
                        public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                            if (!descriptor.equals(MOD)) return null;
                            return new AnnotationVisitor(Opcodes.ASM9) {
                                @Override public void visit(String name, Object value) {
                                    modClasses.put(reader.getClassName().replace('/', '.'), (String) value);
                                }
                            };
                        }
                    }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
                }
            }
        }
    }

    private static void printLoaded(String loader) {
        List<String> names = new ArrayList<>();
        LOADED.forEach((id, version) -> names.add(id + " " + version));
        System.out.println("[game] " + loader + ": loaded " + names.size() + " mods: " + String.join(", ", names));
    }
}
