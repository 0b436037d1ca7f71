/*
 * Connects NeoForge's lifecycle to CthuLib's shared code through a mod constructor that runs once
 * at mod load. The constructor loads config and runs common init first. It then subscribes static
 * handlers on two buses: payload registration on the mod bus, and player login/logout, post-tick,
 * server-stopped and command registration on the game bus. Each game handler unwraps its event and
 * hands the server-side object to CthuLibServer or PdsCommand. The three clientbound payloads are
 * registered here with handlers that forward into CthuLibNeoForgeClient, and client-only wiring is
 * added only on the physical client.
 */
package net.jalvoto.cthulib.neoforge;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.jalvoto.cthulib.CthuLib;
import net.jalvoto.cthulib.CthuLibServer;
import net.jalvoto.cthulib.command.PdsCommand;
import net.jalvoto.cthulib.config.CthuLibConfig;
import net.jalvoto.cthulib.neoforge.client.CthuLibNeoForgeClient;
import net.jalvoto.cthulib.network.ClientboundLinkHintPayload;
import net.jalvoto.cthulib.network.ClientboundProfileSyncPayload;
import net.jalvoto.cthulib.network.ClientboundRewardNoticePayload;

/** NeoForge entrypoint: wires platform hooks into CthuLib common code. */
@Mod("cthulib")
public final class CthuLibNeoForge {

    public CthuLibNeoForge(IEventBus modEventBus, ModContainer container) {
        // Config is read before CthuLib.init() and before any listener is added, so common code
        // and every later event already see the loaded values.
        CthuLibConfig.load(FMLPaths.CONFIGDIR.get());

        CthuLib.init();

        // Payload types belong to the mod bus. Everything below goes on the game bus
        // (NeoForge.EVENT_BUS), where player, tick and command events are posted.
        modEventBus.addListener(CthuLibNeoForge::registerPackets);

        IEventBus game = NeoForge.EVENT_BUS;
        game.addListener(CthuLibNeoForge::onLoggedIn);
        game.addListener(CthuLibNeoForge::onLoggedOut);
        game.addListener(CthuLibNeoForge::onServerTick);
        game.addListener(CthuLibNeoForge::onServerStopped);
        game.addListener(CthuLibNeoForge::onRegisterCommands);

        // The client helper is only initialised on a physical client, so a dedicated server never
        // runs its client listeners.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            CthuLibNeoForgeClient.init(modEventBus, container);
        }
    }

    private static void registerPackets(RegisterPayloadHandlersEvent event) {
        // The registrar is versioned "1" and marked optional. NeoForge then does not refuse a
        // connection when the other side lacks these payloads, so vanilla or mod-less clients can
        // still join.
        PayloadRegistrar registrar = event.registrar("1").optional();
        // Each handler passes only the decoded payload on and ignores the context argument.
        registrar.playToClient(
                ClientboundProfileSyncPayload.ID,
                ClientboundProfileSyncPayload.CODEC,
                (payload, context) -> CthuLibNeoForgeClient.onProfileSync(payload));
        registrar.playToClient(
                ClientboundRewardNoticePayload.ID,
                ClientboundRewardNoticePayload.CODEC,
                (payload, context) -> CthuLibNeoForgeClient.onRewardNotice(payload));
        registrar.playToClient(
                ClientboundLinkHintPayload.ID,
                ClientboundLinkHintPayload.CODEC,
                (payload, context) -> CthuLibNeoForgeClient.onLinkHint(payload));
    }

    /**
     * The instanceof check skips any player that is not a ServerPlayer, so CthuLibServer only
     * receives server-side players.
     */
    private static void onLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            CthuLibServer.onPlayerJoin(player);
        }
    }

    private static void onLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            CthuLibServer.onPlayerDisconnect(player);
        }
    }

    /**
     * The Post phase fires after each server tick has been processed, and the MinecraftServer is
     * passed on for per-tick work.
     */
    private static void onServerTick(ServerTickEvent.Post event) {
        CthuLibServer.onServerTick(event.getServer());
    }

    private static void onServerStopped(ServerStoppedEvent event) {
        CthuLibServer.onServerStopped();
    }

    private static void onRegisterCommands(RegisterCommandsEvent event) {
        PdsCommand.register(event.getDispatcher());
    }
}
