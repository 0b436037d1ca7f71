package net.jalvoto.cthulib;

import net.minecraft.resources.ResourceLocation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shared constants for CthuLib, the library for Discord account linking,
 * linked-profile lookups and Discord reward delivery.
 */
public final class CthuLib {
    /** Stable mod id used in resource locations and log lines. */
    public static final String MOD_ID = "cthulib";

    /** Human-visible library version. */
    public static final String VERSION = "2.0.0";

    /** Shared logger. */
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * Builds an id in this mod's namespace, e.g. id("sync") gives "cthulib:sync".
     */
    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(MOD_ID, path);
    }

    /**
     * Only logs the version line and holds no state, so a second call just repeats the log.
     */
    public static void init() {
        LOGGER.info("CthuLib {} initialized", VERSION);
    }

    private CthuLib() {
    }
}
