// Stand-in for NeoForge's PacketDistributor (send payloads to players), for the stand-in game in stubs/.
package net.neoforged.neoforge.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import standin.game.Net;

public final class PacketDistributor {
    private PacketDistributor() {}

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        Net.send(player, payload);
        for (CustomPacketPayload p : payloads) Net.send(player, p);
    }
}
