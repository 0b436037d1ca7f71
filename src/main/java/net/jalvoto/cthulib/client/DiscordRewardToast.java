/*
 * Shows a short-lived reward notice on the client. The constructor fixes the title, subtitle and
 * icon once, replacing blank text with defaults. It picks the icon from an explicit rank id, then
 * the local player's cached badge, then the paladin glyph. On each frame, render draws the
 * stretched background, the icon at double size, and two text lines clipped with an ellipsis. It
 * returns HIDE once the scaled display time has passed.
 */
package net.jalvoto.cthulib.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.toasts.Toast;
import net.minecraft.client.gui.components.toasts.ToastComponent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.jalvoto.cthulib.api.DiscordProfile;
import net.jalvoto.cthulib.api.DiscordRank;

/**
 * Small reward notice toast shown to the local player.
 */
public final class DiscordRewardToast implements Toast {
    private static final ResourceLocation BACKGROUND_SPRITE = ResourceLocation.withDefaultNamespace("toast/advancement");
    /**
     * Base lifetime, scaled in render by the toast component's display time multiplier; a
     * multiplier of 2.0 gives 10,000 ms.
     */
    private static final long DISPLAY_TIME_MS = 5_000L;
    private static final int TITLE_COLOR = 0xFFFFD866;
    private static final int SUBTITLE_COLOR = 0xFFFFFFFF;

    private final Component title;
    private final Component subtitle;
    private final Component icon;

    public DiscordRewardToast(String title, String subtitle) {
        // An empty rank icon skips the explicit lookup in resolveIcon, so the cached badge or the
        // fallback glyph is used.
        this(title, subtitle, "");
    }

    public DiscordRewardToast(String title, String subtitle, String rankIcon) {
        this.title = Component.literal(title == null || title.isBlank() ? "Discord Reward" : title);
        this.subtitle = Component.literal(subtitle == null || subtitle.isBlank() ? "Reward claimed" : subtitle);
        // Resolved once here, so a change to the cached profile after creation does not alter a
        // toast already built.
        this.icon = resolveIcon(rankIcon);
    }

    /**
     * Icon resolution order:
     * 1. The {@code rankIcon} argument if it names a known rank (e.g. "knight").
     * 2. The local player's cached rank badge from {@link ClientProfileCache}.
     * 3. Generic paladin sigil as a safe fallback.
     */
    private static Component resolveIcon(String rankIcon) {
        if (rankIcon != null && !rankIcon.isBlank()) {
            var explicit = DiscordRank.byId(rankIcon);
            if (explicit.isPresent()) {
                return explicit.get().glyphComponent();
            }
        }
        // mc.player is null when no world is loaded; the cache lookup is skipped and the fallback
        // glyph is used.
        var mc = Minecraft.getInstance();
        if (mc.player != null) {
            var profile = ClientProfileCache.get(mc.player.getUUID()).orElse(DiscordProfile.UNLINKED);
            if (profile.hasRankBadge()) {
                return profile.badgeGlyphComponent();
            }
        }
        return DiscordRank.PALADIN.glyphComponent();
    }

    @Override
    public Visibility render(GuiGraphics guiGraphics, ToastComponent toastComponent, long timeSinceLastVisible) {
        guiGraphics.blitSprite(BACKGROUND_SPRITE, 0, 0, width(), height());

        Font font = toastComponent.getMinecraft().font;
        // The push/pop pair confines the translate and scale to the icon, so the text lines below
        // are drawn at normal size and position.
        guiGraphics.pose().pushPose();
        guiGraphics.pose().translate(8.0F, 8.0F, 0.0F);
        guiGraphics.pose().scale(2.0F, 2.0F, 1.0F);
        guiGraphics.drawString(font, icon, 0, 0, 0xFFFFFFFF, false);
        guiGraphics.pose().popPose();

        // Text starts at x=30, so subtracting 36 keeps a right margin of about 6 pixels inside the
        // toast.
        int maxTextWidth = width() - 36;
        String clippedTitle = clip(font, title.getString(), maxTextWidth);
        String clippedSubtitle = clip(font, subtitle.getString(), maxTextWidth);

        guiGraphics.drawString(font, clippedTitle, 30, 7, TITLE_COLOR, false);
        guiGraphics.drawString(font, clippedSubtitle, 30, 18, SUBTITLE_COLOR, false);

        double duration = DISPLAY_TIME_MS * toastComponent.getNotificationDisplayTimeMultiplier();
        // The elapsed time is compared against the scaled duration rather than the raw constant,
        // so the toast follows the player's notification-time setting.
        return timeSinceLastVisible >= duration ? Visibility.HIDE : Visibility.SHOW;
    }

    private static String clip(Font font, String text, int maxWidth) {
        // Text that already fits is returned as is, with no ellipsis.
        if (font.width(text) <= maxWidth) {
            return text;
        }
        String ellipsis = "...";
        // The clamp keeps the width from going negative when maxWidth is narrower than the
        // ellipsis; the result is then just "...".
        int available = Math.max(0, maxWidth - font.width(ellipsis));
        return font.plainSubstrByWidth(text, available) + ellipsis;
    }
}
