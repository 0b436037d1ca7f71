package net.jalvoto.cthulib.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Optional;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.codec.StreamCodec;

/**
 * Discord link profile for one player, used to render rank-icon prefixes.
 *
 * <p>Unlinked players get the {@link #UNLINKED} sentinel (linked=false, every
 * literal empty) instead of {@code null} — so renderers can branch on a single
 * flag and trust that the other fields are safe to read either way.
 *
 * <p>The {@code rankIcon} field carries one of two encodings:
 * <ul>
 *   <li>A literal Private-Use-Area glyph ({@code U+E000..U+F8FF}) — treat as a
 *       glyph directly.</li>
 *   <li>A canonical {@link DiscordRank#id()} ({@code "knight"}, …) — resolve
 *       through {@link DiscordRank#byId(String)} to a glyph.</li>
 * </ul>
 * Unknown content falls back to the rank id / staff / booster flags.
 */
public record DiscordProfile(
        boolean linked,
        String discordId,
        String discordUsername,
        String rankId,          // canonical DiscordRank id, or "" when none
        String rankName,        // display name, or "" when none
        int rankColor,          // 24-bit RGB
        String rankIcon,        // glyph OR canonical rank id (see class doc)
        boolean booster,
        boolean staff) {

    /** Sentinel for unlinked players. Every consumer should branch on {@link #linked}. */
    public static final DiscordProfile UNLINKED =
            new DiscordProfile(false, "", "", "", "", 0xFFFFFF, "", false, false);

    /**
     * Wire codec. Strings are length-capped to bound the packet size.
     * Unlinked profiles decode to {@link #UNLINKED}.
     */
    public static final StreamCodec<FriendlyByteBuf, DiscordProfile> STREAM_CODEC = StreamCodec.of(
            (buf, p) -> {
                // Field order and each length cap must match the decoder below exactly; a string
                // longer than its cap fails to encode rather than being truncated.
                buf.writeBoolean(p.linked);
                buf.writeUtf(p.discordId, 64);
                buf.writeUtf(p.discordUsername, 128);
                buf.writeUtf(p.rankId, 64);
                buf.writeUtf(p.rankName, 64);
                buf.writeInt(p.rankColor);
                buf.writeUtf(p.rankIcon, 64);
                buf.writeBoolean(p.booster);
                buf.writeBoolean(p.staff);
            },
            buf -> {
                // Every field is read even for unlinked profiles, so the whole record is consumed
                // from the buffer before returning.
                boolean linked = buf.readBoolean();
                String discordId = buf.readUtf(64);
                String discordUsername = buf.readUtf(128);
                String rankId = buf.readUtf(64);
                String rankName = buf.readUtf(64);
                int rankColor = buf.readInt();
                String rankIcon = buf.readUtf(64);
                boolean booster = buf.readBoolean();
                boolean staff = buf.readBoolean();
                // The values sent for an unlinked profile are discarded in favour of the shared
                // sentinel.
                if (!linked) return UNLINKED;
                return new DiscordProfile(true, discordId, discordUsername, rankId,
                        rankName, rankColor, rankIcon, booster, staff);
            });

    /**
     * Null strings become "" and the colour is masked to 24 bits, e.g. 0xFF123456 becomes
     * 0x123456. The linked flag and the booster and staff flags are kept as given.
     */
    public DiscordProfile {
        discordId = discordId == null ? "" : discordId;
        discordUsername = discordUsername == null ? "" : discordUsername;
        rankId = rankId == null ? "" : rankId;
        rankName = rankName == null ? "" : rankName;
        rankColor = rankColor & 0xFFFFFF;
        rankIcon = rankIcon == null ? "" : rankIcon;
    }

    /**
     * Resolves the raw PUA glyph for this player, accounting for
     * {@link #rankIcon}'s dual encoding. Returns an empty string when no
     * sensible glyph exists.
     *
     * <p>Resolution order:
     * <ol>
     *   <li>If {@code rankIcon} starts with a PUA codepoint, use it directly.</li>
     *   <li>Otherwise treat it as a rank id and look up the glyph.</li>
     *   <li>If {@code rankIcon} is empty or unrecognised, fall through to
     *       the {@link #rankId} / {@link #staff} / {@link #booster} lookup.</li>
     * </ol>
     */
    public String resolvedGlyph() {
        // A profile built with linked=false yields no glyph even if its rank fields are set.
        if (!linked) return "";
        if (!rankIcon.isEmpty()) {
            char first = rankIcon.charAt(0);
            // Only the first char is tested, and the whole rankIcon string is returned as the
            // glyph.
            if (first >= 0xE000 && first <= 0xF8FF) return rankIcon;
            // byId normalises case, dashes and spaces, so "Seasoned-Knight" resolves too.
            Optional<DiscordRank> byName = DiscordRank.byId(rankIcon);
            if (byName.isPresent()) return byName.get().glyph();
        }
        Optional<DiscordRank> byId = DiscordRank.byId(rankId);
        if (byId.isPresent()) return byId.get().glyph();
        // Staff is checked before booster, so a player with both flags gets the staff glyph. The
        // name and colour methods use the same order.
        if (staff) return DiscordRank.STAFF.glyph();
        if (booster) return DiscordRank.BOOSTER.glyph();
        return "";
    }

    /** True when a non-empty badge glyph can be rendered. */
    public boolean hasRankBadge() {
        return !resolvedGlyph().isEmpty();
    }

    /**
     * Display name to render next to the rank glyph. Prefer {@link #rankName};
     * fall back to the canonical {@link DiscordRank#displayName()} derived from
     * {@link #rankId}, then to the staff / booster ranks.
     */
    public String effectiveRankName() {
        if (!linked) return "";
        if (!rankName.isEmpty()) return rankName;
        Optional<DiscordRank> byId = DiscordRank.byId(rankId);
        if (byId.isPresent()) return byId.get().displayName();
        if (staff) return DiscordRank.STAFF.displayName();
        if (booster) return DiscordRank.BOOSTER.displayName();
        return "";
    }

    /**
     * Colour for the rank-name text. Prefer {@link #rankColor} unless it is
     * black or white; fall back to the canonical colour of the rank id, then
     * to the staff / booster colours.
     * Returns {@code 0xFFFFFF} when nothing sensible is available.
     */
    public int effectiveRankColor() {
        // Black and white both count as unset, so neither can be chosen explicitly. There is no
        // linked check here, and UNLINKED falls through to 0xFFFFFF.
        if (rankColor != 0 && rankColor != 0xFFFFFF) return rankColor;
        Optional<DiscordRank> byId = DiscordRank.byId(rankId);
        if (byId.isPresent()) return byId.get().color();
        if (staff) return DiscordRank.STAFF.color();
        if (booster) return DiscordRank.BOOSTER.color();
        return 0xFFFFFF;
    }

    /**
     * Renders the rank glyph + name as a single component for chat / HUD use.
     * <ul>
     *   <li>Glyph in font {@link DiscordRank#FONT_ID} with neutral white.</li>
     *   <li>Followed by a space + the rank name in {@link #effectiveRankColor}.</li>
     * </ul>
     * Returns an empty component when the profile has no resolvable rank, so
     * callers can append it unconditionally.
     */
    public MutableComponent rankLabelComponent() {
        // The separating space is added only when both the glyph and the name are non-empty.
        String glyph = resolvedGlyph();
        String name = effectiveRankName();
        MutableComponent out = Component.empty();
        if (!glyph.isEmpty()) {
            out.append(badgeGlyphComponent());
            if (!name.isEmpty()) out.append(Component.literal(" "));
        }
        if (!name.isEmpty()) {
            out.append(Component.literal(name)
                    .withStyle(Style.EMPTY.withColor(effectiveRankColor())));
        }
        return out;
    }

    /**
     * Builds a badge component — the rank glyph carries
     * {@link DiscordRank#FONT_ID} and the {@link Style} colour is set to
     * neutral white.
     *
     * <p>Returns an empty component when the profile has no resolvable glyph.
     */
    public MutableComponent badgeGlyphComponent() {
        String glyph = resolvedGlyph();
        if (glyph.isEmpty()) return Component.empty();
        return Component.literal(glyph)
                .withStyle(Style.EMPTY
                        .withFont(DiscordRank.FONT_ID)
                        .withColor(0xFFFFFF));
    }

    /**
     * Serialise this profile to its canonical JSON shape. The same keys are
     * accepted by {@link #fromJson(JsonObject)}.
     */
    public JsonObject toJson() {
        JsonObject obj = new JsonObject();
        // Always writes camelCase keys and an explicit linked flag, so fromJson reads this output
        // back without inferring linkage.
        obj.addProperty("linked", linked);
        obj.addProperty("discordId", discordId);
        obj.addProperty("discordUsername", discordUsername);
        obj.addProperty("rankId", rankId);
        obj.addProperty("rankName", rankName);
        obj.addProperty("rankColor", rankColor);
        obj.addProperty("rankIcon", rankIcon);
        obj.addProperty("booster", booster);
        obj.addProperty("staff", staff);
        return obj;
    }

    /**
     * Parse a profile from JSON. Each known field is read under multiple
     * permitted key names, so this accepts:
     *
     * <ul>
     *   <li>the canonical camelCase shape (as written by {@link #toJson()})</li>
     *   <li>flat snake_case shapes</li>
     *   <li>a wrapper object with the profile under {@code "profile"}</li>
     * </ul>
     *
     * <p>Returns {@link #UNLINKED} whenever the input doesn't carry enough
     * data to construct a linked profile.
     *
     * <p><b>Color</b> is honored in any of:
     * <ul>
     *   <li>integer number — {@code "rankColor": 16440671}</li>
     *   <li>hex string — {@code "rankColor": "#FACC29"}, {@code "0xFACC29"} or {@code "FACC29"}</li>
     * </ul>
     */
    public static DiscordProfile fromJson(JsonObject json) {
        if (json == null) return UNLINKED;
        // Only one level of "profile" wrapper is unwrapped. A non-object "profile" value leaves
        // the outer object in use.
        if (json.has("profile") && json.get("profile").isJsonObject()) {
            json = json.getAsJsonObject("profile");
        }

        // Without an explicit "linked" flag, a non-empty Discord id counts as linked.
        boolean linked = readBoolean(json, "linked", false);
        String discordId = readString(json, "discordId", "discord_id");
        // Any "linked" key, even a non-boolean one, disables this inference; for example,
        // "linked": "true" yields UNLINKED.
        if (!linked && !json.has("linked") && !discordId.isEmpty()) linked = true;
        if (!linked) return UNLINKED;

        String discordUsername = readString(json, "discordUsername", "discord_username");
        String rankId = readString(json, "rankId", "rank_id");
        String rankName = readString(json, "rankName", "rank_name");
        String rankIcon = readString(json, "rankIcon", "rank_icon");
        boolean booster = readBoolean(json, "booster", false);
        boolean staff = readBoolean(json, "staff", false);

        // Resolve colour from explicit field, then rank table, then booster/staff fallback.
        Optional<DiscordRank> maybe = DiscordRank.byId(rankId);
        // The rank table fills an empty name at parse time, so a later toJson writes the display
        // name out.
        if (rankName.isEmpty() && maybe.isPresent()) rankName = maybe.get().displayName();
        int fallbackColor = maybe.map(DiscordRank::color).orElseGet(() -> {
            if (staff) return DiscordRank.STAFF.color();
            if (booster) return DiscordRank.BOOSTER.color();
            return 0xFFFFFF;
        });
        // The fallback applies only when the colour key is absent or unparsable. An explicit 0 or
        // 0xFFFFFF is kept here and resolved later by effectiveRankColor.
        int rankColor = readColor(json, fallbackColor);

        return new DiscordProfile(true, discordId, discordUsername, rankId, rankName,
                rankColor, rankIcon, booster, staff);
    }

    // ── JSON helpers ─────────────────────────────────────────────────────────

    private static String readString(JsonObject obj, String primary, String fallback) {
        // If the primary key exists, the fallback key is never consulted, even when the primary
        // value is null or an object. Numeric values come back in their string form.
        JsonElement el = obj.has(primary) ? obj.get(primary) : obj.get(fallback);
        if (el == null || !el.isJsonPrimitive()) return "";
        return el.getAsString();
    }

    /**
     * Reads a single key with no snake_case alias. A string "true" is not a boolean, so it yields
     * the fallback.
     */
    private static boolean readBoolean(JsonObject obj, String key, boolean fallback) {
        JsonElement el = obj.get(key);
        if (el == null || !el.isJsonPrimitive()) return fallback;
        if (!el.getAsJsonPrimitive().isBoolean()) return fallback;
        return el.getAsBoolean();
    }

    private static int readColor(JsonObject obj, int fallback) {
        // Uses the same primary-key-wins rule as readString.
        JsonElement el = obj.has("rankColor") ? obj.get("rankColor")
                : obj.get("rank_color");
        if (el == null || !el.isJsonPrimitive()) return fallback;
        JsonPrimitive prim = el.getAsJsonPrimitive();
        // Bits above 24 are dropped, e.g. 0x1FACC29 becomes 0xFACC29.
        if (prim.isNumber()) return prim.getAsInt() & 0xFFFFFF;
        if (prim.isString()) {
            String raw = prim.getAsString().trim();
            // "#FACC29", "0xFACC29" and "FACC29" all parse to 0xFACC29.
            if (raw.startsWith("#")) raw = raw.substring(1);
            else if (raw.startsWith("0x") || raw.startsWith("0X")) raw = raw.substring(2);
            try {
                // A sign is accepted, so "-1" masks to 0xFFFFFF. Values above 0x7FFFFFFF such as
                // "FFFFFFFF", and an empty remainder like "#", throw and fall back.
                return Integer.parseInt(raw, 16) & 0xFFFFFF;
            } catch (NumberFormatException ignored) {
                return fallback;
            }
        }
        // Boolean primitives are not treated as colours.
        return fallback;
    }
}
