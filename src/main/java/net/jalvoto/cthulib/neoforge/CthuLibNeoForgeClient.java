package net.jalvoto.cthulib.neoforge;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.jalvoto.cthulib.util.client.PromoMessageHandler;

@Mod(value = "cthulib")
public final class CthuLibNeoForgeClient {
    @SubscribeEvent
    public static void onJoin(ClientPlayerNetworkEvent.LoggingIn event) {
        PromoMessageHandler.onJoinServer();
    }
}
