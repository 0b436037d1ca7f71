package net.jalvoto.cthulib.util.client;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.Style;
import net.jalvoto.cthulib.client.CthuLibClient;
import net.jalvoto.cthulib.config.CthuLibConfig;

/** Invites the local player to the studio's Discord when they join a world. */
public final class PromoMessageHandler {

	private static final int STUDIO_LINK_COLOR = 0xd88cff;

	public static void onJoinServer() {
		Minecraft minecraft = Minecraft.getInstance();
		if (minecraft.player == null) return;

		String inviteUrl = CthuLibConfig.get().discordInviteUrl();
		Component invite = Component.translatable("cthulib.hint.open_discord")
				.withStyle(Style.EMPTY.withColor(STUDIO_LINK_COLOR).withUnderlined(true)
						.withClickEvent(new ClickEvent(ClickEvent.Action.OPEN_URL, inviteUrl))
						.withHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, Component.literal(inviteUrl))));

		minecraft.player.displayClientMessage(CthuLibClient.prefixed(
				Component.translatable("cthulib.promo.join", invite).withStyle(ChatFormatting.GRAY)), false);
	}

	private PromoMessageHandler() {}
}
