/*
 * Client-side NeoForge glue that forwards decoded clientbound payloads and the client's logout
 * event into CthuLibClient. The reward notice and link hint handlers also pass the Minecraft
 * client singleton, so common code does not fetch it itself. init must run during mod
 * construction, before the client connects, or the logout listener will not be in place.
 */
package net.jalvoto.cthulib.neoforge.client;

import net.minecraft.client.Minecraft;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.jalvoto.cthulib.client.CthuLibClient;
import net.jalvoto.cthulib.network.ClientboundLinkHintPayload;
import net.jalvoto.cthulib.network.ClientboundProfileSyncPayload;
import net.jalvoto.cthulib.network.ClientboundRewardNoticePayload;

/** Client-only NeoForge wiring. */
public final class CthuLibNeoForgeClient {

    /**
     * Private constructor, because the class only holds static hooks.
     */
    private CthuLibNeoForgeClient() {}

    public static void init(IEventBus modEventBus, ModContainer container) {
        // On logout CthuLibClient.onDisconnect() runs, so client state from the last server can be
        // cleared before the next connection.
        NeoForge.EVENT_BUS.addListener(CthuLibNeoForgeClient::onLoggingOut);
        NeoForge.EVENT_BUS.register(net.jalvoto.cthulib.neoforge.CthuLibNeoForgeClient.class);
    }

    /**
     * Called from the payload handler registered in the common entrypoint, once for each profile
     * sync packet received.
     */
    public static void onProfileSync(ClientboundProfileSyncPayload payload) {
        CthuLibClient.onProfileSync(payload);
    }

    public static void onRewardNotice(ClientboundRewardNoticePayload payload) {
        CthuLibClient.onRewardNotice(payload, Minecraft.getInstance());
    }

    public static void onLinkHint(ClientboundLinkHintPayload payload) {
        CthuLibClient.onLinkHint(payload, Minecraft.getInstance());
    }

    private static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        CthuLibClient.onDisconnect();
    }
}
