// Stand-in for Fabric API's ServerPlayNetworking (send payloads to a player's client), for the stand-in game in stubs/.
package net.fabricmc.fabric.api.networking.v1;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import standin.game.Net;

public final class ServerPlayNetworking {
    private ServerPlayNetworking() {}

    /** True when the player's client registered a receiver for this payload type. */
    public static boolean canSend(ServerPlayer player, CustomPacketPayload.Type<?> type) {
        return Net.canSend(player, type);
    }

    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        Net.send(player, payload);
    }
}
