/*
 * Sends profiles from server to client, keyed by player UUID. A flag says whether the receiver
 * should replace its whole map or merge the entries in. snapshot builds the replacing form and
 * single builds a one-entry update. The hand-written codec writes the flag, then a varint count,
 * then UUID/profile pairs. It caps the count at MAX_ENTRIES in both directions.
 */
package net.jalvoto.cthulib.network;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.jalvoto.cthulib.CthuLib;
import net.jalvoto.cthulib.api.DiscordProfile;

/** Server -> client profile sync. Carries either a full snapshot or single-entry updates. */
public record ClientboundProfileSyncPayload(boolean replaceAll, Map<UUID, DiscordProfile> profiles)
        implements CustomPacketPayload {

    public static final Type<ClientboundProfileSyncPayload> ID =
            new Type<>(CthuLib.id("profile_sync"));

    /**
     * Upper bound on entries written or read in one packet. It limits how much a single packet can
     * make the decoder allocate and read.
     */
    private static final int MAX_ENTRIES = 4_096;

    public ClientboundProfileSyncPayload {
        // Null becomes an empty map and any other map is copied into an immutable one. Map.copyOf
        // throws on null keys or values.
        profiles = profiles == null ? Map.of() : Map.copyOf(profiles);
    }

    public static ClientboundProfileSyncPayload snapshot(Map<UUID, DiscordProfile> profiles) {
        return new ClientboundProfileSyncPayload(true, profiles);
    }

    public static ClientboundProfileSyncPayload single(UUID playerId, DiscordProfile profile) {
        // Map.of also rejects a null playerId or profile.
        return new ClientboundProfileSyncPayload(false, Map.of(playerId, profile));
    }

    public static final StreamCodec<RegistryFriendlyByteBuf, ClientboundProfileSyncPayload> CODEC = StreamCodec.of(
            (buf, payload) -> {
                buf.writeBoolean(payload.replaceAll);
                // For example, 5,000 profiles give a count of 4,096. Only the first 4,096 in the
                // map's iteration order are sent, and the rest are left out of this packet.
                int count = Math.min(payload.profiles.size(), MAX_ENTRIES);
                buf.writeVarInt(count);
                int written = 0;
                for (var entry : payload.profiles.entrySet()) {
                    if (written >= count) break;
                    buf.writeUUID(entry.getKey());
                    DiscordProfile.STREAM_CODEC.encode(buf, entry.getValue());
                    written++;
                }
            },
            buf -> {
                boolean replaceAll = buf.readBoolean();
                // A negative varint is clamped to 0 and anything larger is cut to 4,096, before
                // the size is used for HashMap capacity and the loop.
                int size = Math.min(Math.max(buf.readVarInt(), 0), MAX_ENTRIES);
                Map<UUID, DiscordProfile> map = new HashMap<>(size);
                for (int i = 0; i < size; i++) {
                    UUID uuid = buf.readUUID();
                    DiscordProfile profile = DiscordProfile.STREAM_CODEC.decode(buf);
                    // If a UUID repeats, the later profile overwrites the earlier one.
                    map.put(uuid, profile);
                }
                return new ClientboundProfileSyncPayload(replaceAll, map);
            });

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return ID;
    }
}
