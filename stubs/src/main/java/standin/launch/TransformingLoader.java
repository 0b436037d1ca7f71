// Stand-in loader part for the stand-in game in stubs/: child-first class loader passing every class through Mixin.
package standin.launch;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Enumeration;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

final class TransformingLoader extends URLClassLoader {
    private static final String[] PARENT_ONLY = {"java.", "javax.", "jdk.", "sun.", "org.spongepowered.",
            "org.objectweb.asm.", "org.slf4j.", "standin.launch."};
    private final IMixinTransformer transformer;

    static { registerAsParallelCapable(); }

    TransformingLoader(URL[] classPath, ClassLoader parent, IMixinTransformer transformer) {
        super("standin-game", classPath, parent);
        this.transformer = transformer;
    }

    private static boolean parentOnly(String name) {
        if (name.startsWith("org.spongepowered.asm.synthetic.")) return false; // Mixin-generated classes
        for (String p : PARENT_ONLY) if (name.startsWith(p)) return true;
        return false;
    }

    boolean isLoaded(String name) {
        return findLoadedClass(name) != null;
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        // Unlike the parent-first delegation of ClassLoader.loadClass, any class outside the
        // parent-only prefixes is defined here from this loader's own class path before the parent
        // is asked.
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
                c = defineClass(name, bytes, 0, bytes.length);
            }
            if (resolve) resolveClass(c);
            return c;
        }
    }

    /** The parent has the same class path, so its resources would only repeat these. */
    @Override
    public Enumeration<URL> getResources(String name) throws IOException {
        // ClassLoader.getResources lists the parent's matches before its own; here only this
        // loader's class-path URLs are returned.
        return findResources(name);
    }
}
