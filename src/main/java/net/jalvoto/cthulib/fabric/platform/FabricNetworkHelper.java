package net.jalvoto.cthulib.fabric.platform;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.jalvoto.cthulib.platform.services.INetworkHelper;

/**
 * Fabric implementation of {@link INetworkHelper}.
 *
 * <p>Only sends the payload if the player's client can receive its type.</p>
 */
public final class FabricNetworkHelper implements INetworkHelper {

    @Override
    public void sendTo(class_3222 player, class_8710 payload) {
        // If the client has no receiver for this payload type, the payload is dropped silently and
        // nothing is thrown.
        if (ServerPlayNetworking.canSend(player, payload.method_56479())) {
            ServerPlayNetworking.send(player, payload);
        }
    }
}
