// Replacement of the studio's Discord-link web API, for local runs and tests of CthuLib (not the studio's service).
package standin.studioapi;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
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
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * A small HTTP server on 127.0.0.1 that does the link API's work on a JSON data file, with all
 * state (links, used codes, claims) in memory; nothing is written back.
 *
 * <p>Data file:
 * <pre>
 * {"codes":   [{"code": "PALADIN-1234", "discordId": "1001", "discordUsername": "aria",
 *               "rankId": "paladin", "rankName": "...", "rankColor": "#F1C40F", "rankIcon": "...",
 *               "booster": false, "staff": false}, ...],
 *  "rewards": {"1001": [{"id": "r1", "packId": "dreampack", "type": "currency",
 *               "payload": {...}, "sourceLabel": "...", "displayText": "..."}, ...]}}
 * </pre>
 * Each code is single-use and names the Discord account it links to; every key of a code but
 * {@code code} is that account's profile (optional keys are only sent when given; several codes may
 * share one account). Rewards are listed per Discord id and returned as written.
 *
 * <p>Routes: {@code GET /profile/{uuid}[?pack=]} (pack is accepted and ignored),
 * {@code POST /link}, {@code POST /unlink}, {@code GET /rewards/{uuid}?world=..[&pack=..]},
 * {@code POST /rewards/claim}. Errors are {@code {"error": "..."}} with a 4xx status.
 */
public final class StudioApi {
    private static final Gson GSON = new Gson();

    private final Map<String, JsonObject> codes = new HashMap<>();          // normalised code -> profile
    private final Map<String, JsonArray> rewards = new HashMap<>();         // discordId -> rewards
    private final Set<String> usedCodes = new HashSet<>();
    private final Map<UUID, JsonObject> links = new HashMap<>();            // player -> profile
    private final Set<String> claimed = new HashSet<>();                    // discordId \n world \n rewardId
    private final HttpServer server;

    private StudioApi(JsonObject data, int port) throws IOException {
        JsonElement codeList = data.get("codes");
        if (codeList == null || !codeList.isJsonArray()) throw new IOException("data file: \"codes\" must be an array");
        for (JsonElement el : codeList.getAsJsonArray()) {
            if (!el.isJsonObject()) throw new IOException("data file: every code must be an object");
            JsonObject entry = el.getAsJsonObject().deepCopy();
            String code = str(entry, "code"), discordId = str(entry, "discordId");
            if (code.isEmpty() || discordId.isEmpty()) throw new IOException("data file: every code needs \"code\" and \"discordId\"");
            entry.remove("code");
            codes.put(normCode(code), entry);
        }
        JsonElement rewardMap = data.get("rewards");
        if (rewardMap != null && rewardMap.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : rewardMap.getAsJsonObject().entrySet()) {
                if (!e.getValue().isJsonArray()) throw new IOException("data file: rewards of " + e.getKey() + " must be an array");
                for (JsonElement r : e.getValue().getAsJsonArray()) {
                    if (!r.isJsonObject() || str(r.getAsJsonObject(), "id").isEmpty())
                        throw new IOException("data file: every reward of " + e.getKey() + " must be an object with an \"id\"");
                }
                rewards.put(e.getKey(), e.getValue().getAsJsonArray());
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static StudioApi start(Path data, int port) throws IOException {
        JsonElement root;
        try {
            root = JsonParser.parseString(Files.readString(data, StandardCharsets.UTF_8));
        } catch (JsonParseException e) {
            throw new IOException("data file " + data + " is not valid JSON: " + e.getMessage(), e);
        }
        if (!root.isJsonObject()) throw new IOException("data file " + data + " must hold a JSON object");
        return new StudioApi(root.getAsJsonObject(), port);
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

    /** A reply: status and JSON body. Thrown for errors so handlers read straight through. */
    private static final class Reply extends RuntimeException {
        final int status; final JsonObject body;
        Reply(int status, JsonObject body) { super(null, null, false, false); this.status = status; this.body = body; }
    }

    private static Reply error(int status, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("error", message);
        return new Reply(status, body);
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            synchronized (this) { reply = new Reply(200, route(ex)); }
        } catch (Reply r) {
            reply = r;
        } catch (RuntimeException e) {
            reply = error(500, "Internal error: " + e);
        }
        byte[] out = GSON.toJson(reply.body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(reply.status, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private JsonObject route(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), method = ex.getRequestMethod();
        String[] parts = path.replaceAll("/+$", "").split("/");   // "", "profile", "<uuid>"
        Map<String, String> query = query(ex.getRequestURI().getRawQuery());
        if (parts.length == 3 && parts[1].equals("profile")) {
            want(ex, "GET");
            return profileOf(uuid(parts[2]));
        }
        if (path.equals("/link")) { want(ex, "POST"); return link(body(ex)); }
        if (path.equals("/unlink")) { want(ex, "POST"); return unlink(body(ex)); }
        if (path.equals("/rewards/claim")) { want(ex, "POST"); return claim(body(ex)); }
        if (parts.length == 3 && parts[1].equals("rewards")) {
            want(ex, "GET");
            return pending(uuid(parts[2]), query.getOrDefault("world", ""), query.getOrDefault("pack", ""));
        }
        throw error(404, "No such endpoint: " + method + " " + path);
    }

    private JsonObject profileOf(UUID player) {
        JsonObject account = links.get(player);
        if (account == null) throw error(404, "This Minecraft account is not linked to Discord.");
        JsonObject out = new JsonObject();
        out.addProperty("linked", true);
        for (Map.Entry<String, JsonElement> e : account.entrySet()) out.add(e.getKey(), e.getValue().deepCopy());
        return out;
    }

    private JsonObject link(JsonObject body) {
        UUID player = uuid(str(body, "uuid"));
        String code = normCode(str(body, "code"));
        if (code.isEmpty()) throw error(400, "Missing link code.");
        JsonObject account = codes.get(code);
        if (account == null) throw error(404, "Unknown link code. Use /link in the Discord server to get one.");
        if (!usedCodes.add(code)) throw error(409, "This link code has already been used. Ask for a new one.");
        String discordId = str(account, "discordId");
        links.values().removeIf(a -> str(a, "discordId").equals(discordId));   // one player per account
        links.put(player, account);
        return profileOf(player);
    }

    private JsonObject unlink(JsonObject body) {
        if (links.remove(uuid(str(body, "uuid"))) == null) throw error(404, "This Minecraft account is not linked to Discord.");
        JsonObject out = new JsonObject();
        out.addProperty("ok", true);
        return out;
    }

    private JsonObject pending(UUID player, String world, String pack) {
        if (world.isBlank()) throw error(400, "Missing world query parameter.");
        String discordId = str(profileOf(player), "discordId");
        String wanted = pack.trim().toLowerCase(Locale.ROOT);
        JsonArray out = new JsonArray();
        for (JsonElement el : rewards.getOrDefault(discordId, new JsonArray())) {
            JsonObject reward = el.getAsJsonObject();
            String rewardPack = str(reward, "packId").trim().toLowerCase(Locale.ROOT);
            if (!rewardPack.isEmpty() && !rewardPack.equals(wanted)) continue;
            if (claimed.contains(discordId + "\n" + world + "\n" + str(reward, "id"))) continue;
            out.add(reward.deepCopy());
        }
        JsonObject result = new JsonObject();
        result.add("rewards", out);
        return result;
    }

    private JsonObject claim(JsonObject body) {
        UUID player = uuid(str(body, "uuid"));
        String world = str(body, "worldId");
        if (world.isBlank()) throw error(400, "Missing worldId.");
        JsonElement ids = body.get("rewardIds");
        if (ids == null || !ids.isJsonArray()) throw error(400, "rewardIds must be an array.");
        String discordId = str(profileOf(player), "discordId");
        Set<String> owned = new HashSet<>();
        for (JsonElement el : rewards.getOrDefault(discordId, new JsonArray())) owned.add(str(el.getAsJsonObject(), "id"));
        int n = 0;
        for (JsonElement id : ids.getAsJsonArray()) {
            String rid = id.isJsonPrimitive() ? id.getAsString() : "";
            if (owned.contains(rid) && claimed.add(discordId + "\n" + world + "\n" + rid)) n++;
        }
        JsonObject out = new JsonObject();
        out.addProperty("claimed", n);
        return out;
    }

    // ─── helpers ────────────────────────────────────────────────────────

    private static void want(HttpExchange ex, String method) {
        if (ex.getRequestMethod().equals(method)) return;
        ex.getResponseHeaders().set("Allow", method);
        throw error(405, "Method " + ex.getRequestMethod() + " not allowed here; use " + method + ".");
    }

    private static JsonObject body(HttpExchange ex) throws IOException {
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try {
            JsonElement el = JsonParser.parseString(text);
            if (el.isJsonObject()) return el.getAsJsonObject();
        } catch (JsonParseException ignored) {
            // falls through to the 400 below
        }
        throw error(400, "Request body must be a JSON object.");
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null) return out;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                out.putIfAbsent(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) {
                throw error(400, "Malformed query string.");
            }
        }
        return out;
    }

    private static UUID uuid(String text) {
        try {
            return UUID.fromString(text.trim());
        } catch (IllegalArgumentException e) {
            throw error(400, "Not a player UUID: " + text);
        }
    }

    private static String str(JsonObject obj, String key) {
        JsonElement el = obj.get(key);
        return el != null && el.isJsonPrimitive() ? el.getAsString() : "";
    }

    private static String normCode(String code) { return code.trim().toUpperCase(Locale.ROOT); }
}
