// Stand-in for Fabric Loader's ClientModInitializer ("client" entrypoint), for the stand-in game in stubs/.
package net.fabricmc.api;

@FunctionalInterface
public interface ClientModInitializer {
    void onInitializeClient();
}
