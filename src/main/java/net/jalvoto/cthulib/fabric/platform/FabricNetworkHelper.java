package net.jalvoto.cthulib.fabric.platform;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.jalvoto.cthulib.platform.services.INetworkHelper;

/**
 * Fabric implementation of {@link INetworkHelper}.
 *
 * <p>Only sends the payload if the player's client can receive its type.</p>
 */
public final class FabricNetworkHelper implements INetworkHelper {

    @Override
    public void sendTo(ServerPlayer player, CustomPacketPayload payload) {
        // If the client has no receiver for this payload type, the payload is dropped silently and
        // nothing is thrown.
        if (ServerPlayNetworking.canSend(player, payload.type())) {
            ServerPlayNetworking.send(player, payload);
        }
    }
}
