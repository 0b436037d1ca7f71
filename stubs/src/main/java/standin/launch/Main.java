// Stand-in launcher for the stand-in game in stubs/: boots Mixin and starts standin.game.Game through a transforming class loader.
package standin.launch;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

public final class Main {
    private static final Pattern TOML_CONFIG = Pattern.compile("^\\s*config\\s*=\\s*\"([^\"]+)\"");

    public static void main(String[] args) throws Throwable {
        if (args.length < 1 || !(args[0].equals("fabric") || args[0].equals("neoforge"))) {
            System.err.println("usage: standin.launch.Main fabric|neoforge [name]");
            System.exit(2);
        }
        ClassLoader app = Main.class.getClassLoader();
        Set<String> configs = args[0].equals("fabric") ? fabricConfigs(app) : neoforgeConfigs(app);

        MixinBootstrap.init();
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        Mixins.addConfigurations(configs.toArray(new String[0]));
        StandInMixinService service = (StandInMixinService) MixinService.getService();
        service.enterPhase(MixinEnvironment.Phase.DEFAULT);
        IMixinTransformer transformer = service.createTransformer();

        TransformingLoader loader = new TransformingLoader(StandInMixinService.classPath(), app, transformer);
        StandInMixinService.loader = loader;
        Thread.currentThread().setContextClassLoader(loader);
        Class<?> game = Class.forName("standin.game.Game", true, loader);
        try {
            game.getMethod("main", String[].class).invoke(null, (Object) args);
        } catch (java.lang.reflect.InvocationTargetException e) {
            throw e.getCause();
        }
    }

    // Fabric: every fabric.mod.json's "mixins" config names.
    private static Set<String> fabricConfigs(ClassLoader cl) throws Exception {
        Set<String> out = new LinkedHashSet<>();
        for (URL url : Collections.list(cl.getResources("fabric.mod.json"))) {
            try (InputStream in = url.openStream()) {
                JsonElement mixins = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                        .getAsJsonObject().get("mixins");
                // Fabric Loader also accepts objects with a "config" key in this array; here every
                // entry must be a plain string, since getAsString throws on an object.
                if (mixins != null) for (JsonElement e : mixins.getAsJsonArray()) out.add(e.getAsString());
            }
        }
        return out;
    }

    // NeoForge: every META-INF/neoforge.mods.toml's [[mixins]] config="..." entries.
    private static Set<String> neoforgeConfigs(ClassLoader cl) throws Exception {
        Set<String> out = new LinkedHashSet<>();
        for (URL url : Collections.list(cl.getResources("META-INF/neoforge.mods.toml"))) {
            List<String> lines;
            try (InputStream in = url.openStream()) {
                lines = new String(in.readAllBytes(), StandardCharsets.UTF_8).lines().toList();
            }
            boolean inMixins = false;
            for (String line : lines) {
                String t = line.trim();
                if (t.startsWith("[")) inMixins = t.equals("[[mixins]]");
                // NeoForge reads mods.toml with a full TOML parser; this pattern only takes a
                // double-quoted config value at the start of a line, under the most recent
                // [[mixins]] header.
                Matcher m = TOML_CONFIG.matcher(line);
                if (inMixins && m.find()) out.add(m.group(1));
            }
        }
        return out;
    }
}
