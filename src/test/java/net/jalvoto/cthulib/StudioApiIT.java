/*
 * Runs the game against a local StudioApi server loaded from stubs/data/studio-api.json and
 * restarted for each test, covering link, status, unlink, reward delivery per world, the cached
 * profile when the service is down, and rewards that no handler accepts. Each world gets its own
 * folder with a settings file written before the game starts, so the game reads the local address
 * and pack id on its first load.
 */
package net.jalvoto.cthulib;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.studioapi.StudioApi;

/** Link, status, unlink and rewards in the game against the studio API replacement. */
class StudioApiIT {

    private static final String PREFIX = "[chat] [Pixel Dream Discord] ";
    private static final String INSTRUCTIONS = PREFIX + "Run /link in the Pixel Dream Studios Discord, then /pds link <code>";
    private static final String PALADIN = "<cthulib:ranks U+E005>";

    @TempDir
    Path dir;
    private StudioApi api;

    @BeforeEach
    void startApi() throws Exception {
        // Port 0 is passed and the port actually in use is read back from api.port() when the
        // settings file is written.
        api = StudioApi.start(Path.of("stubs/data/studio-api.json"), 0);
    }

    @AfterEach
    void stopApi() {
        api.stop();
    }

    private GameRun game(String world, String loader, boolean withExample) throws Exception {
        Path folder = dir.resolve(world);
        Files.createDirectories(folder.resolve("config"));
        Files.writeString(folder.resolve("config/cthulib.json"), "{\"apiBaseUrl\": \"http://127.0.0.1:" + api.port()
            + "\", \"packId\": \"dreampack\", \"linkHintDelayMinutes\": 0}");
        // The example pack jar, when included, supplies the reward handler and the profile
        // listener whose output these tests wait for.
        return new GameRun(folder, loader, "Dev", withExample);
    }

    @Test
    void linkDeliversThisPacksRewardsThenStatusAndUnlink() throws Exception {
        try (GameRun game = game("world", "fabric", true)) {
            // The join fetch got a 404: unlinked, so status shows the instructions and the hint comes once.
            game.expect("[dreampack] profile of ");
            game.send("/pds status");
            game.expect(INSTRUCTIONS);
            game.send("tick 400");
            game.expect(PREFIX + "Link your Discord account to show your rank");
            // This second batch of ticks brings no second hint, as the count of 1 below shows.
            game.send("tick 400");
            game.send("/pds link WRONG");
            game.expect(PREFIX + "Unknown link code. Use /link in the Discord server to get one.");
            assertEquals(1, game.count("Link your Discord account to show your rank"));

            game.send("/pds link PALADIN-4821");
            game.expect(PREFIX + "Linked to Discord as aria_dreams (" + PALADIN + " Paladin).");
            // The example pack's handler takes every reward, yet no reward of another pack is
            // delivered; after delivery a claim finds nothing, so delivered rewards are no longer
            // pending.
            game.expect("[chat] Delivered +25 Silver (rw-silver-25) in world ");
            game.expect("[chat] Delivered Starter Kit (rw-starter-kit)");
            game.expect("[toast] " + PALADIN + " / Discord Boost Thanks / +25 Silver");
            game.send("tab");
            game.expect("[tab] " + PALADIN + " Dev");
            game.send("/pds claim");
            game.expect(PREFIX + "No pending Discord rewards for this world.");
            assertEquals(0, game.count("rw-other-gems"));

            game.send("/pds status");
            game.expect(PREFIX + "Linked as aria_dreams | Rank: " + PALADIN + " Paladin");
            game.send("/pds unlink");
            game.expect(PREFIX + "Unlinked your Discord account.");
            game.send("/pds status");
            game.expect(INSTRUCTIONS);
            game.send("/pds unlink");
            game.expect(PREFIX + "This Minecraft account is not linked to Discord.");
        }
    }

    @Test
    void joinFetchesTheProfileAndANewWorldGetsTheRewardsAgain() throws Exception {
        try (GameRun game = game("first", "neoforge", true)) {
            game.send("/pds link PALADIN-4821");
            game.expect("[chat] Delivered +25 Silver (rw-silver-25)");
        }
        try (GameRun game = game("second", "neoforge", true)) {
            // The new world folder gets the same rewards on join without a new link command.
            game.expect("[chat] Delivered +25 Silver (rw-silver-25)");
            game.send("tab");
            game.expect("[tab] " + PALADIN + " Dev");

            // Unreachable: status falls back to the cached profile and linking says so.
            api.stop();
            game.send("/pds status");
            game.expect(PREFIX + "Linked as aria_dreams | Rank: " + PALADIN + " Paladin");
            game.send("/pds link X");
            game.expect(PREFIX + "Could not reach the Pixel Dream Studios Discord service. Try again later.");
        }
    }

    @Test
    void rewardsNoHandlerTakesAreReportedAndNotConfirmed() throws Exception {
        // Without the example jar no handler is registered, so both claims find the same two
        // rewards: none was delivered, none was confirmed, and they stay pending.
        try (GameRun game = game("world", "fabric", false)) {
            game.send("/pds link PALADIN-4821");
            game.expect(PREFIX + "Linked to Discord as aria_dreams");
            game.send("/pds claim");
            game.expect(PREFIX + "Found 2 pending reward(s), but none could be delivered in this pack.");
            game.send("/pds claim");
            game.expect(PREFIX + "Found 2 pending reward(s), but none could be delivered in this pack.");
        }
    }
}
