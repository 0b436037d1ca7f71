// Stand-in for NeoForge's PayloadRegistrar (registers payload codecs and handlers), for the stand-in game in stubs/.
package net.neoforged.neoforge.network.registration;

import java.util.concurrent.CompletableFuture;
import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;
import standin.game.Net;

public class PayloadRegistrar {
    private final String version;
    private final boolean optional;

    public PayloadRegistrar(String version) { this(version, false); }

    private PayloadRegistrar(String version, boolean optional) {
        this.version = version;
        this.optional = optional;
    }

    /** Payloads registered through the returned registrar need not exist on the other side. */
    public PayloadRegistrar optional() { return new PayloadRegistrar(version, true); }

    /** The handler runs on the client thread (queued there when the payload arrives). */
    @SuppressWarnings("unchecked")
    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        Net.PLAY_S2C.register(type, codec);
        Net.registerClientHandler(type, payload -> {
            Minecraft mc = Minecraft.getInstance();
            mc.execute(() -> handler.handle((T) payload, new IPayloadContext() {
                @Override public Player player() { return mc.player; }
                @Override public CompletableFuture<Void> enqueueWork(Runnable task) {
                    return CompletableFuture.runAsync(task, mc);
                }
            }));
        });
        return this;
    }
}
