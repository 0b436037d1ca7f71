package net.jalvoto.cthulib.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.jalvoto.cthulib.CthuLib;
import net.jalvoto.cthulib.config.CthuLibConfig;
import net.jalvoto.cthulib.data.ProfileStore;
import net.jalvoto.cthulib.data.WorldIdentity;
import net.jalvoto.cthulib.network.ClientboundRewardNoticePayload;
import net.jalvoto.cthulib.platform.Services;

/**
 * Public CthuLib instance API: linked-profile lookups, live profile
 * listeners, reward-delivery registration, and the reward pull.
 *
 * <p>Reward delivery is driven by handlers: pending rewards are fetched for a
 * player and dispatched to the handlers registered for the matching pack.</p>
 *
 * <p>The claim flow:</p>
 * <ol>
 *   <li>GET {@code /rewards/{uuid}?world=...} returns unclaimed rewards.</li>
 *   <li>Handlers are dispatched on the server thread.</li>
 *   <li>POST {@code /rewards/claim} confirms the ids that were delivered.</li>
 * </ol>
 *
 * <p>An in-flight set guards against delivering the same reward twice while a
 * claim is pending, and only rewards that a handler accepted are confirmed,
 * so failed deliveries can be retried.</p>
 */
public final class CthuLibApi {
    /**
     * Copy-on-write lists let handlers and listeners register while another thread iterates them.
     */
    private static final List<BiConsumer<UUID, DiscordProfile>> PROFILE_LISTENERS = new CopyOnWriteArrayList<>();
    private static final Map<String, List<RewardHandler>> REWARD_HANDLERS = new ConcurrentHashMap<>();
    /**
     * Keys are "uuid:worldId:rewardId". A key is held from the start of delivery until the claim
     * POST finishes, or released at once if no handler accepted the reward.
     */
    private static final Set<String> IN_FLIGHT_REWARDS = ConcurrentHashMap.newKeySet();

    private CthuLibApi() {
    }

    /** @return the cached linked profile for {@code playerId}, or empty if unknown. */
    public static Optional<DiscordProfile> profile(UUID playerId) {
        return ProfileStore.lookup(playerId);
    }

    /** Listeners fire when a profile is first learned or changes (link, unlink, update). */
    public static void registerProfileListener(BiConsumer<UUID, DiscordProfile> listener) {
        Objects.requireNonNull(listener, "listener");
        PROFILE_LISTENERS.add(listener);
    }

    /**
     * Registers a reward handler for a pack id. Use {@code "*"} to receive
     * every reward regardless of pack. Multiple handlers per pack are allowed;
     * any returning {@code true} confirms delivery.
     */
    public static void registerRewardHandler(String packId, RewardHandler handler) {
        Objects.requireNonNull(packId, "packId");
        Objects.requireNonNull(handler, "handler");
        // Pack ids are trimmed and lower-cased, so " MyPack " and "mypack" share handlers. "*" is
        // unchanged.
        String key = normalizePackId(packId);
        REWARD_HANDLERS.computeIfAbsent(key, ignored -> new CopyOnWriteArrayList<>()).add(handler);
    }

    /** Returns the world identity used to key rewards per world. */
    public static String worldId(MinecraftServer server) {
        Objects.requireNonNull(server, "server");
        return WorldIdentity.get(server).toString();
    }

    /**
     * Pull rewards for {@code player}, deliver them to handlers, and confirm.
     */
    public static void checkAndClaimRewards(ServerPlayer player) {
        checkAndClaimRewards(player, null);
    }

    /**
     * Pull rewards for {@code player}, deliver them to handlers, and confirm.
     * {@code onComplete} runs on the server thread.
     */
    public static void checkAndClaimRewards(ServerPlayer player, Consumer<ClaimResult> onComplete) {
        Objects.requireNonNull(player, "player");
        MinecraftServer server = player.getServer();
        if (server == null) return;

        UUID playerId = player.getUUID();
        String packId = CthuLibConfig.get().packId();
        // Rewards are fetched, guarded in flight and claimed per world id.
        String worldId = WorldIdentity.get(server).toString();

        StringBuilder path = new StringBuilder("/rewards/").append(playerId)
            .append("?world=").append(CthuLibHttp.encodeQuery(worldId));
        if (!packId.isEmpty()) path.append("&pack=").append(CthuLibHttp.encodeQuery(packId));

        // The response arrives on the HTTP thread, so no game state is touched until
        // server.execute below.
        CthuLibHttp.getJsonDetailed(path.toString()).thenAccept(response -> {
            // An unreachable or non-2xx response reports zero counts. reachable tells the caller
            // whether the API answered at all.
            if (!response.isSuccess()) {
                finish(server, player, onComplete, new ClaimResult(response.reachable(), 0, 0));
                return;
            }

            // A missing or unparsable list yields no rewards and is reported as reachable with
            // nothing pending.
            List<PendingReward> pending = parseRewards(response.json().orElse(null));
            if (pending.isEmpty()) {
                finish(server, player, onComplete, new ClaimResult(true, 0, 0));
                return;
            }

            // Handlers run on the server thread. If the player disconnected in the meantime,
            // nothing is delivered and onComplete is never called.
            server.execute(() -> {
                if (player.hasDisconnected()) return;

                List<PendingReward> delivered = new ArrayList<>();
                List<String> claimedKeys = new ArrayList<>();

                for (PendingReward reward : pending) {
                    String flightKey = playerId + ":" + worldId + ":" + reward.id();
                    // add returns false while another check is still delivering or confirming the
                    // same reward, so it is skipped rather than handed out twice.
                    if (!IN_FLIGHT_REWARDS.add(flightKey)) continue;

                    boolean ok = deliverToHandlers(player, reward, packId);
                    if (ok) {
                        delivered.add(reward);
                        claimedKeys.add(flightKey);
                    } else {
                        // No handler took it — release in-flight so a later
                        // check can retry.
                        IN_FLIGHT_REWARDS.remove(flightKey);
                    }
                }

                if (!delivered.isEmpty()) {
                    // Collect delivered ids and notify the player of each reward.
                    var ids = new JsonArray();
                    for (PendingReward reward : delivered) {
                        ids.add(reward.id());
                        // Empty labels fall back to fixed default text.
                        String title = reward.sourceLabel().isEmpty() ? "Discord Reward" : reward.sourceLabel();
                        String subtitle = reward.displayText().isEmpty() ? "Reward claimed" : reward.displayText();
                        Services.NETWORK.sendTo(player, new ClientboundRewardNoticePayload(title, subtitle));
                    }

                    // Confirm the delivered ids with the server
                    var claimBody = new JsonObject();
                    claimBody.addProperty("uuid", playerId.toString());
                    // The body carries the configured pack id, not each reward's own pack.
                    claimBody.addProperty("packId", packId);
                    claimBody.addProperty("worldId", worldId);
                    claimBody.add("rewardIds", ids);

                    // Clear in-flight keys only once the claim POST has completed.
                    CthuLibHttp.postJsonDetailed("/rewards/claim", claimBody)
                        .whenComplete((res, err) -> {
                            // Keys are released whether the POST succeeded or failed. A failure is
                            // only logged.
                            claimedKeys.forEach(IN_FLIGHT_REWARDS::remove);
                            if (err == null && res != null && res.isSuccess()) return;
                            CthuLib.LOGGER.warn(
                                "Failed to confirm {} claimed Discord reward(s) for {}",
                                delivered.size(),
                                player.getGameProfile().getName()
                            );
                        });
                }

                // pendingCount is every reward returned; claimedCount covers only those a handler
                // accepted. Skipped in-flight duplicates count as pending but not claimed. This
                // runs before the confirm POST finishes.
                if (onComplete != null) {
                    onComplete.accept(new ClaimResult(true, pending.size(), delivered.size()));
                }
            });
        });
    }

    // ─── Internals ──────────────────────────────────────────────────────

    private static void finish(MinecraftServer server, ServerPlayer player, Consumer<ClaimResult> onComplete, ClaimResult result) {
        // With no callback nothing is scheduled. Otherwise the result reaches the caller on the
        // server thread, and only while the player is connected.
        if (onComplete == null) return;
        server.execute(() -> {
            if (!player.hasDisconnected()) {
                onComplete.accept(result);
            }
        });
    }

    /**
     * Routes a reward to registered handlers: pack-specific first (by the
     * reward's declared pack, then the configured pack), then any
     * wildcard handler. Returns whether anything succeeded.
     */
    private static boolean deliverToHandlers(ServerPlayer player, PendingReward reward, String configuredPackId) {
        // Example: with configured pack "Alpha", a reward with no pack tries "alpha" and then "*".
        // A reward with pack "beta" tries "beta", then "alpha", then "*".
        String targetPack = normalizePackId(reward.packId().isEmpty() ? configuredPackId : reward.packId());
        if (!targetPack.isEmpty() && tryHandlers(REWARD_HANDLERS.get(targetPack), player, reward)) {
            return true;
        }

        String fallbackPack = normalizePackId(configuredPackId);
        if (!fallbackPack.isEmpty() && !fallbackPack.equals(targetPack)
            && tryHandlers(REWARD_HANDLERS.get(fallbackPack), player, reward)) {
            return true;
        }

        // Wildcard handlers are the last resort for every reward.
        return tryHandlers(REWARD_HANDLERS.get("*"), player, reward);
    }

    /**
     * The first handler returning true stops the loop. A throwing handler is logged and counts as
     * not delivered, so the next handler still gets a chance.
     */
    private static boolean tryHandlers(List<RewardHandler> handlers, ServerPlayer player, PendingReward reward) {
        if (handlers == null || handlers.isEmpty()) return false;
        for (RewardHandler handler : handlers) {
            try {
                if (handler.deliver(player, reward)) return true;
            } catch (Throwable t) {
                CthuLib.LOGGER.error("RewardHandler failed for reward {} ({})", reward.id(), reward.type(), t);
            }
        }
        return false;
    }

    /**
     * Notifies profile listeners. Called when a cached profile changes.
     */
    public static void notifyProfileListeners(UUID playerId, DiscordProfile profile) {
        // A throwing listener is logged and does not stop the remaining listeners.
        for (BiConsumer<UUID, DiscordProfile> listener : PROFILE_LISTENERS) {
            try {
                listener.accept(playerId, profile);
            } catch (Throwable t) {
                CthuLib.LOGGER.error("Profile listener threw for {}", playerId, t);
            }
        }
    }

    /** Drops all in-flight reward bookkeeping (server stop). */
    public static void clearInFlight() {
        IN_FLIGHT_REWARDS.clear();
    }

    /**
     * Accepts either a bare array or an object with a "rewards" array. Non-object entries and
     * entries PendingReward rejects are dropped.
     */
    private static List<PendingReward> parseRewards(JsonElement root) {
        if (root == null) return List.of();
        JsonArray array = null;
        if (root.isJsonArray()) {
            array = root.getAsJsonArray();
        } else if (root.isJsonObject()) {
            JsonElement rewardsEl = root.getAsJsonObject().get("rewards");
            if (rewardsEl != null && rewardsEl.isJsonArray()) array = rewardsEl.getAsJsonArray();
        }
        if (array == null || array.isEmpty()) return List.of();

        List<PendingReward> results = new ArrayList<>(array.size());
        for (JsonElement element : array) {
            if (element.isJsonObject()) {
                PendingReward.fromJson(element.getAsJsonObject()).ifPresent(results::add);
            }
        }
        return results;
    }

    /**
     * Locale.ROOT keeps the lower-casing independent of the server's default locale.
     */
    private static String normalizePackId(String packId) {
        return packId.trim().toLowerCase(Locale.ROOT);
    }

    /** Result of a reward-check cycle. */
    public record ClaimResult(boolean reachable, int pendingCount, int claimedCount) {
    }
}
