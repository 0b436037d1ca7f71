/*
 * Sends JSON requests to the configured API without blocking the caller and returns each result as
 * an HttpJsonResponse future. The GET and POST methods first resolve the path with resolveUri,
 * then build a request with a timeout and headers and pass it to send. send parses the body and
 * turns transport failures into UNREACHABLE. The Optional-body wrappers keep only the JSON of 2xx
 * responses. The HTTP client, its single executor thread and the last-warning timestamp are shared
 * by every request.
 */
package net.jalvoto.cthulib.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import net.jalvoto.cthulib.CthuLib;
import net.jalvoto.cthulib.config.CthuLibConfig;

/**
 * Async Discord API client backed by {@code java.net.http.HttpClient}.
 *
 * <p>A single daemon thread executes the requests. Relative paths are
 * appended to the configured {@code apiBaseUrl}.</p>
 */
public final class CthuLibHttp {
    /**
     * The connect timeout limits connection setup on the shared client, while the request timeout
     * is set on each request and limits the wait for its response.
     */
    private static final Duration CONNECT_TIMEOUT = Duration.ofSeconds(3);
    private static final Duration REQUEST_TIMEOUT = Duration.ofSeconds(5);
    private static final String USER_AGENT = "CthuLib/" + CthuLib.VERSION;

    /** At most one WARN log per this interval while the API is unreachable. */
    private static final long OFFLINE_LOG_INTERVAL_MS = Duration.ofMinutes(5).toMillis();

    /**
     * The thread is a daemon so pending requests cannot keep the JVM alive at shutdown. Stages
     * chained on the returned futures may run on this thread, so callers must hand game-state work
     * to the server thread.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "cthulib-http");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * NORMAL follows redirects except from https to http.
     */
    private static final HttpClient CLIENT = HttpClient.newBuilder()
        .connectTimeout(CONNECT_TIMEOUT)
        .followRedirects(HttpClient.Redirect.NORMAL)
        .executor(EXECUTOR)
        .build();

    /** Last millisecond timestamp a connection error was logged at WARN. 0L = never. */
    private static final AtomicLong LAST_OFFLINE_LOG = new AtomicLong(0L);

    private CthuLibHttp() {
    }

    /**
     * @param statusCode HTTP status, or {@code 0} when the API was unreachable
     * @param json parsed JSON body when present and valid
     * @param reachable whether an HTTP response was received at all
     */
    public record HttpJsonResponse(int statusCode, Optional<JsonElement> json, boolean reachable) {
        /**
         * Status 0 together with reachable=false makes isSuccess false and errorMessage empty.
         */
        public static final HttpJsonResponse UNREACHABLE = new HttpJsonResponse(0, Optional.empty(), false);

        /** True when the API responded and the status code is 2xx. */
        public boolean isSuccess() {
            // For example, 204 succeeds, while 404 is reachable but not a success, which lets
            // callers treat it as a definite answer.
            return reachable && statusCode >= 200 && statusCode < 300;
        }

        /** Best-effort human error from an API JSON error body. */
        public Optional<String> errorMessage() {
            if (json.isEmpty() || !json.get().isJsonObject()) return Optional.empty();
            JsonObject obj = json.get().getAsJsonObject();
            // "error" is checked before "message", and the first non-blank primitive wins. For
            // example, {"error":"  ","message":"Bad pack"} yields "Bad pack".
            for (String key : new String[]{"error", "message"}) {
                JsonElement el = obj.get(key);
                if (el != null && el.isJsonPrimitive()) {
                    String text = el.getAsString().trim();
                    if (!text.isEmpty()) return Optional.of(text);
                }
            }
            return Optional.empty();
        }
    }

    // ─── Convenience (Optional body) ────────────────────────────────────

    public static CompletableFuture<Optional<JsonElement>> getJson(String path) {
        // Non-2xx and unreachable results both become empty, so a 404 looks the same as a network
        // failure. Use the detailed variant when the difference matters.
        return getJsonDetailed(path).thenApply(res -> res.isSuccess() ? res.json() : Optional.empty());
    }

    public static CompletableFuture<Optional<JsonElement>> postJson(String path, JsonObject body) {
        return postJsonDetailed(path, body).thenApply(res -> res.isSuccess() ? res.json() : Optional.empty());
    }

    // ─── Detailed (carries status code + error body) ───────────────────

    public static CompletableFuture<HttpJsonResponse> getJsonDetailed(String path) {
        // A blank path, a missing base URL or a malformed URI completes at once with UNREACHABLE
        // and sends nothing.
        Optional<URI> uri = resolveUri(path);
        if (uri.isEmpty()) return CompletableFuture.completedFuture(HttpJsonResponse.UNREACHABLE);

        HttpRequest request = HttpRequest.newBuilder(uri.get())
            .timeout(REQUEST_TIMEOUT)
            .header("User-Agent", USER_AGENT)
            .header("Accept", "application/json")
            .GET()
            .build();

        return send(request);
    }

    public static CompletableFuture<HttpJsonResponse> postJsonDetailed(String path, JsonObject body) {
        Optional<URI> uri = resolveUri(path);
        if (uri.isEmpty()) return CompletableFuture.completedFuture(HttpJsonResponse.UNREACHABLE);

        // A null body is sent as an empty JSON object.
        String payload = body == null ? "{}" : body.toString();

        HttpRequest request = HttpRequest.newBuilder(uri.get())
            .timeout(REQUEST_TIMEOUT)
            .header("User-Agent", USER_AGENT)
            .header("Accept", "application/json")
            .header("Content-Type", "application/json; charset=utf-8")
            .POST(HttpRequest.BodyPublishers.ofString(payload, StandardCharsets.UTF_8))
            .build();

        return send(request);
    }

    /**
     * This is form encoding, so a space becomes "+". A null value encodes as an empty string.
     */
    public static String encodeQuery(String value) {
        return URLEncoder.encode(value == null ? "" : value, StandardCharsets.UTF_8);
    }

    // ─── Shared send + decode ───────────────────────────────────────────

    private static CompletableFuture<HttpJsonResponse> send(HttpRequest request) {
        return CLIENT.sendAsync(request, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8))
            .handle((response, error) -> {
                // This branch covers timeouts, refused connections and other transport failures,
                // none of which produced a status code.
                if (error != null || response == null) {
                    logOfflineThrottled(request.uri(), error);
                    return HttpJsonResponse.UNREACHABLE;
                }

                int status = response.statusCode();
                // The body is parsed for every status so that error bodies can reach errorMessage.
                Optional<JsonElement> parsed = parseJson(response.body());

                // A 5xx counts toward the offline warning but is still returned as reachable, with
                // its status.
                if (status >= 500) {
                    logOfflineThrottled(request.uri(), new RuntimeException("HTTP " + status));
                }

                return new HttpJsonResponse(status, parsed, true);
            });
    }

    // ─── Private helpers ────────────────────────────────────────────────

    private static Optional<URI> resolveUri(String path) {
        if (path == null || path.isBlank()) return Optional.empty();

        String trimmed = path.trim();
        String full;
        // An absolute URL bypasses the configured base URL.
        if (trimmed.startsWith("http://") || trimmed.startsWith("https://")) {
            full = trimmed;
        } else {
            String base = CthuLibConfig.get().apiBaseUrl();
            if (base == null || base.isBlank()) return Optional.empty();
            // Exactly one slash is inserted when the path lacks a leading one, so base B with
            // "rewards/claim" becomes "B/rewards/claim".
            full = trimmed.startsWith("/") ? base + trimmed : base + "/" + trimmed;
        }

        try {
            // A malformed URI is logged only at debug and then treated the same as an unreachable
            // API.
            return Optional.of(URI.create(full));
        } catch (IllegalArgumentException e) {
            CthuLib.LOGGER.debug("Invalid API URL {}: {}", full, e.getMessage());
            return Optional.empty();
        }
    }

    private static Optional<JsonElement> parseJson(String body) {
        if (body == null || body.isBlank()) return Optional.empty();
        try {
            return Optional.ofNullable(JsonParser.parseString(body));
        } catch (JsonParseException e) {
            CthuLib.LOGGER.debug("Invalid JSON from API: {}", e.getMessage());
            return Optional.empty();
        }
    }

    /**
     * Logs a connection error at WARN at most once per {@link #OFFLINE_LOG_INTERVAL_MS}
     * window; further calls inside the window drop to DEBUG to avoid filling
     * the server log while the API is unreachable.
     */
    private static void logOfflineThrottled(URI uri, Throwable error) {
        long now = System.currentTimeMillis();
        long previous = LAST_OFFLINE_LOG.get();

        // With previous at 0, the first failure always warns. After a warning at time t, a failure
        // at t+1 min logs at debug and one at t+5 min warns again. compareAndSet lets only one of
        // two racing threads claim a window, and the other logs at debug.
        if (now - previous >= OFFLINE_LOG_INTERVAL_MS && LAST_OFFLINE_LOG.compareAndSet(previous, now)) {
            // The message comes from the error's direct cause when there is one, otherwise from
            // the error itself.
            Throwable cause = error != null && error.getCause() != null ? error.getCause() : error;
            String reason = cause != null
                ? cause.getClass().getSimpleName() + ": " + cause.getMessage()
                : "unknown error";
            // The warning names only the host, while the debug line carries the full URI.
            CthuLib.LOGGER.warn("Could not reach Discord API ({}): {}", uri.getHost(), reason);
        } else {
            CthuLib.LOGGER.debug("Discord API unreachable ({}): {}", uri, error == null ? "" : error.getMessage());
        }
    }
}
