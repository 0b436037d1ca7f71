package net.jalvoto.cthulib.data;

import java.util.Collections;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.jalvoto.cthulib.api.DiscordProfile;

/** Concurrent store of Discord profiles keyed by player UUID. */
public final class ProfileStore {

    /**
     * SERVER holds the authoritative profiles and CLIENT is a cache. Lookup always prefers SERVER.
     */
    private static final Map<UUID, DiscordProfile> SERVER = new ConcurrentHashMap<>();
    private static final Map<UUID, DiscordProfile> CLIENT = new ConcurrentHashMap<>();

    private ProfileStore() {}

    // ---- lookup ----

    /** Returns the server profile, falling back to the client cache. */
    public static Optional<DiscordProfile> lookup(UUID playerId) {
        // ConcurrentHashMap rejects null keys, so a null id returns empty instead of throwing.
        if (playerId == null) {
            return Optional.empty();
        }
        DiscordProfile server = SERVER.get(playerId);
        if (server != null) {
            return Optional.of(server);
        }
        return Optional.ofNullable(CLIENT.get(playerId));
    }

    /** Returns the server-side profile, or empty if absent. */
    public static Optional<DiscordProfile> server(UUID playerId) {
        return playerId == null ? Optional.empty() : Optional.ofNullable(SERVER.get(playerId));
    }

    /** Returns a client-cached profile. */
    public static Optional<DiscordProfile> client(UUID playerId) {
        return playerId == null ? Optional.empty() : Optional.ofNullable(CLIENT.get(playerId));
    }

    /** An unmodifiable view of the server store. */
    public static Map<UUID, DiscordProfile> serverSnapshot() {
        // This is a live read-only view, not a copy. Later puts and removes show through it.
        return Collections.unmodifiableMap(SERVER);
    }

    // ---- server-only store ----

    /** Stores a server-side profile, returning any previous value. */
    public static DiscordProfile putServer(UUID playerId, DiscordProfile profile) {
        // ConcurrentHashMap throws on a null id or profile.
        return SERVER.put(playerId, profile);
    }

    /** Removes a server profile. */
    public static void removeServer(UUID playerId) {
        SERVER.remove(playerId);
    }

    /** Clears the server store. */
    public static void clearServer() {
        SERVER.clear();
    }

    // ---- client cache ----

    /** Caches a client profile, returning any previous value. */
    public static DiscordProfile putClient(UUID playerId, DiscordProfile profile) {
        return CLIENT.put(playerId, profile);
    }

    /** Replaces the entire client cache with the given profiles. */
    public static void replaceClient(Map<UUID, DiscordProfile> profiles) {
        // Clearing and refilling are separate steps, so a concurrent lookup may see an empty or
        // partly filled cache.
        CLIENT.clear();
        CLIENT.putAll(profiles);
    }

    /** Clears the client cache. */
    public static void clearClient() {
        CLIENT.clear();
    }
}
