/*
 * Clientbound payload for a reward notice made of a title, a subtitle and a rank icon string. The
 * compact constructor turns nulls into empty strings, so the codec never meets a null. Each field
 * is encoded as length-capped UTF-8.
 */
package net.jalvoto.cthulib.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.jalvoto.cthulib.CthuLib;

/** Server -> client reward notice payload. */
public record ClientboundRewardNoticePayload(String title, String subtitle, String rankIcon)
        implements CustomPacketPayload {

    public static final Type<ClientboundRewardNoticePayload> ID =
            new Type<>(CthuLib.id("reward_notice"));

    /**
     * Convenience form for notices with no rank icon, which stores "" in rankIcon.
     */
    public ClientboundRewardNoticePayload(String title, String subtitle) {
        this(title, subtitle, "");
    }

    public ClientboundRewardNoticePayload {
        title = title == null ? "" : title;
        subtitle = subtitle == null ? "" : subtitle;
        rankIcon = rankIcon == null ? "" : rankIcon;
    }

    /**
     * The caps are 128, 256 and 64 characters, in field order. Minecraft's UTF-8 codec fails to
     * encode a longer string and fails to decode one over the limit.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ClientboundRewardNoticePayload> CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.stringUtf8(128), ClientboundRewardNoticePayload::title,
                    ByteBufCodecs.stringUtf8(256), ClientboundRewardNoticePayload::subtitle,
                    ByteBufCodecs.stringUtf8(64), ClientboundRewardNoticePayload::rankIcon,
                    ClientboundRewardNoticePayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return ID;
    }
}
