/*
 * Checks CthuLibConfig.load: a missing file is created with defaults, bad values are corrected and
 * written back only when something changed, and a file that is not JSON is kept untouched while
 * defaults apply.
 */
package net.jalvoto.cthulib.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CthuLibConfigTest {

    @TempDir
    Path dir;

    @Test
    void missingFileIsWrittenWithDefaults() throws Exception {
        // The config folder does not exist yet, so load has to create it as well as the file.
        CthuLibConfig.load(dir.resolve("config"));

        Path file = dir.resolve("config").resolve(CthuLibConfig.FILE_NAME);
        assertTrue(Files.readString(file).contains(CthuLibConfig.DEFAULT_API_BASE_URL));
        assertEquals(CthuLibConfig.DEFAULT_API_BASE_URL, CthuLibConfig.get().apiBaseUrl());
        assertEquals(10, CthuLibConfig.get().linkHintDelayMinutes());
        assertTrue(CthuLibConfig.get().showTabRanks());
    }

    @Test
    void valuesAreSanitizedAndTheFileRewrittenOnlyWhenSomethingChanged() throws Exception {
        Path file = dir.resolve(CthuLibConfig.FILE_NAME);
        Files.writeString(file, "{\"apiBaseUrl\": \" http://127.0.0.1:8765/api// \", \"discordInviteUrl\": \"  \","
            + " \"packId\": \" Dream Pack \", \"linkHintDelayMinutes\": -5, \"showTabRanks\": false}");

        CthuLibConfig.load(dir);
        CthuLibConfig config = CthuLibConfig.get();
        // Surrounding spaces and trailing slashes are removed from the address; a blank invite
        // falls back to the default; the pack id is trimmed but keeps its inner space and case; a
        // delay of -5 is raised to 0.
        assertEquals("http://127.0.0.1:8765/api", config.apiBaseUrl());
        assertEquals(CthuLibConfig.DEFAULT_DISCORD_INVITE_URL, config.discordInviteUrl());
        assertEquals("Dream Pack", config.packId());
        assertEquals(0, config.linkHintDelayMinutes());
        assertEquals(false, config.showTabRanks());
        String rewritten = Files.readString(file);
        assertTrue(rewritten.contains("\"linkHintDelayMinutes\": 0"), rewritten);

        // A file that needs no change is left byte for byte as it is.
        String valid = "{\"packId\":\"dream\"}";
        Files.writeString(file, valid);
        CthuLibConfig.load(dir);
        assertEquals("dream", CthuLibConfig.get().packId());
        // The file lacks every other key yet is not rewritten, so missing keys alone do not count
        // as a change.
        assertEquals(valid, Files.readString(file));
    }

    @Test
    void unreadableFileIsLeftAsItIsAndDefaultsApply() throws Exception {
        Path file = dir.resolve(CthuLibConfig.FILE_NAME);
        Files.writeString(file, "{ not json");

        CthuLibConfig.load(dir);

        assertEquals("{ not json", Files.readString(file));
        assertEquals(CthuLibConfig.DEFAULT_API_BASE_URL, CthuLibConfig.get().apiBaseUrl());
        assertEquals("", CthuLibConfig.get().packId());
    }
}
