package net.jalvoto.cthulib.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.jalvoto.cthulib.CthuLib;

/** CthuLib configuration, stored in cthulib.json inside the config directory. */
public final class CthuLibConfig {

    public static final String FILE_NAME = "cthulib.json";
    public static final String DEFAULT_API_BASE_URL = "https://admin.studio.example/api/mc";
    public static final String DEFAULT_DISCORD_INVITE_URL = "https://chat.studio.example/";

    private static final Gson GSON = new GsonBuilder()
            .setPrettyPrinting()
            .disableHtmlEscaping()
            .create();

    /**
     * Replaced as a whole on each load, so readers see either the old or the new config and never
     * one being filled in.
     */
    private static volatile CthuLibConfig instance = new CthuLibConfig();
    private static volatile Path configDirectory;

    // ---- fields ----
    private String apiBaseUrl = DEFAULT_API_BASE_URL;
    private String discordInviteUrl = DEFAULT_DISCORD_INVITE_URL;
    /** Optional pack id. Leave blank for none. */
    private String packId = "";
    private boolean showNametagRanks = true;
    private boolean showTabRanks = true;
    private boolean showLinkHint = true;
    /** Delay in minutes before the link hint; negative values are reset to 0. */
    private int linkHintDelayMinutes = 10;
    /** Whether CthuLib injects a Discord button into the pause menu. */
    private boolean showPauseScreenButton = true;

    /** The active configuration. Always non-null. */
    public static CthuLibConfig get() {
        return instance;
    }

    /** The config directory, or null before load. */
    public static Path configDirectory() {
        return configDirectory;
    }

    /** Loads the config from the given directory, writing defaults if absent. */
    public static void load(Path configDir) {
        // Set before reading, so it is non-null even when the file turns out to be unreadable.
        configDirectory = configDir;
        Path file = configDir.resolve(FILE_NAME);

        if (Files.exists(file)) {
            try {
                String raw = Files.readString(file);
                // Gson returns null for an empty file. It builds through the no-arg constructor,
                // so keys missing from the file keep their field defaults.
                CthuLibConfig parsed = GSON.fromJson(raw, CthuLibConfig.class);
                if (parsed == null) {
                    parsed = new CthuLibConfig();
                }
                // Sanitize before publishing. The file is rewritten only when sanitize changed
                // something, so a valid file is never touched.
                boolean normalized = parsed.sanitize();
                instance = parsed;
                if (normalized) {
                    write(file, parsed);
                }
                return;
            } catch (IOException | JsonParseException e) {
                // The unreadable file stays on disk as it is. Defaults apply only in memory until
                // the next load.
                CthuLib.LOGGER.warn("Could not read {}: {}. Using defaults.", FILE_NAME, e.getMessage());
                instance = new CthuLibConfig();
                return;
            }
        }

        CthuLibConfig defaults = new CthuLibConfig();
        instance = defaults;
        // A missing file is created with defaults so users have something to edit.
        write(file, defaults);
    }

    /** The settings under their cthulib.json keys, for the config screen to edit. */
    public JsonObject toJson() {
        return GSON.toJsonTree(this).getAsJsonObject();
    }

    /**
     * Sanitizes edited settings as a load does, makes them active at once and writes them to the
     * file.
     */
    public static void save(JsonObject values) {
        CthuLibConfig edited = GSON.fromJson(values, CthuLibConfig.class);
        edited.sanitize();
        instance = edited;
        if (configDirectory != null) {
            write(configDirectory.resolve(FILE_NAME), edited);
        }
    }

    private boolean sanitize() {
        boolean changed = false;
        if (apiBaseUrl == null) {
            apiBaseUrl = DEFAULT_API_BASE_URL;
            changed = true;
        } else {
            // Unlike the invite URL, a blank API URL is kept blank rather than reset to the
            // default. Trailing slashes go after trimming, so " a/b// " becomes "a/b".
            String trimmed = stripTrailingSlash(apiBaseUrl.trim());
            if (!trimmed.equals(apiBaseUrl)) {
                apiBaseUrl = trimmed;
                changed = true;
            }
        }
        if (discordInviteUrl == null || discordInviteUrl.isBlank()) {
            discordInviteUrl = DEFAULT_DISCORD_INVITE_URL;
            changed = true;
        } else {
            String trimmed = discordInviteUrl.trim();
            if (!trimmed.equals(discordInviteUrl)) {
                discordInviteUrl = trimmed;
                changed = true;
            }
        }
        if (packId == null) {
            packId = "";
            changed = true;
        } else {
            String trimmed = packId.trim();
            if (!trimmed.equals(packId)) {
                packId = trimmed;
                changed = true;
            }
        }
        if (linkHintDelayMinutes < 0) {
            linkHintDelayMinutes = 0;
            changed = true;
        }
        return changed;
    }

    /**
     * Removes every trailing slash, not just one. "///" becomes "".
     */
    private static String stripTrailingSlash(String url) {
        int end = url.length();
        while (end > 0 && url.charAt(end - 1) == '/') {
            end--;
        }
        return url.substring(0, end);
    }

    private static void write(Path file, CthuLibConfig config) {
        try {
            Files.createDirectories(file.getParent());
            // A failed write is only logged. The in-memory config still applies.
            Files.writeString(file, GSON.toJson(config) + "\n");
        } catch (IOException e) {
            CthuLib.LOGGER.warn("Could not write {}: {}", FILE_NAME, e.getMessage());
        }
    }

    public String apiBaseUrl() {
        return apiBaseUrl;
    }

    public String discordInviteUrl() {
        return discordInviteUrl;
    }

    /** Pack id. Blank = none. */
    public String packId() {
        return packId;
    }

    public boolean showNametagRanks() {
        return showNametagRanks;
    }

    public boolean showTabRanks() {
        return showTabRanks;
    }

    public boolean showLinkHint() {
        return showLinkHint;
    }

    /** Delay in minutes before the link hint. Never negative after loading. */
    public int linkHintDelayMinutes() {
        return linkHintDelayMinutes;
    }

    /** Whether CthuLib injects a Discord button into the pause (Escape) menu. */
    public boolean showPauseScreenButton() {
        return showPauseScreenButton;
    }
}
