/*
 * Checks that ClientboundProfileSyncPayload.CODEC writes and reads back snapshots and single
 * entries unchanged, and that a snapshot is cut to 4096 entries when encoded.
 */
package net.jalvoto.cthulib.network;

import static org.junit.jupiter.api.Assertions.assertEquals;

import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.jalvoto.cthulib.api.DiscordProfile;

import org.junit.jupiter.api.Test;

class ClientboundProfileSyncPayloadTest {

    private static ClientboundProfileSyncPayload roundTrip(ClientboundProfileSyncPayload payload) {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), RegistryAccess.EMPTY);
        ClientboundProfileSyncPayload.CODEC.encode(buf, payload);
        ClientboundProfileSyncPayload decoded = ClientboundProfileSyncPayload.CODEC.decode(buf);
        // No bytes may be left over, so encode and decode must agree on the length of every field.
        assertEquals(0, buf.readableBytes());
        return decoded;
    }

    @Test
    void roundTripKeepsEveryProfile() {
        UUID linked = UUID.randomUUID();
        UUID unlinked = UUID.randomUUID();
        // Carries a non-empty icon and a set flag so those fields are round-tripped too, next to
        // an UNLINKED entry.
        DiscordProfile paladin = new DiscordProfile(true, "42", "aria", "paladin", "Paladin", 0xF1C40F, "\uE005", true, false);
        ClientboundProfileSyncPayload payload = ClientboundProfileSyncPayload.snapshot(Map.of(linked, paladin, unlinked, DiscordProfile.UNLINKED));

        assertEquals(payload, roundTrip(payload));
        assertEquals(ClientboundProfileSyncPayload.single(linked, paladin), roundTrip(ClientboundProfileSyncPayload.single(linked, paladin)));
    }

    @Test
    void entriesAreCappedOnTheWire() {
        Map<UUID, DiscordProfile> many = new HashMap<>();
        for (int i = 0; i < 5_000; i++) {
            many.put(UUID.randomUUID(), DiscordProfile.UNLINKED);
        }
        ClientboundProfileSyncPayload decoded = roundTrip(ClientboundProfileSyncPayload.snapshot(many));

        // 5000 entries go in but only 4096 come back, and the snapshot still decodes with
        // replaceAll set.
        assertEquals(4_096, decoded.profiles().size());
        assertEquals(true, decoded.replaceAll());
    }
}
