/*
 * Sets up the client side of the mod's networking. It registers a global receiver for each of the
 * three payload IDs the server registers, and each one calls the matching CthuLibClient handler.
 * On disconnect, CthuLibClient.onDisconnect runs.
 */
package net.jalvoto.cthulib.fabric.client;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.jalvoto.cthulib.client.CthuLibClient;
import net.jalvoto.cthulib.network.ClientboundLinkHintPayload;
import net.jalvoto.cthulib.network.ClientboundProfileSyncPayload;
import net.jalvoto.cthulib.network.ClientboundRewardNoticePayload;

public final class CthuLibFabricClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        // Register packet receivers
        ClientPlayNetworking.registerGlobalReceiver(ClientboundProfileSyncPayload.ID,
                (payload, context) -> context.client().execute(() -> CthuLibClient.onProfileSync(payload)));

        // Unlike profile sync, the reward and link-hint handlers also get the client instance.
        ClientPlayNetworking.registerGlobalReceiver(ClientboundRewardNoticePayload.ID,
                (payload, context) -> context.client().execute(() -> CthuLibClient.onRewardNotice(payload, context.client())));

        ClientPlayNetworking.registerGlobalReceiver(ClientboundLinkHintPayload.ID,
                (payload, context) -> context.client().execute(() -> CthuLibClient.onLinkHint(payload, context.client())));

        // Disconnect cleanup
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) ->
                CthuLibClient.onDisconnect());
    }
}
