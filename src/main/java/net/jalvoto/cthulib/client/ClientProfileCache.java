/*
 * Keeps the client-side view of synced profiles in ProfileStore and fires CthuLibApi profile
 * listeners only for entries whose value differs from what was stored. A sync payload either
 * replaces the whole store or upserts entries one at a time, and clear empties the store.
 */
package net.jalvoto.cthulib.client;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.jalvoto.cthulib.api.CthuLibApi;
import net.jalvoto.cthulib.api.DiscordProfile;
import net.jalvoto.cthulib.data.ProfileStore;
import net.jalvoto.cthulib.network.ClientboundProfileSyncPayload;

public final class ClientProfileCache {

	public static Optional<DiscordProfile> get(UUID playerId) {
		return ProfileStore.client(playerId);
	}

	public static void applySync(ClientboundProfileSyncPayload payload) {
		if (payload.replaceAll()) {
			Map<UUID, DiscordProfile> incoming = payload.profiles();
			Map<UUID, DiscordProfile> changed = new HashMap<>();
			// Changes are measured before replaceClient runs, because afterwards every entry would
			// compare equal to itself; profiles that the replacement drops produce no
			// notification.
			for (Map.Entry<UUID, DiscordProfile> entry : incoming.entrySet()) {
				Optional<DiscordProfile> prev = ProfileStore.client(entry.getKey());
				if (prev.isEmpty() || !prev.get().equals(entry.getValue())) {
					changed.put(entry.getKey(), entry.getValue());
				}
			}
			ProfileStore.replaceClient(incoming);
			changed.forEach(CthuLibApi::notifyProfileListeners);
			return;
		}

		// Incremental sync: upsert individual profiles, fire listeners for changes
		for (Map.Entry<UUID, DiscordProfile> entry : payload.profiles().entrySet()) {
			DiscordProfile previous = ProfileStore.putClient(entry.getKey(), entry.getValue());
			// previous is null for a player not yet stored, and equals(null) is false, so a
			// first-time entry always notifies.
			if (!entry.getValue().equals(previous)) {
				CthuLibApi.notifyProfileListeners(entry.getKey(), entry.getValue());
			}
		}
	}

	public static void clear() {
		ProfileStore.clearClient();
	}

	private ClientProfileCache() {}
}
