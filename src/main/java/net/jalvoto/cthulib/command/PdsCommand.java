/*
 * Registers the /pds command and its handlers. Link and unlink post JSON to the Discord service,
 * and status fetches the player's profile. Each hops back onto the server thread before touching
 * the player, stores any new profile through CthuLibServer.cacheAndBroadcast and reports in chat.
 * Claim delegates to CthuLibApi and reports only the cases where nothing was delivered. The
 * operator-only preview commands cache synthetic rank profiles or send client payloads that show
 * the reward toast or link hint. Every chat line goes through prefixed, and requirePlayer rejects
 * sources that are not players.
 */
package net.jalvoto.cthulib.command;

import com.google.gson.JsonObject;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.Collection;
import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.jalvoto.cthulib.CthuLibServer;
import net.jalvoto.cthulib.api.CthuLibApi;
import net.jalvoto.cthulib.api.CthuLibHttp;
import net.jalvoto.cthulib.api.DiscordProfile;
import net.jalvoto.cthulib.api.DiscordRank;
import net.jalvoto.cthulib.config.CthuLibConfig;
import net.jalvoto.cthulib.data.ProfileStore;
import net.jalvoto.cthulib.network.ClientboundLinkHintPayload;
import net.jalvoto.cthulib.network.ClientboundRewardNoticePayload;
import net.jalvoto.cthulib.platform.Services;

/**
 * {@code /pds} command tree.
 */
public final class PdsCommand {

    /**
     * Colors for the chat prefix and the invite link, used by prefixed and
     * sendUnlinkedInstructions.
     */
    private static final int STUDIO_PREFIX_COLOR = 0xE858B8;
    private static final int STUDIO_LINK_COLOR = 0xD88CFF;
    /**
     * Only feeds suggestions for the toast rank argument; previewToast validates the typed rank
     * with DiscordRank.byId, not against this list.
     */
    private static final List<String> PREVIEW_TOAST_RANKS = List.of(
        "squire", "knight", "seasoned_knight", "vanguard", "paladin", "booster", "staff"
    );
    /** Last entry is the "clear preview" sentinel handled by {@link #previewRank}. */
    private static final List<String> PREVIEW_RANK_OPTIONS = List.of(
        "squire", "knight", "seasoned_knight", "vanguard", "paladin", "booster", "staff", "clear"
    );

    /**
     * A bare /pds runs the same status handler as /pds status. Handlers return 1 when work was
     * started and 0 when input or source was rejected. For the asynchronous handlers, 1 does not
     * mean the remote call succeeded.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The permission-level-2 requirement on preview covers all of its children. For toast, no
        // arguments gives knight defaults and a rank alone gives rank defaults. The title uses
        // StringArgumentType.string(), so a multi-word title needs quotes. The subtitle is greedy,
        // takes the rest of the line and is passed through unquote.
        dispatcher.register(
            Commands.literal("pds")
                .executes(ctx -> status(ctx.getSource()))
                .then(Commands.literal("link")
                    .then(Commands.argument("code", StringArgumentType.word())
                        .executes(ctx -> link(ctx.getSource(), StringArgumentType.getString(ctx, "code")))))
                .then(Commands.literal("status")
                    .executes(ctx -> status(ctx.getSource())))
                .then(Commands.literal("unlink")
                    .executes(ctx -> unlink(ctx.getSource())))
                .then(Commands.literal("claim")
                    .executes(ctx -> claim(ctx.getSource())))
                .then(Commands.literal("preview")
                    .requires(src -> src.hasPermission(2))
                    .then(Commands.literal("rank")
                        .then(Commands.argument("target", EntityArgument.players())
                            .then(Commands.argument("rank", StringArgumentType.word())
                                .suggests((ctx, builder) -> SharedSuggestionProvider.suggest(PREVIEW_RANK_OPTIONS, builder))
                                .executes(ctx -> previewRank(
                                    ctx.getSource(),
                                    EntityArgument.getPlayers(ctx, "target"),
                                    StringArgumentType.getString(ctx, "rank")))))
                    )
                    .then(Commands.literal("toast")
                        .executes(ctx -> previewToast(
                            ctx.getSource(),
                            DiscordRank.KNIGHT.id(),
                            "Knight Rank Reward",
                            "+25 Silver"))
                        .then(Commands.argument("rank", StringArgumentType.word())
                            .suggests((ctx, builder) -> SharedSuggestionProvider.suggest(PREVIEW_TOAST_RANKS, builder))
                            .executes(ctx -> previewToastDefaultForRank(
                                ctx.getSource(),
                                StringArgumentType.getString(ctx, "rank")))
                            .then(Commands.argument("title", StringArgumentType.string())
                                .then(Commands.argument("subtitle", StringArgumentType.greedyString())
                                    .executes(ctx -> previewToast(
                                        ctx.getSource(),
                                        StringArgumentType.getString(ctx, "rank"),
                                        StringArgumentType.getString(ctx, "title"),
                                        unquote(StringArgumentType.getString(ctx, "subtitle"))))))))
                    .then(Commands.literal("hint")
                        .executes(ctx -> previewHint(ctx.getSource())))
                )
        );
    }

    // handlers

    private static int link(CommandSourceStack source, String rawCode) {
        // requirePlayer has already sent the failure message, so only the result code is returned.
        ServerPlayer player = requirePlayer(source);
        if (player == null) {
            return 0;
        }
        // A whitespace-only code trims to empty and is treated as missing, producing the usage
        // line.
        String code = rawCode == null ? "" : rawCode.trim();
        if (code.isEmpty()) {
            player.sendSystemMessage(prefixed(
                Component.literal("Usage: /pds link <code>").withStyle(ChatFormatting.RED)));
            return 0;
        }

        MinecraftServer server = player.getServer();
        if (server == null) return 0;
        // The UUID is captured now because the callback below runs later, after the request
        // completes.
        UUID playerId = player.getUUID();

        JsonObject body = new JsonObject();
        body.addProperty("uuid", playerId.toString());
        body.addProperty("username", player.getGameProfile().getName());
        body.addProperty("code", code);
        body.addProperty("packId", CthuLibConfig.get().packId());

        // The HTTP future completes off the server thread. server.execute moves the handling back
        // onto it before the player or caches are touched. This method returns 1 before any
        // response arrives.
        CthuLibHttp.postJsonDetailed("/link", body).thenAccept(response -> server.execute(() -> {
            // The player may have left while the request was in flight; nothing is sent or cached
            // in that case.
            if (player.hasDisconnected()) {
                return;
            }
            // An unreachable service gets its own message, separate from an error reply from a
            // reachable service.
            if (!response.reachable()) {
                player.sendSystemMessage(prefixed(
                    Component.literal("Could not reach the Pixel Dream Studios Discord service. Try again later.")
                        .withStyle(ChatFormatting.RED)));
                return;
            }
            if (!response.isSuccess()) {
                // The service's own error text is shown when present, otherwise a generic
                // invalid-code message.
                String msg = response.errorMessage().orElse("Invalid or expired link code.");
                player.sendSystemMessage(prefixed(
                    Component.literal(msg).withStyle(ChatFormatting.RED)));
                return;
            }
            // A successful reply that holds no profile, or holds one that is not linked, is still
            // reported as a failure and nothing is cached.
            java.util.Optional<DiscordProfile> parsed = CthuLibServer.parseProfileElement(response.json());
            if (parsed.isEmpty() || !parsed.get().linked()) {
                player.sendSystemMessage(prefixed(
                    Component.literal("Linking failed: unexpected response from server.")
                        .withStyle(ChatFormatting.RED)));
                return;
            }
            DiscordProfile profile = parsed.get();
            // The profile is stored before the confirmation is sent and before rewards are claimed
            // below.
            CthuLibServer.cacheAndBroadcast(server, playerId, profile);

            // The Discord id is shown when the username is empty.
            MutableComponent confirm = Component.literal("Linked to Discord as ")
                .withStyle(ChatFormatting.GREEN)
                .append(Component.literal(profile.discordUsername().isEmpty()
                    ? profile.discordId()
                    : profile.discordUsername()).withStyle(ChatFormatting.WHITE));
            String rankName = profile.effectiveRankName();
            // The parenthesised rank label is added only when there is a rank name or a badge;
            // with neither the line reads "Linked to Discord as name.".
            if (!rankName.isEmpty() || profile.hasRankBadge()) {
                confirm.append(Component.literal(" (").withStyle(ChatFormatting.GRAY))
                    .append(profile.rankLabelComponent())
                    .append(Component.literal(")").withStyle(ChatFormatting.GRAY));
            }
            confirm.append(Component.literal(".").withStyle(ChatFormatting.GREEN));
            player.sendSystemMessage(prefixed(confirm));

            // Deliver any pending rewards right after a successful link.
            CthuLibApi.checkAndClaimRewards(player);
        }));
        return 1;
    }

    private static int status(CommandSourceStack source) {
        ServerPlayer player = requirePlayer(source);
        if (player == null) {
            return 0;
        }
        MinecraftServer server = player.getServer();
        if (server == null) return 0;
        UUID playerId = player.getUUID();
        // fetchProfile takes a callback, so the reply is sent later and this method returns 1 at
        // once.
        CthuLibServer.fetchProfile(player, fetched -> {
            // Fresh profile: cache and broadcast it, then report it.
            if (fetched.isPresent()) {
                DiscordProfile fresh = fetched.get();
                CthuLibServer.cacheAndBroadcast(server, playerId, fresh);
                sendStatusMessage(player, fresh);
                return;
            }
            // Fetch failed: fall back to whatever the server cache has.
            java.util.Optional<DiscordProfile> cached = ProfileStore.server(playerId);
            // With neither a fresh nor a cached profile, the player gets the link instructions as
            // if unlinked.
            if (cached.isPresent()) {
                sendStatusMessage(player, cached.get());
            } else {
                sendUnlinkedInstructions(player);
            }
        });
        return 1;
    }

    private static int unlink(CommandSourceStack source) {
        ServerPlayer player = requirePlayer(source);
        if (player == null) {
            return 0;
        }
        MinecraftServer server = player.getServer();
        if (server == null) return 0;
        UUID playerId = player.getUUID();

        JsonObject body = new JsonObject();
        // Unlike link, only the player's UUID is sent.
        body.addProperty("uuid", playerId.toString());

        // Same threading and disconnect handling as link: the response is handled on the server
        // thread and ignored if the player has left.
        CthuLibHttp.postJsonDetailed("/unlink", body).thenAccept(response -> server.execute(() -> {
            if (player.hasDisconnected()) {
                return;
            }
            if (!response.reachable()) {
                player.sendSystemMessage(prefixed(
                    Component.literal("Could not reach the Pixel Dream Studios Discord service. Try again later.")
                        .withStyle(ChatFormatting.RED)));
                return;
            }
            if (!response.isSuccess()) {
                String msg = response.errorMessage().orElse("Could not unlink your Discord account.");
                player.sendSystemMessage(prefixed(
                    Component.literal(msg).withStyle(ChatFormatting.RED)));
                return;
            }
            // The stored profile is replaced with DiscordProfile.UNLINKED and broadcast, rather
            // than left as it was.
            CthuLibServer.cacheAndBroadcast(server, playerId, DiscordProfile.UNLINKED);
            player.sendSystemMessage(prefixed(
                Component.literal("Unlinked your Discord account.").withStyle(ChatFormatting.YELLOW)));
        }));
        return 1;
    }

    /**
     * {@code /pds claim} — checks the service for pending rewards and tells the
     * player when the service is unreachable, nothing is pending, or nothing
     * could be delivered.
     */
    private static int claim(CommandSourceStack source) {
        ServerPlayer player = requirePlayer(source);
        if (player == null) {
            return 0;
        }
        // Messages are sent only for unreachable, zero pending, or zero claimed. When at least one
        // reward was claimed, this callback sends nothing.
        CthuLibApi.checkAndClaimRewards(player, result -> {
            if (!result.reachable()) {
                player.sendSystemMessage(prefixed(
                    Component.literal("Could not reach the Pixel Dream Studios Discord service. Try again later.")
                        .withStyle(ChatFormatting.RED)));
            } else if (result.pendingCount() == 0) {
                player.sendSystemMessage(prefixed(
                    Component.literal("No pending Discord rewards for this world.")
                        .withStyle(ChatFormatting.GRAY)));
            } else if (result.claimedCount() == 0) {
                player.sendSystemMessage(prefixed(
                    Component.literal("Found " + result.pendingCount() + " pending reward(s), but none could be delivered in this pack.")
                        .withStyle(ChatFormatting.YELLOW)));
            }
        });
        return 1;
    }

    /**
     * {@code /pds preview rank <targets> <rank>} — caches a synthetic profile
     * holding the given rank for each target and broadcasts it.
     *
     * <p>Use the rank id {@code "clear"} to replace it with an unlinked profile.
     */
    private static int previewRank(CommandSourceStack source, Collection<ServerPlayer> targets, String rawRank) {
        MinecraftServer server = source.getServer();
        if (server == null) {
            return 0;
        }

        // Trimming and root-locale lower-casing make " Knight" match "knight". "clear" is checked
        // before the rank lookup, so it needs no matching rank.
        String normalized = rawRank == null ? "" : rawRank.trim().toLowerCase(java.util.Locale.ROOT);
        boolean clear = "clear".equals(normalized);
        java.util.Optional<DiscordRank> rankOpt = clear
            ? java.util.Optional.empty()
            : DiscordRank.byId(normalized);

        // An unknown rank aborts before any target is changed.
        if (!clear && rankOpt.isEmpty()) {
            source.sendFailure(prefixed(
                Component.literal("Unknown rank '" + rawRank
                    + "'. Expected: squire, knight, seasoned_knight, vanguard, paladin, booster, staff, or clear."
                ).withStyle(ChatFormatting.RED)));
            return 0;
        }

        // Each target gets its own synthetic profile built from that target's game-profile name.
        for (ServerPlayer target : targets) {
            DiscordProfile profile = clear
                ? DiscordProfile.UNLINKED
                : mockProfileForRank(target.getGameProfile().getName(), rankOpt.get());
            CthuLibServer.cacheAndBroadcast(server, target.getUUID(), profile);
        }

        // One target is named directly; otherwise a count is used, e.g. three targets give "3
        // players".
        String targetLabel = targets.size() == 1
            ? targets.iterator().next().getGameProfile().getName()
            : targets.size() + " players";

        if (clear) {
            // The false argument keeps this feedback from being broadcast to other operators.
            source.sendSuccess(() -> prefixed(
                Component.literal("Cleared preview rank for " + targetLabel + ".")
                    .withStyle(ChatFormatting.YELLOW)), false);
        } else {
            DiscordRank rank = rankOpt.get();
            source.sendSuccess(() -> prefixed(
                Component.literal("Set preview rank for " + targetLabel + " to ")
                    .withStyle(ChatFormatting.GREEN)
                    .append(rank.glyphComponent())
                    .append(Component.literal(" "))
                    .append(Component.literal(rank.displayName())
                        .withStyle(Style.EMPTY.withColor(rank.color())))
                    .append(Component.literal(".").withStyle(ChatFormatting.GREEN))), false);
        }
        // The command result is the number of targets changed, e.g. 3 for three players.
        return targets.size();
    }

    /**
     * {@code /pds preview toast <rank>} — previews the toast with a default
     * title specific to the chosen rank.
     */
    private static int previewToastDefaultForRank(CommandSourceStack source, String rawRank) {
        // The rank text goes to byId as typed, without the trimming and lower-casing done in
        // previewRank.
        java.util.Optional<DiscordRank> rankOpt = DiscordRank.byId(rawRank);
        if (rankOpt.isEmpty()) {
            source.sendFailure(prefixed(
                Component.literal("Unknown rank '" + rawRank
                    + "'. Expected: squire, knight, seasoned_knight, vanguard, paladin, booster, or staff."
                ).withStyle(ChatFormatting.RED)));
            return 0;
        }
        DiscordRank rank = rankOpt.get();
        // For example, a rank whose display name is "Knight" produces the title "Knight Rank
        // Reward" with the fixed subtitle "+25 Silver".
        return previewToast(
            source,
            rank.id(),
            rank.displayName() + " Rank Reward",
            "+25 Silver");
    }

    /**
     * {@code /pds preview toast <rank> "<title>" <greedy subtitle>} — sends a
     * {@link ClientboundRewardNoticePayload} to the calling player so the
     * client shows the reward toast. Player-only because toasts are
     * client-rendered.
     */
    private static int previewToast(CommandSourceStack source, String rawRank, String title, String subtitle) {
        ServerPlayer player = requirePlayer(source);
        if (player == null) {
            return 0;
        }

        java.util.Optional<DiscordRank> rankOpt = DiscordRank.byId(rawRank);
        if (rankOpt.isEmpty()) {
            source.sendFailure(prefixed(
                Component.literal("Unknown rank '" + rawRank
                    + "'. Expected: squire, knight, seasoned_knight, vanguard, paladin, booster, or staff."
                ).withStyle(ChatFormatting.RED)));
            return 0;
        }

        // Only the calling player receives the payload. It carries the id from the resolved rank
        // rather than the raw argument text.
        Services.NETWORK.sendTo(
            player,
            new ClientboundRewardNoticePayload(title, subtitle, rankOpt.get().id()));
        return 1;
    }

    /**
     * {@code /pds preview hint} — sends {@link ClientboundLinkHintPayload#PREVIEW}
     * to the calling player so the client shows the link hint.
     */
    private static int previewHint(CommandSourceStack source) {
        ServerPlayer player = requirePlayer(source);
        if (player == null) {
            return 0;
        }
        // Sent only to the caller; no profile or cache is changed.
        Services.NETWORK.sendTo(player, ClientboundLinkHintPayload.PREVIEW);
        return 1;
    }

    /**
     * Build a synthetic {@link DiscordProfile} that mimics a linked player
     * who holds the given rank. Booster/staff flags are derived from the rank.
     */
    private static DiscordProfile mockProfileForRank(String username, DiscordRank rank) {
        // The profile is marked linked and takes the rank's id, display name and color. The
        // booster flag is true only for BOOSTER and the staff flag only for STAFF.
        return new DiscordProfile(
            true,
            "000000000000000000",
            username,
            rank.id(),
            rank.displayName(),
            rank.color(),
            rank.id(),
            rank == DiscordRank.BOOSTER,
            rank == DiscordRank.STAFF);
    }

    /**
     * Trim and strip a single layer of surrounding double quotes.
     */
    private static String unquote(String raw) {
        // A missing subtitle becomes an empty string rather than null.
        if (raw == null) {
            return "";
        }
        String trimmed = raw.trim();
        // The length check keeps a lone quote from counting as both opener and closer. For
        // example, "Hi there" in quotes becomes Hi there, and only one layer is removed, so
        // doubled quotes keep one pair.
        if (trimmed.length() >= 2 && trimmed.startsWith("\"") && trimmed.endsWith("\"")) {
            return trimmed.substring(1, trimmed.length() - 1);
        }
        return trimmed;
    }

    // message helpers

    private static void sendStatusMessage(ServerPlayer player, DiscordProfile profile) {
        // Unlinked profiles, including a cached UNLINKED left by unlink, get the instructions
        // instead of a status line.
        if (!profile.linked()) {
            sendUnlinkedInstructions(player);
            return;
        }
        String handle = profile.discordUsername().isEmpty()
            ? profile.discordId()
            : profile.discordUsername();

        MutableComponent line = Component.literal("Linked as ")
            .withStyle(ChatFormatting.GRAY)
            .append(Component.literal(handle).withStyle(ChatFormatting.WHITE));

        String rankName = profile.effectiveRankName();
        // The rank segment uses the same rule as the link confirmation: it appears when there is a
        // rank name or a badge.
        if (!rankName.isEmpty() || profile.hasRankBadge()) {
            line.append(Component.literal(" | Rank: ").withStyle(ChatFormatting.GRAY))
                .append(profile.rankLabelComponent());
        }
        // The booster and staff tags are independent, so both may appear on one line.
        if (profile.booster()) {
            line.append(Component.literal(" [Booster]").withStyle(Style.EMPTY.withColor(DiscordRank.BOOSTER.color())));
        }
        if (profile.staff()) {
            line.append(Component.literal(" [Staff]").withStyle(Style.EMPTY.withColor(DiscordRank.STAFF.color())));
        }
        player.sendSystemMessage(prefixed(line));
    }

    private static void sendUnlinkedInstructions(ServerPlayer player) {
        // The configured invite URL is used both as the click target and as the hover text.
        String inviteUrl = CthuLibConfig.get().discordInviteUrl();
        MutableComponent inviteLink = Component.literal("[Open Discord]")
            .withStyle(Style.EMPTY
                .withColor(STUDIO_LINK_COLOR)
                .withUnderlined(true)
                .withClickEvent(new ClickEvent(ClickEvent.Action.OPEN_URL, inviteUrl))
                .withHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, Component.literal(inviteUrl))));

        MutableComponent msg = Component.literal("Run ")
            .withStyle(ChatFormatting.GRAY)
            .append(Component.literal("/link").withStyle(ChatFormatting.WHITE))
            .append(Component.literal(" in the Pixel Dream Studios Discord, then ").withStyle(ChatFormatting.GRAY))
            .append(Component.literal("/pds link <code>").withStyle(ChatFormatting.WHITE))
            .append(Component.literal(" ").withStyle(ChatFormatting.GRAY))
            .append(inviteLink);
        player.sendSystemMessage(prefixed(msg));
    }

    /**
     * The body is appended as a child, so its own colors override the prefix color wherever it
     * sets one.
     */
    private static MutableComponent prefixed(Component body) {
        return Component.literal("[Pixel Dream Discord] ")
            .withStyle(Style.EMPTY.withColor(STUDIO_PREFIX_COLOR))
            .append(body);
    }

    private static ServerPlayer requirePlayer(CommandSourceStack source) {
        // getPlayer is null for non-player sources such as the console. The failure is sent here,
        // and callers only need to check for null and return 0.
        ServerPlayer player = source.getPlayer();
        if (player == null) {
            source.sendFailure(Component.literal("Only players can use /pds."));
        }
        return player;
    }

    private PdsCommand() {}
}
