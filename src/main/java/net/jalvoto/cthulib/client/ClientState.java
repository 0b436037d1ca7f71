/*
 * Reads a small Gson record the first time it is accessed, and writes it back when the hint flag
 * flips from false to true. A missing config directory or an unreadable file leaves the in-memory
 * defaults in place, with only a debug log line.
 */
package net.jalvoto.cthulib.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.jalvoto.cthulib.CthuLib;
import net.jalvoto.cthulib.config.CthuLibConfig;

/**
 * Tiny persistent client state for one-time UX notices: currently whether the
 * link feature has shown its discovery hint. Stored as {@code cthulib_client_state.json}
 * in the config directory.
 */
public final class ClientState {

	public static final String FILE_NAME = "cthulib_client_state.json";

	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

	private static volatile boolean loaded = false;
	private static volatile StateData data = new StateData();

	private static final class StateData {
		boolean linkHintShown = false;
	}

	public static boolean hasShownLinkHint() {
		ensureLoaded();
		return data.linkHintShown;
	}

	public static void markLinkHintShown() {
		ensureLoaded();
		// Returning early keeps repeat calls from rewriting the file.
		if (data.linkHintShown) return;
		data.linkHintShown = true;
		save();
	}

	private static synchronized void ensureLoaded() {
		if (loaded) return;
		// loaded is set before the read, so a missing or malformed file is not retried later and
		// the fresh default holds for the rest of the run.
		loaded = true;
		Path file = stateFile();
		if (file == null || !Files.exists(file)) return;
		try {
			StateData parsed = GSON.fromJson(Files.readString(file), StateData.class);
			// Gson returns null for empty input, so an empty file also keeps the fresh state.
			if (parsed != null) data = parsed;
		} catch (IOException | JsonParseException e) {
			// Falls back to fresh state.
			CthuLib.LOGGER.debug("Could not read {}: {}", FILE_NAME, e.getMessage());
		}
	}

	private static void save() {
		Path file = stateFile();
		if (file == null) return;
		try {
			// Creating the directory first lets the first save succeed before the config directory
			// exists.
			Files.createDirectories(file.getParent());
			Files.writeString(file, GSON.toJson(data) + "\n");
		} catch (IOException e) {
			CthuLib.LOGGER.debug("Could not write {}: {}", FILE_NAME, e.getMessage());
		}
	}

	private static Path stateFile() {
		Path dir = CthuLibConfig.configDirectory();
		return dir == null ? null : dir.resolve(FILE_NAME);
	}

	private ClientState() {}
}
