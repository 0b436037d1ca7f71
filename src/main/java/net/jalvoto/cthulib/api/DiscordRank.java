package net.jalvoto.cthulib.api;

import java.util.Locale;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.jalvoto.cthulib.CthuLib;

/**
 * Canonical in-game rank tiers for the Discord linking system, plus their
 * display colour palette and the matching Unicode Private-Use-Area glyph
 * rendered with the font {@link #FONT_ID}.
 *
 * <p>Colours are integer 0xRRGGBB.
 */
public enum DiscordRank {
    /**
     * Ids must already be lowercase with underscores, since byId compares them against input
     * normalised to that form. Glyphs sit in U+E000..U+F8FF, the range DiscordProfile treats as a
     * literal glyph.
     */
    SQUIRE          ("squire",           "Squire",            0xC4A484, "\uE001"),
    KNIGHT          ("knight",           "Knight",            0x7B68EE, "\uE002"),
    SEASONED_KNIGHT ("seasoned_knight",  "Seasoned Knight",   0x5865F2, "\uE003"),
    VANGUARD        ("vanguard",         "Vanguard",          0x9B59B6, "\uE004"),
    PALADIN         ("paladin",          "Paladin",           0xF1C40F, "\uE005"),
    BOOSTER         ("booster",          "Booster",           0xF47FFF, "\uE006"),
    STAFF           ("staff",            "Staff",             0xE74C3C, "\uE007");

    /** Resource-pack font id used to render any of the glyphs above. */
    public static final ResourceLocation FONT_ID =
            CthuLib.id("ranks");

    private final String id;
    private final String displayName;
    /** 24-bit RGB (0xRRGGBB). */
    private final int color;
    /** Single-codepoint string from {@link #FONT_ID}. */
    private final String glyph;

    DiscordRank(String id, String displayName, int color, String glyph) {
        this.id = id;
        this.displayName = displayName;
        this.color = color;
        this.glyph = glyph;
    }

    public String id() { return id; }
    public String displayName() { return displayName; }
    public int color() { return color; }
    /** Raw PUA char string. Without the rank font it renders as a box — use {@link #glyphComponent()} instead. */
    public String glyph() { return glyph; }

    /**
     * Badge component carrying {@link #FONT_ID} in neutral white. Drop into
     * any chat / HUD render path that can host a Component.
     */
    public MutableComponent glyphComponent() {
        // White keeps the style colour from tinting the glyph.
        return Component.literal(glyph)
                .withStyle(Style.EMPTY
                        .withFont(FONT_ID)
                        .withColor(0xFFFFFF));
    }

    /**
     * Lookup by canonical id; case, dashes and spaces are normalised.
     * Returns {@link Optional#empty()} for unknown, null or blank ids.
     */
    public static Optional<DiscordRank> byId(String raw) {
        if (raw == null || raw.isBlank()) return Optional.empty();
        // Locale.ROOT keeps lowercasing independent of the default locale; " Seasoned-Knight "
        // becomes "seasoned_knight".
        String normalized = raw.trim().toLowerCase(Locale.ROOT).replace('-', '_').replace(' ', '_');
        // Ids are unique, so the first match is the only match.
        for (DiscordRank r : values()) {
            if (r.id.equals(normalized)) return Optional.of(r);
        }
        return Optional.empty();
    }
}
