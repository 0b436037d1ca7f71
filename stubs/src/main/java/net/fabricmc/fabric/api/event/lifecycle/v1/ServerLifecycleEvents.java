// Stand-in for Fabric API's ServerLifecycleEvents (server started / stopped), for the stand-in game in stubs/.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.server.MinecraftServer;

public final class ServerLifecycleEvents {
    public static final Event<ServerStarted> SERVER_STARTED = EventFactory.createArrayBacked(ServerStarted.class,
            listeners -> server -> { for (ServerStarted l : listeners) l.onServerStarted(server); });
    public static final Event<ServerStopped> SERVER_STOPPED = EventFactory.createArrayBacked(ServerStopped.class,
            listeners -> server -> { for (ServerStopped l : listeners) l.onServerStopped(server); });

    private ServerLifecycleEvents() {}

    @FunctionalInterface
    public interface ServerStarted { void onServerStarted(MinecraftServer server); }

    @FunctionalInterface
    public interface ServerStopped { void onServerStopped(MinecraftServer server); }
}
