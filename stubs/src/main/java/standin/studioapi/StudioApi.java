// Replacement of the studio's Discord-link web API, for local runs and tests of CthuLib (not the studio's service).
package standin.studioapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * An HTTP server on 127.0.0.1 that does the link API's work on a JSON data file (see stubs/data/studio-api.json),
 * with all state in memory. Each code is single-use and links to the Discord account it names (its other keys);
 * rewards are listed per Discord id. Routes: GET /profile/{uuid}, POST /link, POST /unlink,
 * GET /rewards/{uuid}?world=..&pack=.., POST /rewards/claim. Errors are {"error": "..."} with a 4xx status.
 */
public final class StudioApi {
    private final Map<String, JsonObject> codes = new HashMap<>();          // normalised code -> account
    private final JsonObject rewards;                                       // discordId -> rewards
    private final Set<String> usedCodes = new HashSet<>();
    private final Map<String, JsonObject> links = new HashMap<>();          // player uuid -> account
    private final Set<String> claimed = new HashSet<>();                    // discordId \n world \n rewardId
    private final HttpServer server;

    private StudioApi(JsonObject data, int port) throws IOException {
        for (JsonElement el : data.getAsJsonArray("codes")) {
            JsonObject account = el.getAsJsonObject().deepCopy();
            codes.put(normCode(account.remove("code").getAsString()), account);
        }
        rewards = data.has("rewards") ? data.getAsJsonObject("rewards") : new JsonObject();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static StudioApi start(Path data, int port) throws IOException {
        return new StudioApi(JsonParser.parseString(Files.readString(data)).getAsJsonObject(), port);
    }

    public int port() { return server.getAddress().getPort(); }

    public void stop() { server.stop(0); }

    public static void main(String[] args) throws Exception {
        if (args.length < 1 || args.length > 2) {
            System.err.println("usage: StudioApi <data.json> [port]   (default port 8765)");
            System.exit(2);
        }
        StudioApi api = start(Path.of(args[0]), args.length == 2 ? Integer.parseInt(args[1]) : 8765);
        System.out.println("Studio API replacement listening on http://127.0.0.1:" + api.port());
        Thread.currentThread().join();
    }

    /** An error reply, thrown so that handlers read straight through. */
    private static final class ApiError extends RuntimeException {
        final int status;
        ApiError(int status, String message) { super(message, null, false, false); this.status = status; }
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        JsonObject reply;
        try {
            synchronized (this) { reply = route(ex); }
        } catch (ApiError e) {
            status = e.status;
            reply = new JsonObject();
            reply.addProperty("error", e.getMessage());
        }
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private JsonObject route(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String[] parts = path.split("/");   // "", "profile", "<uuid>"
        if (path.equals("/link")) return link(body(ex));
        if (path.equals("/unlink")) return unlink(body(ex));
        if (path.equals("/rewards/claim")) return claim(body(ex));
        if (parts.length == 3 && parts[1].equals("profile")) return profileOf(parts[2]);
        if (parts.length == 3 && parts[1].equals("rewards")) {
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            return pending(parts[2], query.getOrDefault("world", ""), query.getOrDefault("pack", ""));
        }
        throw new ApiError(404, "No such endpoint: " + ex.getRequestMethod() + " " + path);
    }

    private JsonObject profileOf(String player) {
        JsonObject account = links.get(player);
        if (account == null) throw new ApiError(404, "This Minecraft account is not linked to Discord.");
        JsonObject out = new JsonObject();
        out.addProperty("linked", true);
        account.entrySet().forEach(e -> out.add(e.getKey(), e.getValue().deepCopy()));
        return out;
    }

    private JsonObject link(JsonObject body) {
        String code = normCode(str(body, "code"));
        JsonObject account = codes.get(code);
        if (account == null) throw new ApiError(404, "Unknown link code. Use /link in the Discord server to get one.");
        if (!usedCodes.add(code)) throw new ApiError(409, "This link code has already been used. Ask for a new one.");
        String discordId = str(account, "discordId");
        links.values().removeIf(a -> str(a, "discordId").equals(discordId));   // one player per account
        links.put(str(body, "uuid"), account);
        return profileOf(str(body, "uuid"));
    }

    private JsonObject unlink(JsonObject body) {
        if (links.remove(str(body, "uuid")) == null) throw new ApiError(404, "This Minecraft account is not linked to Discord.");
        JsonObject out = new JsonObject();
        out.addProperty("ok", true);
        return out;
    }

    /** The account's rewards in the pack (or in no pack) not yet claimed in this world. */
    private JsonObject pending(String player, String world, String pack) {
        String discordId = str(profileOf(player), "discordId");
        JsonArray out = new JsonArray();
        for (JsonElement el : rewardsOf(discordId)) {
            JsonObject reward = el.getAsJsonObject();
            String rewardPack = str(reward, "packId").trim().toLowerCase(Locale.ROOT);
            if (!rewardPack.isEmpty() && !rewardPack.equals(pack.trim().toLowerCase(Locale.ROOT))) continue;
            if (claimed.contains(discordId + "\n" + world + "\n" + str(reward, "id"))) continue;
            out.add(reward.deepCopy());
        }
        JsonObject result = new JsonObject();
        result.add("rewards", out);
        return result;
    }

    /** Claims are kept per Discord account and world; only the account's own rewards count. */
    private JsonObject claim(JsonObject body) {
        String discordId = str(profileOf(str(body, "uuid")), "discordId");
        String world = str(body, "worldId");
        Set<String> owned = new HashSet<>();
        for (JsonElement el : rewardsOf(discordId)) owned.add(str(el.getAsJsonObject(), "id"));
        int n = 0;
        for (JsonElement id : body.getAsJsonArray("rewardIds")) {
            if (owned.contains(id.getAsString()) && claimed.add(discordId + "\n" + world + "\n" + id.getAsString())) n++;
        }
        JsonObject out = new JsonObject();
        out.addProperty("claimed", n);
        return out;
    }

    // ─── helpers ────────────────────────────────────────────────────────

    private JsonArray rewardsOf(String discordId) {
        return rewards.has(discordId) ? rewards.getAsJsonArray(discordId) : new JsonArray();
    }

    private static JsonObject body(HttpExchange ex) throws IOException {
        return JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> out = new HashMap<>();
        if (raw == null) return out;
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            out.putIfAbsent(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return out;
    }

    private static String str(JsonObject obj, String key) {
        JsonElement el = obj.get(key);
        return el != null && el.isJsonPrimitive() ? el.getAsString() : "";
    }

    private static String normCode(String code) { return code.trim().toUpperCase(Locale.ROOT); }
}
