package net.jalvoto.cthulib.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Optional;

/**
 * One pending reward, delivered to players through a {@link RewardHandler}.
 * Each reward carries a type slug plus the raw {@code payload} object.
 *
 * <p>Fields are tolerant — null fields default to empty strings (or an empty
 * payload) so a partial response still parses. Mirrors the
 * {@link DiscordProfile#fromJson(JsonObject)} style for consistency.
 */
public record PendingReward(
        String id,
        String packId,
        String type,
        JsonObject payload,
        String sourceLabel,
        String displayText) {

    /**
     * The payload reference is stored as passed, and only fromJson takes a copy. A null payload
     * becomes a fresh empty object.
     */
    public PendingReward {
        id = id == null ? "" : id;
        packId = packId == null ? "" : packId;
        type = type == null ? "" : type;
        payload = payload == null ? new JsonObject() : payload;
        sourceLabel = sourceLabel == null ? "" : sourceLabel;
        displayText = displayText == null ? "" : displayText;
    }

    /**
     * Parse a reward object. Accepts both camelCase and snake_case keys.
     *
     * @return an empty Optional when the input is null or carries no id.
     */
    public static Optional<PendingReward> fromJson(JsonObject json) {
        if (json == null) return Optional.empty();
        String id = readString(json, "id", "reward_id");
        // A reward without an id is dropped rather than given a default.
        if (id.isEmpty()) return Optional.empty();
        String packId = readString(json, "packId", "pack_id");
        String type = readString(json, "type", "reward_type");
        // The deep copy keeps later edits to the source JSON out of the reward. A non-object
        // payload becomes empty.
        JsonObject payload = json.has("payload") && json.get("payload").isJsonObject()
                ? json.getAsJsonObject("payload").deepCopy()
                : new JsonObject();
        String sourceLabel = readString(json, "sourceLabel", "source_label");
        String displayText = readString(json, "displayText", "display_text");
        return Optional.of(new PendingReward(id, packId, type, payload, sourceLabel, displayText));
    }

    private static String readString(JsonObject obj, String primary, String fallback) {
        // Presence of the primary key wins, even when its value is null. Numbers and booleans come
        // back as strings.
        JsonElement el = obj.has(primary) ? obj.get(primary) : obj.get(fallback);
        if (el == null || !el.isJsonPrimitive()) return "";
        return el.getAsString();
    }
}
