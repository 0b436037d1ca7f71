// Stand-in for Fabric API's PayloadTypeRegistry (codecs of mod payload types), for the stand-in game in stubs/.
package net.fabricmc.fabric.api.networking.v1;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public interface PayloadTypeRegistry<B extends FriendlyByteBuf> {
    <T extends CustomPacketPayload> CustomPacketPayload.TypeAndCodec<? super B, T> register(
            CustomPacketPayload.Type<T> id, StreamCodec<? super B, T> codec);

    /** Server-to-client payloads of the play phase. */
    static PayloadTypeRegistry<RegistryFriendlyByteBuf> playS2C() { return standin.game.Net.PLAY_S2C; }
}
