/*
 * Checks that two reward pulls issued back to back for one player deliver each reward only once. A
 * MinecraftServer subclass counts the tasks handed to execute, so the test can wait until both
 * pulls have queued their work and then run that queue on its own thread.
 */
package net.jalvoto.cthulib.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.mojang.authlib.GameProfile;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.jalvoto.cthulib.api.CthuLibApi.ClaimResult;
import net.jalvoto.cthulib.config.CthuLibConfig;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.studioapi.StudioApi;

class CthuLibApiTest {

    @TempDir
    Path dir;

    @Test
    void aRewardStillInFlightIsNotHandedOutTwice() throws Exception {
        StudioApi api = StudioApi.start(Path.of("stubs/data/studio-api.json"), 0);
        try {
            Files.writeString(dir.resolve(CthuLibConfig.FILE_NAME),
                "{\"apiBaseUrl\": \"http://127.0.0.1:" + api.port() + "\", \"packId\": \"dreampack\"}");
            CthuLibConfig.load(dir);
            AtomicInteger queued = new AtomicInteger();
            MinecraftServer server = new MinecraftServer(dir.resolve("world")) {
                @Override
                public void execute(Runnable task) {
                    queued.incrementAndGet();
                    super.execute(task);
                }
            };
            ServerPlayer player = new ServerPlayer(server, server.overworld(), new GameProfile(UUID.randomUUID(), "Dev"));
            JsonObject link = new JsonObject();
            link.addProperty("uuid", player.getUUID().toString());
            link.addProperty("code", "PALADIN-4821");
            // Links the player's id with the code on the server, so the pulls below find pending
            // rewards.
            assertTrue(CthuLibHttp.postJsonDetailed("/link", link).get().isSuccess());

            List<PendingReward> delivered = new CopyOnWriteArrayList<>();
            // The padded, mixed-case key still receives rewards of the configured pack dreampack,
            // as the delivered list shows; List.add returns true, so each reward counts as
            // delivered.
            CthuLibApi.registerRewardHandler(" DreamPack ", (target, reward) -> delivered.add(reward));
            List<ClaimResult> results = new CopyOnWriteArrayList<>();
            CthuLibApi.checkAndClaimRewards(player, results::add);
            CthuLibApi.checkAndClaimRewards(player, results::add);
            // Both pulls are answered before the server thread delivers either of them.
            runWhenQueued(server, queued, 2);

            assertEquals(List.of("rw-silver-25", "rw-starter-kit"), delivered.stream().map(PendingReward::id).toList());
            // The second result matches the first except for its last number, 0 instead of 2: the
            // second pull hands out nothing because both rewards are still in flight from the
            // first.
            assertEquals(List.of(new ClaimResult(true, 2, 2), new ClaimResult(true, 2, 0)), results);
        } finally {
            api.stop();
        }
    }

    private static void runWhenQueued(MinecraftServer server, AtomicInteger queued, int count) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (queued.get() < count && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        // Runs every queued task here until pollTask reports none left; the wait above gives up
        // after 10 seconds and whatever is queued then still runs.
        while (server.pollTask()) {
        }
    }
}
