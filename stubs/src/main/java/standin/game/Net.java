// Stand-in game (stubs/): the play connection between the integrated server and the one local client —
// payload codecs, client receivers, system chat.
package standin.game;

import io.netty.buffer.Unpooled;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import standin.text.Plain;

public final class Net {
    private static final Map<ResourceLocation, StreamCodec<? super RegistryFriendlyByteBuf, ?>> CODECS = new ConcurrentHashMap<>();
    private static final Map<ResourceLocation, Consumer<CustomPacketPayload>> RECEIVERS = new ConcurrentHashMap<>();
    /** The server player whose client is this game's client; null while no client is connected. */
    static volatile ServerPlayer clientPlayer;

    public static final PayloadTypeRegistry<RegistryFriendlyByteBuf> PLAY_S2C = new PayloadTypeRegistry<>() {
        @SuppressWarnings("unchecked")
        @Override
        public <T extends CustomPacketPayload> CustomPacketPayload.TypeAndCodec<? super RegistryFriendlyByteBuf, T> register(
                CustomPacketPayload.Type<T> id, StreamCodec<? super RegistryFriendlyByteBuf, T> codec) {
            CODECS.put(id.id(), codec);
            return new CustomPacketPayload.TypeAndCodec<>(id, (StreamCodec<RegistryFriendlyByteBuf, T>) codec);
        }
    };

    private Net() {}

    /** A client receiver for one payload type; false if the type has one already. */
    public static boolean registerClientHandler(CustomPacketPayload.Type<?> type, Consumer<CustomPacketPayload> receiver) {
        return RECEIVERS.putIfAbsent(type.id(), receiver) == null;
    }

    public static boolean canSend(ServerPlayer player, CustomPacketPayload.Type<?> type) {
        return player != null && player == clientPlayer && RECEIVERS.containsKey(type.id());
    }

    /** Encodes the payload with its registered codec; a player with a client gets it decoded there. */
    @SuppressWarnings("unchecked")
    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        ResourceLocation id = payload.type().id();
        StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload> codec =
                (StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload>) CODECS.get(id);
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), RegistryAccess.EMPTY);
        codec.encode(buf, payload);
        if (player != clientPlayer || player == null) return; // nobody at the other end of this connection
        CustomPacketPayload received = codec.decode(buf);
        Consumer<CustomPacketPayload> receiver = RECEIVERS.get(id);
        if (receiver == null) System.err.println("[game] client ignored payload " + id + " (no receiver)");
        else receiver.accept(received);
    }

    /** A system message: shown in the local client's chat, or logged for players without a client. */
    public static void chat(ServerPlayer player, Component message, boolean overlay) {
        if (player == clientPlayer && player != null) {
            Minecraft mc = Minecraft.getInstance();
            mc.execute(() -> {
                if (mc.player != null) mc.player.displayClientMessage(message, overlay);
            });
        } else {
            System.out.println("[chat to " + player.getScoreboardName() + "] " + Plain.of(message));
        }
    }
}
