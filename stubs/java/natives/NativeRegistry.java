// Stand-in for Codename One's NativeLookup (com.codename1.system.NativeLookup).
package natives;

import java.util.HashMap;
import java.util.Map;

import logging.Logger;

/**
 * Binds native interfaces to their implementation classes and creates implementations on lookup.
 */
public class NativeRegistry {

    private static final Map<Class, Class> implementations = new HashMap<>();

    public static synchronized void register(Class iface, Class impl) {
        implementations.put(iface, impl);
    }

    /**
     * Creates a new instance of the class registered for iface, or returns null when none is
     * registered or it cannot be created.
     */
    public static <T extends NativeInterface> T lookup(Class<T> iface) {
        Class impl;
        synchronized (NativeRegistry.class) {
            impl = implementations.get(iface);
        }
        if (impl == null) {
            Logger.debug("No native implementation registered for " + iface.getName());
            return null;
        }
        try {
            return iface.cast(impl.getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException | RuntimeException ex) {
            Logger.error(ex);
            return null;
        }
    }
}
