/*
 * Drives full game sessions through GameRun, each in its own temporary folder: one Fabric run
 * previews the toast, the link hint and rank tags, another works the pause-menu button and the
 * settings screen, and a NeoForge run checks startup and the join invitation. Outputs are awaited
 * in the order they are expected, so a step and the expectations after it have to move together.
 */
package net.jalvoto.cthulib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The jobs a player reaches in the game, through the loaders, mixins and console of the stand-in game. */
class GameIT {

    /**
     * Text the game prints in front of a name once the paladin rank is set, in tab list and name
     * tag lines alike.
     */
    private static final String PALADIN = "<cthulib:ranks U+E005>";

    @TempDir
    Path dir;

    @Test
    void fabricPreviewsTheToastHintAndRanks() throws Exception {
        try (GameRun game = new GameRun(dir, "fabric", "Dev", true)) {
            game.expect("CthuLib 2.0.0 initialized");
            game.expect("[game] Dev joined the game");
            assertTrue(Files.exists(dir.resolve("config/cthulib.json")));

            game.send("/pds preview toast knight");
            game.expect("[toast] <cthulib:ranks U+E002> / Knight Rank Reward / +25 Silver");
            game.expect("[chat] [Pixel Dream Discord] Knight Rank Reward: +25 Silver");

            game.send("/pds preview hint");
            game.expect("then /pds link <code> [Open Discord](https://chat.studio.example/)");

            game.send("join Alex");
            // The same preview sent as the second player fails with an argument error, and that
            // player's tab and name tag lines below stay plain.
            game.send("as Alex /pds preview rank Alex knight");
            game.expect("[chat to Alex] Incorrect argument for command");

            game.send("/pds preview rank Dev paladin");
            game.send("tab");
            game.expect("[tab] Alex");
            game.expect("[tab] " + PALADIN + " Dev");
            game.send("nametag Alex");
            game.expect("[nametag] Alex");
            game.send("nametag Dev");
            game.expect("[nametag] " + PALADIN + " Dev");

            game.send("/pds preview rank Dev clear");
            game.send("tab");
            game.expect("[tab] Dev");
            // count scans every line printed, not only those after the last match, so this proves
            // the join invitation never appeared during this Fabric run.
            assertEquals(0, game.count("Join the Pixel Dream Studios Discord"));
        }
    }

    @Test
    void fabricPauseButtonAndConfigScreen() throws Exception {
        try (GameRun game = new GameRun(dir, "fabric", "Dev", true)) {
            game.send("esc");
            // Bottom-right corner of the 427 x 240 screen, 8 px in.
            game.expect("button \"Link Discord\" at 329,212 size 90x20 active tooltip \"Link your Minecraft account");
            game.send("click Link Discord");
            game.expect("[screen] Link Discord (DiscordLinkScreen)");
            game.send("esc");
            game.expect("[screen] Game Menu");

            game.send("/pds preview rank Dev paladin");
            game.send("modmenu");
            // Each switch flips as soon as it is clicked; Done then saves both and returns to the
            // menu the screen was opened from, and the preview rank set above no longer shows.
            game.send("click Ranks in the tab list");
            game.expect("Ranks in the tab list: OFF");
            game.send("click Ranks on name tags");
            game.send("click Done");
            game.expect("[screen] Game Menu");
            game.send("tab");
            game.expect("[tab] Dev");
            game.send("nametag Dev");
            game.expect("[nametag] Dev");
            String saved = Files.readString(dir.resolve("config/cthulib.json"));
            assertTrue(saved.contains("\"showTabRanks\": false") && saved.contains("\"showNametagRanks\": false"), saved);
        }
    }

    @Test
    void neoforgeStartsAndInvitesToDiscordAtLogin() throws Exception {
        try (GameRun game = new GameRun(dir, "neoforge", "Dev", true)) {
            game.expect("CthuLib 2.0.0 initialized");
            game.expect("[chat] [Pixel Dream Discord] Join the Pixel Dream Studios Discord for news, ranks and rewards!"
                + " [Open Discord](https://chat.studio.example/)");
            assertTrue(Files.exists(dir.resolve("config/cthulib.json")));
        }
    }
}
