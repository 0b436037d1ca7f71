/*
 * Clientbound payload that carries a single boolean telling the client to show the link hint. It
 * has a fixed type id and a one-field codec.
 */
package net.jalvoto.cthulib.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.jalvoto.cthulib.CthuLib;

/** Tells the client to show the link hint. */
public record ClientboundLinkHintPayload(boolean force) implements CustomPacketPayload {

    /**
     * Two shared instances cover both values: INSTANCE (force false) for normal sends and PREVIEW
     * (force true).
     */
    public static final ClientboundLinkHintPayload INSTANCE = new ClientboundLinkHintPayload(false);
    public static final ClientboundLinkHintPayload PREVIEW = new ClientboundLinkHintPayload(true);

    public static final Type<ClientboundLinkHintPayload> ID =
            new Type<>(CthuLib.id("link_hint"));

    /**
     * The wire format is one boolean byte, and decoding rebuilds the record through its canonical
     * constructor.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ClientboundLinkHintPayload> CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.BOOL, ClientboundLinkHintPayload::force,
                    ClientboundLinkHintPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return ID;
    }
}
