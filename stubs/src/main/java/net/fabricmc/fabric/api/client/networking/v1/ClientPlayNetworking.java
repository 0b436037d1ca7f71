// Stand-in for Fabric API's ClientPlayNetworking (client receivers for play payloads), for the stand-in game in stubs/.
package net.fabricmc.fabric.api.client.networking.v1;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import standin.game.Net;

public final class ClientPlayNetworking {
    private ClientPlayNetworking() {}

    /** Registers the receiver for a payload type; false if that type already has one. */
    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type,
                                                                                  PlayPayloadHandler<T> handler) {
        return Net.registerClientHandler(type, payload -> handler.receive((T) payload, Minecraft::getInstance));
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    public interface Context {
        Minecraft client();
    }
}
