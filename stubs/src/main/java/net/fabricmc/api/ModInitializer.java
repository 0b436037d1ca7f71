// Stand-in for Fabric Loader's ModInitializer ("main" entrypoint), for the stand-in game in stubs/.
package net.fabricmc.api;

@FunctionalInterface
public interface ModInitializer {
    void onInitialize();
}
