/*
 * Sends a custom packet payload to one player; Services loads the implementation.
 */
package net.jalvoto.cthulib.platform.services;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public interface INetworkHelper {
    void sendTo(ServerPlayer player, CustomPacketPayload payload);
}
