/*
 * Checks PendingReward.fromJson: both key styles, copying of the payload, and which inputs produce
 * no reward.
 */
package net.jalvoto.cthulib.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.jupiter.api.Test;

class PendingRewardTest {

    private static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }

    @Test
    void readsCamelAndSnakeCaseAndCopiesThePayload() {
        JsonObject source = json("{\"id\": \"r1\", \"packId\": \"dream\", \"type\": \"currency\","
            + " \"payload\": {\"amount\": 25}, \"sourceLabel\": \"Knight Rank Reward\", \"displayText\": \"+25 Silver\"}");
        PendingReward reward = PendingReward.fromJson(source).orElseThrow();
        // Changing the source after parsing must not reach the reward, so its payload is held as a
        // separate copy.
        source.getAsJsonObject("payload").addProperty("amount", 99);

        assertEquals(new PendingReward("r1", "dream", "currency", json("{\"amount\": 25}"), "Knight Rank Reward", "+25 Silver"), reward);

        // A numeric id becomes the string "7", and a payload that is not an object is replaced by
        // an empty one.
        PendingReward snake = PendingReward.fromJson(json("{\"reward_id\": 7, \"pack_id\": \"p\", \"reward_type\": \"kit\","
            + " \"payload\": \"not an object\", \"source_label\": \"S\", \"display_text\": \"D\"}")).orElseThrow();
        assertEquals(new PendingReward("7", "p", "kit", new JsonObject(), "S", "D"), snake);
    }

    @Test
    void rewardWithoutAnIdIsDropped() {
        // Null input and an object with no id both give an empty Optional rather than an
        // exception.
        assertTrue(PendingReward.fromJson(null).isEmpty());
        assertTrue(PendingReward.fromJson(json("{\"type\": \"kit\"}")).isEmpty());
        // The primary key wins even when it is null, so the snake_case id is not used.
        assertTrue(PendingReward.fromJson(json("{\"id\": null, \"reward_id\": \"r\"}")).isEmpty());
    }
}
