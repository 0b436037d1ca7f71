// Stand-in loader part for the stand-in game in stubs/: child-first class loader passing every class through Mixin.
package standin.launch;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.security.CodeSource;
import java.security.ProtectionDomain;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

final class TransformingLoader extends URLClassLoader {
    private static final String[] PARENT_ONLY = {"java.", "javax.", "jdk.", "sun.", "org.spongepowered.",
            "org.objectweb.asm.", "org.slf4j.", "standin.launch."};
    private final IMixinTransformer transformer;
    private final Map<String, ProtectionDomain> domains = new LinkedHashMap<>();

    static { registerAsParallelCapable(); }

    TransformingLoader(URL[] classPath, ClassLoader parent, IMixinTransformer transformer) {
        super("standin-game", classPath, parent);
        this.transformer = transformer;
    }

    static boolean parentOnly(String name) {
        if (name.startsWith("org.spongepowered.asm.synthetic.")) return false; // Mixin-generated classes
        for (String p : PARENT_ONLY) if (name.startsWith(p)) return true;
        return false;
    }

    boolean isLoaded(String name) {
        return findLoadedClass(name) != null;
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (parentOnly(name)) return super.loadClass(name, resolve);
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null) {
                URL url = findResource(name.replace('.', '/') + ".class");
                byte[] bytes = null;
                if (url != null) {
                    try (InputStream in = url.openStream()) {
                        bytes = in.readAllBytes();
                    } catch (IOException e) {
                        throw new ClassNotFoundException(name, e);
                    }
                } else if (!name.startsWith("org.spongepowered.")) {
                    return getParent().loadClass(name); // e.g. JDK classes outside the parent-only packages
                }
                bytes = transformer.transformClassBytes(name, name, bytes);
                if (bytes == null) throw new ClassNotFoundException(name);
                c = defineClass(name, bytes, 0, bytes.length, domain(url, name));
            }
            if (resolve) resolveClass(c);
            return c;
        }
    }

    private synchronized ProtectionDomain domain(URL url, String name) {
        if (url == null) return null;
        String s = url.toString();
        String root = s.startsWith("jar:") ? s.substring(4, s.indexOf("!/"))
                : s.substring(0, s.length() - (name.replace('.', '/') + ".class").length());
        return domains.computeIfAbsent(root, r -> {
            try {
                return new ProtectionDomain(new CodeSource(java.net.URI.create(r).toURL(), (Certificate[]) null), null, this, null);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    @Override
    public URL getResource(String name) {
        URL url = findResource(name);
        return url != null ? url : getParent().getResource(name);
    }

    @Override
    public Enumeration<URL> getResources(String name) throws IOException {
        Map<String, URL> all = new LinkedHashMap<>();
        for (URL u : Collections.list(findResources(name))) all.put(u.toString(), u);
        for (URL u : Collections.list(getParent().getResources(name))) all.putIfAbsent(u.toString(), u);
        return Collections.enumeration(new ArrayList<>(all.values()));
    }
}
