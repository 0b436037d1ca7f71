/*
 * Checks how DiscordProfile.fromJson reads the shapes a profile may come in, camelCase, snake_case
 * and nested under profile, how the linked flag is inferred, which colour forms it accepts, and
 * the order in which the rank glyph, name and colour fall back.
 */
package net.jalvoto.cthulib.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.jupiter.api.Test;

class DiscordProfileTest {

    private static DiscordProfile parse(String text) {
        return DiscordProfile.fromJson(JsonParser.parseString(text).getAsJsonObject());
    }

    @Test
    void acceptsCanonicalSnakeCaseAndWrappedShapes() {
        DiscordProfile knight = new DiscordProfile(true, "42", "aria", "knight", "Knight", 0x7B68EE, "", false, false);
        assertEquals(knight, DiscordProfile.fromJson(knight.toJson()));
        // The snake_case form carries only id, username and rank id yet equals the full record, so
        // linked is inferred from the id and the rank name and colour come from the rank id.
        assertEquals(knight, parse("{\"discord_id\": \"42\", \"discord_username\": \"aria\", \"rank_id\": \"knight\"}"));
        assertEquals(knight, parse("{\"profile\": {\"linked\": true, \"discordId\": \"42\", \"discordUsername\": \"aria\", \"rankId\": \"knight\"}}"));

        // An explicit linked flag wins over the id, and a non-boolean one stops the inference.
        assertSame(DiscordProfile.UNLINKED, parse("{\"linked\": false, \"discordId\": \"42\"}"));
        assertSame(DiscordProfile.UNLINKED, parse("{\"linked\": \"true\", \"discordId\": \"42\"}"));
        assertSame(DiscordProfile.UNLINKED, parse("{}"));
        assertSame(DiscordProfile.UNLINKED, DiscordProfile.fromJson((JsonObject) null));
    }

    @Test
    void readsEveryColourFormAndFallsBackToTheRankTable() {
        String base = "{\"discordId\": \"1\", \"rankId\": \"paladin\", \"rankColor\": ";
        // 16436265 is 0xFACC29 in decimal: 250 * 65536 + 204 * 256 + 41.
        assertEquals(0xFACC29, parse(base + "16436265}").rankColor());
        assertEquals(0xFACC29, parse(base + "\"#FACC29\"}").rankColor());
        assertEquals(0xFACC29, parse(base + "\"0xFACC29\"}").rankColor());
        assertEquals(0xFACC29, parse(base + "\"FACC29\"}").rankColor());
        assertEquals(0xFACC29, parse("{\"discordId\": \"1\", \"rank_color\": \"#facc29\"}").rankColor());
        // Text that is no colour drops back to the colour of the rank named in rankId.
        assertEquals(DiscordRank.PALADIN.color(), parse(base + "\"not a colour\"}").rankColor());
        // With both flags set the staff colour wins; with neither a rank nor flags the result is
        // white.
        assertEquals(DiscordRank.STAFF.color(), parse("{\"discordId\": \"1\", \"staff\": true, \"booster\": true}").rankColor());
        assertEquals(DiscordRank.BOOSTER.color(), parse("{\"discordId\": \"1\", \"booster\": true}").rankColor());
        assertEquals(0xFFFFFF, parse("{\"discordId\": \"1\"}").rankColor());

        // An explicit white is kept as parsed and resolved by the rank table when rendered.
        DiscordProfile white = parse(base + "\"#FFFFFF\"}");
        assertEquals(0xFFFFFF, white.rankColor());
        assertEquals(DiscordRank.PALADIN.color(), white.effectiveRankColor());
    }

    @Test
    void rankFallsBackFromIconToRankIdToStaffToBooster() {
        // An icon that is already a glyph is used as given, even with a rank id present.
        assertEquals("\uE0FF", parse("{\"discordId\": \"1\", \"rankIcon\": \"\uE0FF\", \"rankId\": \"knight\"}").resolvedGlyph());
        // An icon naming a rank, in another case and with a hyphen, selects that rank's glyph, yet
        // effectiveRankName stays empty.
        DiscordProfile byIcon = parse("{\"discordId\": \"1\", \"rankIcon\": \"Seasoned-Knight\"}");
        assertEquals(DiscordRank.SEASONED_KNIGHT.glyph(), byIcon.resolvedGlyph());
        assertEquals("", byIcon.effectiveRankName());

        // An icon that names no rank is passed over for the rank id, which supplies both glyph and
        // name.
        DiscordProfile byId = parse("{\"discordId\": \"1\", \"rankIcon\": \"unknown\", \"rankId\": \"vanguard\"}");
        assertEquals(DiscordRank.VANGUARD.glyph(), byId.resolvedGlyph());
        assertEquals("Vanguard", byId.effectiveRankName());

        DiscordProfile staffBooster = parse("{\"discordId\": \"1\", \"staff\": true, \"booster\": true}");
        assertEquals(DiscordRank.STAFF.glyph(), staffBooster.resolvedGlyph());
        assertEquals("Staff", staffBooster.effectiveRankName());
        DiscordProfile booster = parse("{\"discordId\": \"1\", \"booster\": true}");
        assertEquals(DiscordRank.BOOSTER.glyph(), booster.resolvedGlyph());
        assertEquals("Booster", booster.effectiveRankName());

        // No icon, rank id or flag leaves glyph and name empty, the same as for UNLINKED.
        DiscordProfile plain = parse("{\"discordId\": \"1\"}");
        assertEquals("", plain.resolvedGlyph());
        assertEquals("", plain.effectiveRankName());
        assertEquals("", DiscordProfile.UNLINKED.resolvedGlyph());
    }
}
