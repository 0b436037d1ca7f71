/*
 * Turns client-bound payloads into effects on the client: profile syncs go to ClientProfileCache,
 * reward notices become a toast plus a chat line, and link hints become a chat message with a
 * clickable invite. Each chat line goes through prefixed. onDisconnect empties the profile cache,
 * so profiles from one connection are not reused in the next.
 */
package net.jalvoto.cthulib.client;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.jalvoto.cthulib.api.DiscordProfile;
import net.jalvoto.cthulib.config.CthuLibConfig;
import net.jalvoto.cthulib.network.ClientboundLinkHintPayload;
import net.jalvoto.cthulib.network.ClientboundProfileSyncPayload;
import net.jalvoto.cthulib.network.ClientboundRewardNoticePayload;

public final class CthuLibClient {

	private static final int STUDIO_PREFIX_COLOR = 0xe858b8;
	private static final int STUDIO_LINK_COLOR = 0xd88cff;

	public static void onProfileSync(ClientboundProfileSyncPayload payload) {
		ClientProfileCache.applySync(payload);
	}

	public static void onRewardNotice(ClientboundRewardNoticePayload payload, Minecraft minecraft) {
		if (minecraft == null) return;

		// Blank title or subtitle fall back to fixed English text, so neither the toast nor the
		// chat line is empty.
		String title = payload.title().isBlank() ? "Discord Reward" : payload.title();
		String subtitle = payload.subtitle().isBlank() ? "Reward claimed" : payload.subtitle();

		// The toast is added even when there is no player; only the chat echo needs one.
		minecraft.getToasts().addToast(new DiscordRewardToast(title, subtitle, payload.rankIcon()));
		if (minecraft.player != null) {
			MutableComponent body = Component.literal(title).withStyle(ChatFormatting.GOLD);
			// With title "Gold" and subtitle "Gold", chat shows just "Gold" instead of "Gold:
			// Gold".
			if (!subtitle.equals(title)) {
				body.append(Component.literal(": ").withStyle(ChatFormatting.GRAY))
						.append(Component.literal(subtitle).withStyle(ChatFormatting.WHITE));
			}
			minecraft.player.displayClientMessage(prefixed(body), false);
		}
	}

	public static void onLinkHint(ClientboundLinkHintPayload payload, Minecraft minecraft) {
		if (minecraft == null || minecraft.player == null) return;

		// Forced hints bypass the config/one-time checks and never consume the one-time flag.
		boolean force = payload != null && payload.force();
		if (!force) {
			if (!CthuLibConfig.get().showLinkHint()) return;
			if (ClientState.hasShownLinkHint()) return;
			// Already linked: say nothing.
			DiscordProfile current = ClientProfileCache.get(minecraft.player.getUUID()).orElse(DiscordProfile.UNLINKED);
			// A player with no cached entry falls back to UNLINKED, so a profile that has not
			// synced yet still gets the hint.
			if (current.linked()) return;
			// The flag is stored before the message is shown, so the hint appears once per config
			// directory even if displaying it goes no further.
			ClientState.markLinkHintShown();
		}

		MutableComponent line = Component.translatable("cthulib.hint.prefix").withStyle(ChatFormatting.GRAY)
				.append(Component.literal("/pds link <code>").withStyle(ChatFormatting.WHITE))
				.append(Component.literal(" ").withStyle(ChatFormatting.GRAY))
				.append(discordInvite());

		minecraft.player.displayClientMessage(prefixed(line), false);
	}

	/** The "[Open Discord]" link to the configured invite URL, which its hover text also shows. */
	public static MutableComponent discordInvite() {
		String inviteUrl = CthuLibConfig.get().discordInviteUrl();
		return Component.translatable("cthulib.hint.open_discord")
				.withStyle(Style.EMPTY.withColor(STUDIO_LINK_COLOR).withUnderlined(true)
						.withClickEvent(new ClickEvent(ClickEvent.Action.OPEN_URL, inviteUrl))
						.withHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, Component.literal(inviteUrl))));
	}

	public static void onDisconnect() {
		ClientProfileCache.clear();
	}

	/**
	 * Appended siblings inherit the prefix colour wherever the body sets no colour of its own.
	 */
	public static MutableComponent prefixed(Component body) {
		return Component.translatable("cthulib.prefix").withStyle(Style.EMPTY.withColor(STUDIO_PREFIX_COLOR))
				.append(Component.literal(" "))
				.append(body);
	}

	private CthuLibClient() {}
}
