package net.jalvoto.cthulib.util.client;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.jalvoto.cthulib.client.CthuLibClient;

/** Invites the local player to the studio's Discord when they join a world. */
public final class PromoMessageHandler {

	public static void onJoinServer() {
		Minecraft minecraft = Minecraft.getInstance();
		if (minecraft.player == null) return;

		minecraft.player.displayClientMessage(CthuLibClient.prefixed(
				Component.translatable("cthulib.promo.join", CthuLibClient.discordInvite()).withStyle(ChatFormatting.GRAY)), false);
	}

	private PromoMessageHandler() {}
}
