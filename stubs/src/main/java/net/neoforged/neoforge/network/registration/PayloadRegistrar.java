// Stand-in for NeoForge's PayloadRegistrar (registers payload codecs and handlers), for the stand-in game in stubs/.
package net.neoforged.neoforge.network.registration;

import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;
import standin.game.Net;

public class PayloadRegistrar {
    /** The one client always has every payload, so optional payloads change nothing here. */
    public PayloadRegistrar optional() { return this; }

    /** The handler runs on the client thread (queued there when the payload arrives). */
    @SuppressWarnings("unchecked")
    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        Net.PLAY_S2C.register(type, codec);
        Net.registerClientHandler(type, payload -> Minecraft.getInstance().execute(
                () -> handler.handle((T) payload, new IPayloadContext() { })));
        return this;
    }
}
