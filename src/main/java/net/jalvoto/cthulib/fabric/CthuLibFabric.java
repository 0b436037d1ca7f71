/*
 * Sets up the Fabric side of the mod that runs on both server and client. It loads the config from
 * Fabric's config directory, runs the shared init and registers the three server-to-client payload
 * types with their codecs. It then hooks Fabric's player join and disconnect, end-of-tick,
 * server-stopped and command-registration events to the shared CthuLibServer handlers and
 * PdsCommand.
 */
package net.jalvoto.cthulib.fabric;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.jalvoto.cthulib.CthuLib;
import net.jalvoto.cthulib.CthuLibServer;
import net.jalvoto.cthulib.config.CthuLibConfig;
import net.jalvoto.cthulib.network.ClientboundLinkHintPayload;
import net.jalvoto.cthulib.network.ClientboundProfileSyncPayload;
import net.jalvoto.cthulib.network.ClientboundRewardNoticePayload;

public final class CthuLibFabric implements ModInitializer {

    @Override
    public void onInitialize() {
            // Config loads first, so it is in place before the shared init and before any event
            // handler registered below can fire.
            CthuLibConfig.load(net.fabricmc.loader.api.FabricLoader.getInstance().getConfigDir());
            CthuLib.init();
        registerPackets();

        // Connection lifecycle → forward to shared server logic
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) ->
                CthuLibServer.onPlayerJoin(handler.getPlayer()));

        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) ->
                CthuLibServer.onPlayerDisconnect(handler.getPlayer()));

            // The method reference receives the MinecraftServer after each server tick.
            ServerTickEvents.END_SERVER_TICK.register(CthuLibServer::onServerTick);
            ServerLifecycleEvents.SERVER_STOPPED.register(server -> CthuLibServer.onServerStopped());

            // Only the dispatcher is passed on; the registry access and environment arguments are
            // ignored.
            CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->
                net.jalvoto.cthulib.command.PdsCommand.register(dispatcher));
    }

    /**
     * Each type is registered with its codec under the same ID the client receivers use, so Fabric
     * can encode it and report the client as able to receive it.
     */
    private static void registerPackets() {
        PayloadTypeRegistry.playS2C().register(ClientboundProfileSyncPayload.ID,
                ClientboundProfileSyncPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(ClientboundRewardNoticePayload.ID,
                ClientboundRewardNoticePayload.CODEC);
        PayloadTypeRegistry.playS2C().register(ClientboundLinkHintPayload.ID,
                ClientboundLinkHintPayload.CODEC);
    }

}
