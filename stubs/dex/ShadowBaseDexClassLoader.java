// Stands in for: Android's in-memory dex loading (dalvik.system.InMemoryDexClassLoader over BaseDexClassLoader), which
// Robolectric cannot run: here a "dex" buffer is a jar of JVM class files, and its classes are defined by a plain JVM
// class loader. Registered with @Config(shadows = ShadowBaseDexClassLoader.class).
package dex;

import dalvik.system.BaseDexClassLoader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * What ModuleManager builds on API 29+, {@code new InMemoryDexClassLoader(buffers, parent)}, ends in
 * BaseDexClassLoader(ByteBuffer[], String, ClassLoader); its classes are then found through findClass. Loading stays
 * parent-first (ClassLoader.loadClass), as on a device, so the module's own classes come from the buffers and
 * everything else (androidx, the framework) from the app.
 */
@Implements(BaseDexClassLoader.class)
public class ShadowBaseDexClassLoader {
    private JarBytesLoader classes;

    @Implementation
    protected void __constructor__(ByteBuffer[] dexFiles, String librarySearchPath, ClassLoader parent) {
        // librarySearchPath is ignored, so no native library directory is searched, unlike
        // Android's BaseDexClassLoader, which looks there for native libraries.
        classes = new JarBytesLoader(dexFiles, parent);
    }

    @Implementation
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        if (classes == null) throw new ClassNotFoundException(name);
        return classes.loadClass(name);
    }

    /** Defines the classes of the jars held in the buffers. */
    static final class JarBytesLoader extends ClassLoader {
        private final Map<String, byte[]> bytes = new HashMap<>();

        JarBytesLoader(ByteBuffer[] jars, ClassLoader parent) {
            super(parent);
            for (ByteBuffer b : jars) {
                ByteBuffer copy = b.duplicate();
                byte[] jar = new byte[copy.remaining()];
                copy.get(jar);
                try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(jar))) {
                    for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                        if (e.getName().endsWith(".class")) {
                            String name = e.getName().substring(0, e.getName().length() - 6).replace('/', '.');
                            bytes.put(name, in.readAllBytes());
                        }
                    }
                } catch (IOException e) {
                    throw new IllegalArgumentException("not a jar of class files", e);
                }
            }
        }

        @Override
        protected Class<?> findClass(String name) throws ClassNotFoundException {
            byte[] b = bytes.get(name);
            if (b == null) throw new ClassNotFoundException(name);
            return defineClass(name, b, 0, b.length);
        }
    }
}
