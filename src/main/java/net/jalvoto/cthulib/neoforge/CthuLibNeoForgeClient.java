/*
 * Passes the NeoForge client event for logging into a server to PromoMessageHandler.onJoinServer.
 */
package net.jalvoto.cthulib.neoforge;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.jalvoto.cthulib.util.client.PromoMessageHandler;

public final class CthuLibNeoForgeClient {
    @SubscribeEvent
    public static void onJoin(ClientPlayerNetworkEvent.LoggingIn event) {
        // The event's contents are ignored; only the join itself triggers the handler.
        PromoMessageHandler.onJoinServer();
    }
}
