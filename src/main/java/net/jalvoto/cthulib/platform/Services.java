/*
 * Resolves platform implementations through Java's ServiceLoader when the class initializes, and
 * exposes the network helper as a shared static constant.
 */
package net.jalvoto.cthulib.platform;

import java.util.ServiceLoader;

import net.jalvoto.cthulib.CthuLib;
import net.jalvoto.cthulib.platform.services.INetworkHelper;

public final class Services {

    public static final INetworkHelper NETWORK = load(INetworkHelper.class);

    private static <T> T load(Class<T> service) {
        // Takes the first provider found; if none is registered, it throws NullPointerException,
        // so class initialization fails.
        final T loaded = ServiceLoader.load(service)
                .findFirst()
                .orElseThrow(() -> new NullPointerException("No implementation of " + service.getName() + " on this loader"));

        CthuLib.LOGGER.debug("Loaded {} for {}", loaded, service);

        return loaded;
    }

    private Services() {}
}
