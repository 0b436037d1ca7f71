package net.jalvoto.cthulib;

import com.google.gson.JsonElement;

import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.world.level.Level;
import net.jalvoto.cthulib.api.CthuLibApi;
import net.jalvoto.cthulib.api.CthuLibHttp;
import net.jalvoto.cthulib.api.DiscordProfile;
import net.jalvoto.cthulib.config.CthuLibConfig;
import net.jalvoto.cthulib.data.ProfileStore;
import net.jalvoto.cthulib.network.ClientboundLinkHintPayload;
import net.jalvoto.cthulib.network.ClientboundProfileSyncPayload;
import net.jalvoto.cthulib.platform.Services;

/**
 * Server-side orchestration: profile fetching, per-player synchronization,
 * and the Discord link hint for unlinked players.
 */
public final class CthuLibServer {
    /** How often the tick handler runs the hint check, in game ticks. */
    private static final int LINK_HINT_CHECK_INTERVAL_TICKS = 400;

    /** Players known to be unlinked this session. */
    private static final Set<UUID> UNLINKED_PLAYERS = ConcurrentHashMap.newKeySet();

    /** Players already hinted this session (otherwise the hint would repeat every check). */
    private static final Set<UUID> HINT_SENT_THIS_SESSION = ConcurrentHashMap.newKeySet();

    /**
     * Ticks since the last hint check. It is reset at each check and on server stop.
     */
    private static int tickCounter = 0;

    private CthuLibServer() {
    }

    /** Syncs cached profiles to the joining player, then fetches and broadcasts their own profile. */
    public static void onPlayerJoin(ServerPlayer player) {
        // Without a server there is nothing to sync to or fetch for, so the join is ignored.
        MinecraftServer server = player.getServer();
        if (server == null) return;

        // Prime the newcomer from anything already cached this session, then
        // refresh authoritatively below.
        Services.NETWORK.sendTo(player, ClientboundProfileSyncPayload.snapshot(ProfileStore.serverSnapshot()));

        // An empty result means the API state is unknown. Neither the cache nor the unlinked set
        // is touched, so a failed fetch never marks a player unlinked.
        fetchProfile(player, fetched -> {
            if (fetched.isEmpty()) return;
            DiscordProfile profile = fetched.get();
            cacheAndBroadcast(server, player.getUUID(), profile);

            if (profile.linked()) {
                UNLINKED_PLAYERS.remove(player.getUUID());
                // Deliver rewards that queued while the player was offline.
                CthuLibApi.checkAndClaimRewards(player);
            } else {
                UNLINKED_PLAYERS.add(player.getUUID());
            }
        });
    }

    /**
     * Every {@value #LINK_HINT_CHECK_INTERVAL_TICKS} ticks, hint unlinked players
     * in the overworld whose play time has reached the configured number of minutes.
     * Each player is hinted at most once per session.
     */
    public static void onServerTick(MinecraftServer server) {
        // Pre-increment: with an interval of 400 the check body runs on every 400th call, which is
        // every 20 seconds at 20 ticks per second.
        if (++tickCounter < LINK_HINT_CHECK_INTERVAL_TICKS) return;
        tickCounter = 0;
        // Skips the player scan when nobody is known to be unlinked.
        if (UNLINKED_PLAYERS.isEmpty()) return;

        // Minutes to ticks at 20 ticks per second, e.g. 30 minutes gives 36,000 ticks. The long
        // cast keeps large settings from overflowing int.
        long requiredPlayTicks = (long) CthuLibConfig.get().linkHintDelayMinutes() * 60L * 20L;

        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            UUID playerId = player.getUUID();
            if (!UNLINKED_PLAYERS.contains(playerId)) continue;
            if (HINT_SENT_THIS_SESSION.contains(playerId)) continue;
            // Players outside the overworld are skipped for now and checked again on a later pass.
            if (!Level.OVERWORLD.equals(player.level().dimension())) continue;

            // The play-time statistic is counted in ticks, matching the threshold computed above.
            int playTimeTicks = player.getStats().getValue(Stats.CUSTOM.get(Stats.PLAY_TIME));
            if (playTimeTicks < requiredPlayTicks) continue;

            // Marked before sending, so later passes in this session skip the player.
            HINT_SENT_THIS_SESSION.add(playerId);
            Services.NETWORK.sendTo(player, ClientboundLinkHintPayload.INSTANCE);
        }
    }

    /**
     * Drops all per-session state for the player. A rejoin starts fresh: the profile is refetched
     * and the hint can be sent again.
     */
    public static void onPlayerDisconnect(ServerPlayer player) {
        UUID playerId = player.getUUID();
        ProfileStore.removeServer(playerId);
        UNLINKED_PLAYERS.remove(playerId);
        HINT_SENT_THIS_SESSION.remove(playerId);
    }

    /**
     * Static state outlives a server stop within the same process, so every set and the counter
     * are reset here.
     */
    public static void onServerStopped() {
        ProfileStore.clearServer();
        CthuLibApi.clearInFlight();
        UNLINKED_PLAYERS.clear();
        HINT_SENT_THIS_SESSION.clear();
        tickCounter = 0;
    }

    /** Fetches a profile and delivers it on the server thread. Tri-state result. */
    public static void fetchProfile(ServerPlayer player, Consumer<Optional<DiscordProfile>> onComplete) {
        MinecraftServer server = player.getServer();
        if (server == null) return;

        UUID playerId = player.getUUID();
        String packId = CthuLibConfig.get().packId();
        // The pack query is added only when a pack id is configured, and it is URL-encoded, e.g.
        // "My Pack" becomes "?pack=My+Pack".
        String path = "/profile/" + playerId + (packId.isEmpty() ? "" : "?pack=" + CthuLibHttp.encodeQuery(packId));

        // This callback runs off the server thread. Only parsing happens here, and the consumer is
        // handed to the server thread below.
        CthuLibHttp.getJsonDetailed(path).thenAccept(response -> {
            Optional<DiscordProfile> parsed;
            // Three outcomes: a profile parsed from a 2xx JSON object, UNLINKED for a 404, or
            // empty for anything else, including a 2xx body that is not an object.
            if (response.isSuccess() && response.json().isPresent() && response.json().get().isJsonObject()) {
                parsed = Optional.of(DiscordProfile.fromJson(response.json().get().getAsJsonObject()));
            } else if (response.reachable() && response.statusCode() == 404) {
                // A clean 404 is a definite "not linked".
                parsed = Optional.of(DiscordProfile.UNLINKED);
            } else {
                // Unreachable or unexpected response: unknown.
                parsed = Optional.empty();
            }

            // Returns to the server thread before touching game state. A player who left while the
            // request was pending gets no callback.
            server.execute(() -> {
                if (!player.hasDisconnected()) {
                    onComplete.accept(parsed);
                }
            });
        });
    }

    /** Caches a profile server-side and broadcasts the delta to all clients. */
    public static void cacheAndBroadcast(MinecraftServer server, UUID playerId, DiscordProfile profile) {
        // A null profile is treated as unlinked.
        DiscordProfile resolved = profile == null ? DiscordProfile.UNLINKED : profile;
        if (resolved.linked()) {
            UNLINKED_PLAYERS.remove(playerId);
        }
        // Listeners fire only when the stored value changes. The first profile learned counts as a
        // change.
        DiscordProfile previous = ProfileStore.putServer(playerId, resolved);
        if (!resolved.equals(previous)) {
            CthuLibApi.notifyProfileListeners(playerId, resolved);
        }

        // The delta goes to every online player, including the subject, even when nothing changed.
        ClientboundProfileSyncPayload delta = ClientboundProfileSyncPayload.single(playerId, resolved);
        for (ServerPlayer online : server.getPlayerList().getPlayers()) {
            Services.NETWORK.sendTo(online, delta);
        }
    }

    /**
     * Empty for a missing or non-object element, matching the "unknown" outcome of fetchProfile.
     */
    public static Optional<DiscordProfile> parseProfileElement(Optional<JsonElement> element) {
        if (element.isEmpty() || !element.get().isJsonObject()) return Optional.empty();
        return Optional.of(DiscordProfile.fromJson(element.get().getAsJsonObject()));
    }
}
