/*
 * Sends a server-to-client custom payload to one player on NeoForge by handing it straight to
 * PacketDistributor.sendToPlayer, as this loader's side of INetworkHelper.
 */
package net.jalvoto.cthulib.neoforge.platform;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.jalvoto.cthulib.platform.services.INetworkHelper;

/**
 * NeoForge implementation of {@link INetworkHelper}.
 */
public final class NeoForgeNetworkHelper implements INetworkHelper {

    @Override
    public void sendTo(ServerPlayer player, CustomPacketPayload payload) {
        PacketDistributor.sendToPlayer(player, payload);
    }
}
