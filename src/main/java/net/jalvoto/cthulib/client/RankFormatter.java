package net.jalvoto.cthulib.client;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.world.entity.player.Player;
import net.jalvoto.cthulib.api.DiscordProfile;
import net.jalvoto.cthulib.api.DiscordRank;
import net.jalvoto.cthulib.config.CthuLibConfig;

/**
 * Single place where the resolved rank color and glyph meet the actual
 * player-name component.
 */
public final class RankFormatter {

    /**
     * Decorate a name tag {@link Component}. Gated by
     * {@link CthuLibConfig#showNametagRanks()}. Leaves the component untouched
     * if the player has no visual rank, the component is not the player's own
     * name, or it already carries a rank glyph.
     */
    public static Component decorateNametag(Player player, Component original) {
        if (player == null || original == null || !CthuLibConfig.get().showNametagRanks()) {
            return original;
        }

        var profileOpt = ClientProfileCache.get(player.getUUID());
        if (profileOpt.isEmpty()) {
            return original;
        }
        DiscordProfile profile = profileOpt.get();
        if (!hasVisualRank(profile)) {
            return original;
        }

        // Only the player's own display name, or text containing their scoreboard name, is
        // decorated. Any other name tag passes through unchanged.
        if (!(original.equals(player.getDisplayName()) || original.getString().contains(player.getScoreboardName()))) {
            return original;
        }

        // This check makes decoration idempotent: a component that already holds a rank glyph is
        // never prefixed twice.
        if (containsRankGlyph(original)) {
            return original;
        }

        return decorate(profile, original);
    }

    /**
     * Decorate the in-game tab-list entry. Returns the same {@link Component}
     * if the player is unlinked, has no rank attributes, or already has a rank
     * glyph.
     */
    public static Component decorateTabName(UUID playerId, Component original) {
        if (playerId == null || original == null) {
            return original;
        }
        // Tab-list decoration is switched separately from name tags.
        if (!CthuLibConfig.get().showTabRanks()) {
            return original;
        }
        var profileOpt = ClientProfileCache.get(playerId);
        if (profileOpt.isEmpty()) {
            return original;
        }
        DiscordProfile profile = profileOpt.get();
        if (!hasVisualRank(profile) || containsRankGlyph(original)) {
            return original;
        }
        return decorate(profile, original);
    }

    private static boolean hasVisualRank(DiscordProfile profile) {
        // White counts as "no colour". A linked profile with neither a badge nor a non-white
        // colour is left undecorated.
        return profile.linked()
            && (profile.hasRankBadge() || profile.effectiveRankColor() != 0xFFFFFF);
    }

    private static Component decorate(DiscordProfile profile, Component original) {
        // Tint the original component with the rank color via a single style
        // override, unless the color is black or white.
        int color = profile.effectiveRankColor();
        Component namePart;
        // Black and white skip tinting. The colour sits on an empty parent, so segments of the
        // original that set their own colour keep it.
        if (color != 0x000000 && color != 0xFFFFFF) {
            namePart = Component.empty()
                .withStyle(Style.EMPTY.withColor(color))
                .append(original);
        } else {
            namePart = original;
        }

        // Without a badge only the tint is applied, and no leading space is added.
        if (!profile.hasRankBadge()) {
            return namePart;
        }

        // Prepend the badge glyph, separated from the name by a space.
        return Component.empty()
            .append(profile.badgeGlyphComponent())
            .append(Component.literal(" "))
            .append(namePart);
    }

    /**
     * Walk the {@link Component} tree for any segment styled with
     * {@link DiscordRank#FONT_ID}, i.e. a rank glyph that was already added.
     */
    private static boolean containsRankGlyph(Component component) {
        // Checks the root style, then recurses depth-first through siblings. Returns true on the
        // first match.
        if (DiscordRank.FONT_ID.equals(component.getStyle().getFont())) {
            return true;
        }
        for (Component sibling : component.getSiblings()) {
            if (containsRankGlyph(sibling)) {
                return true;
            }
        }
        return false;
    }

    private RankFormatter() {}
}
