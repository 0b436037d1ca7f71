// Stand-in game (stubs/): loads mods the way Fabric Loader (fabric.mod.json entrypoints) or FML
// (neoforge.mods.toml, @Mod and @EventBusSubscriber classes found with ASM) does.
package standin.game;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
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
import java.util.stream.Stream;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.common.NeoForge;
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
    static final Map<String, ModContainer> CONTAINERS = new LinkedHashMap<>();

    public static final FabricLoader FABRIC = new FabricLoader() {
        @Override public Path getGameDir() { return Path.of("").toAbsolutePath(); }
        @Override public Path getConfigDir() { return getGameDir().resolve("config"); }
        @Override public boolean isModLoaded(String id) { return LOADED.containsKey(id); }
        @Override public <T> List<T> getEntrypoints(String key, Class<T> type) {
            List<T> out = new ArrayList<>();
            for (Map.Entry<String, Object> e : ENTRYPOINTS.getOrDefault(key, List.of())) out.add(type.cast(e.getValue()));
            return out;
        }
    };

    private Mods() {}

    // ---- Fabric ----

    static void loadFabric(ClassLoader cl) throws Exception {
        List<JsonObject> metas = new ArrayList<>();
        for (URL url : Collections.list(cl.getResources("fabric.mod.json"))) {
            try (InputStream in = url.openStream()) {
                JsonObject meta = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
                metas.add(meta);
                LOADED.put(meta.get("id").getAsString(), meta.has("version") ? meta.get("version").getAsString() : "?");
            }
        }
        printLoaded("fabric");
        Map<String, Object> instances = new HashMap<>();
        for (String key : List.of("main", "client", "modmenu")) {
            for (JsonObject meta : metas) {
                JsonObject eps = meta.getAsJsonObject("entrypoints");
                if (eps == null || !eps.has(key)) continue;
                for (JsonElement ep : eps.getAsJsonArray(key)) {
                    String value = ep.isJsonObject() ? ep.getAsJsonObject().get("value").getAsString() : ep.getAsString();
                    Object instance = instances.get(value);
                    if (instance == null) {
                        instance = Class.forName(value, true, cl).getDeclaredConstructor().newInstance();
                        instances.put(value, instance);
                    }
                    ENTRYPOINTS.computeIfAbsent(key, k -> new ArrayList<>()).add(Map.entry(meta.get("id").getAsString(), instance));
                }
            }
        }
        for (ModInitializer m : FABRIC.getEntrypoints("main", ModInitializer.class)) m.onInitialize();
        for (ClientModInitializer m : FABRIC.getEntrypoints("client", ClientModInitializer.class)) m.onInitializeClient();
    }

    // ---- NeoForge ----

    private static final String MOD = "Lnet/neoforged/fml/common/Mod;";
    private static final String SUBSCRIBER = "Lnet/neoforged/fml/common/EventBusSubscriber;";
    private static final Pattern TOML_KEY = Pattern.compile("^\\s*(modId|version)\\s*=\\s*\"([^\"]*)\"");

    /** One annotated class: its name, the annotation's descriptor and values. */
    private record Found(String className, String annotation, String modId, Map<String, Object> values) {}

    static void loadNeoForge(ClassLoader cl) throws Exception {
        List<Found> found = new ArrayList<>();
        for (URL url : Collections.list(cl.getResources("META-INF/neoforge.mods.toml"))) {
            String firstMod = null;
            try (InputStream in = url.openStream()) {
                String section = "", modId = null;
                for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\\R")) {
                    if (line.strip().startsWith("[")) section = line.strip();
                    Matcher m = TOML_KEY.matcher(line);
                    if (!section.equals("[[mods]]") || !m.find()) continue;
                    if (m.group(1).equals("modId")) {
                        modId = m.group(2);
                        if (firstMod == null) firstMod = modId;
                        LOADED.put(modId, "?");
                    } else if (modId != null) {
                        LOADED.put(modId, m.group(2));
                    }
                }
            }
            if (firstMod != null) scan(root(url), firstMod, found);
        }
        printLoaded("neoforge");
        for (String modId : LOADED.keySet()) {
            IEventBus bus = BusBuilder.builder().markerType(IModBusEvent.class).allowPerPhasePost().build();
            CONTAINERS.put(modId, new ModContainer(modId, bus));
        }
        for (Found f : found) {
            if (!f.annotation().equals(MOD) || !forClient(f.values().get("dist"))) continue;
            ModContainer container = CONTAINERS.get((String) f.values().get("value"));
            if (container == null) throw new IllegalStateException("@Mod " + f.values().get("value") + " is not in a mods.toml");
            construct(Class.forName(f.className(), true, cl), container);
        }
        for (Found f : found) {
            if (!f.annotation().equals(SUBSCRIBER) || !forClient(f.values().get("value"))) continue;
            String modId = (String) f.values().getOrDefault("modid", "");
            ModContainer container = CONTAINERS.get(modId.isEmpty() ? f.modId() : modId);
            IEventBus bus = "MOD".equals(f.values().get("bus")) ? container.getEventBus() : NeoForge.EVENT_BUS;
            bus.register(Class.forName(f.className(), true, cl));
        }
        for (ModContainer container : CONTAINERS.values()) container.getEventBus().post(new RegisterPayloadHandlersEvent());
    }

    /** FML passes any of (IEventBus, ModContainer, Dist) the constructor asks for. */
    private static void construct(Class<?> type, ModContainer container) throws Exception {
        for (Constructor<?> c : type.getConstructors()) {
            Object[] args = new Object[c.getParameterCount()];
            for (int i = 0; i < args.length; i++) {
                Class<?> p = c.getParameterTypes()[i];
                args[i] = p == IEventBus.class ? container.getEventBus() : p == ModContainer.class ? container
                        : p == Dist.class ? Dist.CLIENT : null;
                if (args[i] == null) { args = null; break; }
            }
            if (args != null) {
                c.newInstance(args);
                return;
            }
        }
        throw new IllegalStateException("@Mod class " + type.getName() + " has no constructor FML can call");
    }

    private static boolean forClient(Object dists) {
        return dists == null || ((List<?>) dists).contains("CLIENT");
    }

    private static Path root(URL toml) throws Exception {
        if (toml.getProtocol().equals("jar")) {
            return Path.of(((JarURLConnection) toml.openConnection()).getJarFileURL().toURI());
        }
        return Path.of(toml.toURI()).getParent().getParent();
    }

    private static void scan(Path root, String modId, List<Found> found) throws IOException {
        if (Files.isDirectory(root)) {
            try (Stream<Path> files = Files.walk(root)) {
                for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                    scanClass(Files.readAllBytes(p), modId, found);
                }
            }
        } else {
            try (JarFile jar = new JarFile(root.toFile())) {
                for (JarEntry e : Collections.list(jar.entries())) {
                    if (!e.getName().endsWith(".class")) continue;
                    try (InputStream in = jar.getInputStream(e)) {
                        scanClass(in.readAllBytes(), modId, found);
                    }
                }
            }
        }
    }

    private static void scanClass(byte[] bytes, String modId, List<Found> found) {
        ClassReader reader = new ClassReader(bytes);
        reader.accept(new ClassVisitor(Opcodes.ASM9) {
            @Override
            public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                if (!descriptor.equals(MOD) && !descriptor.equals(SUBSCRIBER)) return null;
                Map<String, Object> values = new HashMap<>();
                found.add(new Found(reader.getClassName().replace('/', '.'), descriptor, modId, values));
                return collector(values, null);
            }
        }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
    }

    /** Collects annotation values: strings as they are, enums by constant name, arrays as lists. */
    private static AnnotationVisitor collector(Map<String, Object> values, List<Object> array) {
        return new AnnotationVisitor(Opcodes.ASM9) {
            private void put(String name, Object v) {
                if (array != null) array.add(v);
                else values.put(name, v);
            }
            @Override public void visit(String name, Object value) { put(name, value); }
            @Override public void visitEnum(String name, String descriptor, String value) { put(name, value); }
            @Override public AnnotationVisitor visitArray(String name) {
                List<Object> list = new ArrayList<>();
                values.put(name, list);
                return collector(values, list);
            }
        };
    }

    private static void printLoaded(String loader) {
        List<String> names = new ArrayList<>();
        LOADED.forEach((id, version) -> names.add(id + " " + version));
        System.out.println("[game] " + loader + ": loaded " + names.size() + " mods: " + String.join(", ", names));
    }
}
