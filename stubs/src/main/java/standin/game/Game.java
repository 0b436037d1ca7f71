// Stand-in game (stubs/): one integrated "singleplayer" world with its local client, driven line by line from the
// console. Run by standin.launch.Main as: Game fabric|neoforge [playerName].
package standin.game;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.brigadier.CommandDispatcher;
import com.terraformersmc.modmenu.api.ModMenuApi;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.PlayerTabOverlay;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.stats.Stats;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import standin.text.Plain;

public final class Game {
    private static final String USAGE = "[game] lines: /<command> | as <name> /<command> | join <name> | leave <name> | tick <n> | "
            + "wait <n> | esc | screen | click <label> | type <text> | key enter | tab | nametag <name> | modmenu [modid] | "
            + "disconnect | stop";
    private static final long TICK_NANOS = 50_000_000L;

    private static boolean fabric;
    private static MinecraftServer server;
    private static Minecraft mc;
    private static final Level CLIENT_LEVEL = new Level(Level.OVERWORLD);
    /** The players the client sees, by name (its own LocalPlayer and a RemotePlayer per other player). */
    private static final Map<String, AbstractClientPlayer> CLIENT_PLAYERS = new LinkedHashMap<>();
    private static final BlockingQueue<String> CONSOLE = new LinkedBlockingQueue<>();

    private Game() {}

    public static void main(String[] args) throws Exception {
        fabric = args[0].equals("fabric");
        String name = args.length > 1 ? args[1] : "Dev";
        System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
        Files.createDirectories(Path.of("config"));

        mc = new Minecraft();
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (fabric) Mods.loadFabric(loader);
        else Mods.loadNeoForge(loader);

        server = new MinecraftServer(Path.of("world"));
        CommandDispatcher<CommandSourceStack> dispatcher = server.getCommands().getDispatcher();
        if (fabric) CommandRegistrationCallback.EVENT.invoker().register(dispatcher, new CommandBuildContext() { }, Commands.CommandSelection.INTEGRATED);
        else post(new RegisterCommandsEvent(dispatcher));
        System.out.println("[game] world started in " + Path.of("").toAbsolutePath());

        GameProfile owner = profile(name);
        server.setSingleplayerProfile(owner);
        join(owner, true);
        settle();

        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) CONSOLE.add(line);
            } catch (Exception e) {
                System.err.println("[game] console: " + e);
            }
            CONSOLE.add("stop");
        }, "console");
        reader.setDaemon(true);
        reader.start();

        // Console lines, server ticks and client tasks all run in turn on this one thread, whereas
        // the real game runs its integrated server on a thread of its own beside the client.
        long nextTick = System.nanoTime() + TICK_NANOS;
        while (true) {
            String line = CONSOLE.poll(Math.max(0, nextTick - System.nanoTime()), TimeUnit.NANOSECONDS);
            try {
                if (line != null) {
                    handle(line.strip());
                    settle();
                } else {
                    tick();
                    nextTick = Math.max(nextTick + TICK_NANOS, System.nanoTime());
                }
            } catch (Exception e) {
                System.out.println("[error] " + e);
                e.printStackTrace();
            }
        }
    }

    /** Offline-mode profile: the id is derived from the name. */
    static GameProfile profile(String name) {
        return new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
    }

    private static void post(Event event) {
        NeoForge.EVENT_BUS.post(event);
    }

    // ---- world ----

    /** One game tick: server tasks, play time, end-of-tick events, then client tasks. */
    static void tick() {
        // A tick here only drains tasks, adds play time and fires end-of-tick events; the real
        // server tick also ticks levels and entities, and the real client ticks on its own
        // schedule.
        while (server.pollTask()) { }
        for (ServerPlayer p : server.getPlayerList().getPlayers()) p.getStats().increment(p, Stats.CUSTOM.get(Stats.PLAY_TIME), 1);
        if (fabric) ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(server);
        else post(new ServerTickEvent.Post(server));
        while (mc.pollTask()) { }
    }

    /** Runs queued server and client tasks (and what they queue) without advancing time. */
    static void settle() {
        for (int round = 0; round < 1000; round++) {
            boolean ran = false;
            while (server.pollTask()) ran = true;
            while (mc.pollTask()) ran = true;
            if (!ran) return;
        }
    }

    static void join(GameProfile profile, boolean local) {
        if (server.getPlayerList().getPlayerByName(profile.getName()) != null) {
            System.out.println("[game] " + profile.getName() + " is already online");
            return;
        }
        ServerPlayer player = new ServerPlayer(server, server.overworld(), profile);
        ServerGamePacketListenerImpl handler = new ServerGamePacketListenerImpl(player);
        server.getPlayerList().placeNewPlayer(player);
        System.out.println("[game] " + profile.getName() + " joined the game");
        if (local) {
            // The command goes straight onto the server's task queue as a string, where the real
            // client sends it to the server in an encoded packet.
            ClientPacketListener connection = new ClientPacketListener(profile, command -> server.execute(() -> {
                if (!player.hasDisconnected()) server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), command);
            }));
            for (ServerPlayer p : server.getPlayerList().getPlayers()) {
                connection.addPlayerInfo(p.getGameProfile());
                if (p != player) CLIENT_PLAYERS.put(p.getScoreboardName(), new RemotePlayer(CLIENT_LEVEL, p.getGameProfile()));
            }
            mc.player = new LocalPlayer(CLIENT_LEVEL, connection);
            CLIENT_PLAYERS.put(profile.getName(), mc.player);
            Net.clientPlayer = player;
        } else if (mc.player != null) {
            mc.player.connection.addPlayerInfo(profile);
            CLIENT_PLAYERS.put(profile.getName(), new RemotePlayer(CLIENT_LEVEL, profile));
        }
        if (fabric) ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(handler, payload -> Net.send(player, payload), server);
        else post(new PlayerEvent.PlayerLoggedInEvent(player));
        if (local && !fabric) post(new ClientPlayerNetworkEvent.LoggingIn());
    }

    static void leave(ServerPlayer player) {
        if (fabric) ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.connection, server);
        else post(new PlayerEvent.PlayerLoggedOutEvent(player));
        player.disconnect();
        server.getPlayerList().remove(player);
        if (mc.player != null) {
            mc.player.connection.removePlayerInfo(player.getUUID());
            CLIENT_PLAYERS.remove(player.getScoreboardName());
        }
        System.out.println("[game] " + player.getScoreboardName() + " left the game");
    }

    /** Client logout, every player leaves, world data is saved, the server stops; then the process ends. */
    static void stop() {
        LocalPlayer local = mc.player;
        if (local != null) {
            if (fabric) ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(local.connection, mc);
            else post(new ClientPlayerNetworkEvent.LoggingOut());
            mc.setScreen(null);
            mc.player = null;
            Net.clientPlayer = null;
            CLIENT_PLAYERS.clear();
        }
        for (ServerPlayer p : new ArrayList<>(server.getPlayerList().getPlayers())) leave(p);
        // Only the overworld's saved data is written here; the real server also saves chunks,
        // player data and level data when it stops.
        server.overworld().getDataStorage().save();
        if (fabric) ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(server);
        else post(new ServerStoppedEvent());
        System.out.println("[game] stopped");
        System.out.flush();
        // Unlike the real game, where leaving a singleplayer world stops the integrated server and
        // returns to the title screen with the game still open, both disconnect and stop end the
        // whole process.
        System.exit(0);
    }

    // ---- console ----

    static void handle(String line) throws Exception {
        if (line.isEmpty()) return;
        if (line.startsWith("/")) {
            if (mc.player == null) System.out.println("[game] not in a world");
            else mc.player.connection.sendCommand(line.substring(1));
            return;
        }
        String[] parts = line.split("\\s+", 2);
        String arg = parts.length > 1 ? parts[1] : "";
        switch (parts[0]) {
            case "as" -> {
                String[] as = arg.split("\\s+", 2);
                ServerPlayer player = server.getPlayerList().getPlayerByName(as[0]);
                if (as.length < 2 || !as[1].startsWith("/")) System.out.println(USAGE);
                else if (player == null) System.out.println("[game] no player named " + as[0]);
                else server.execute(() -> server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), as[1].substring(1)));
            }
            case "join" -> {
                if (arg.isEmpty()) System.out.println(USAGE);
                else join(profile(arg), false);
            }
            case "leave" -> {
                ServerPlayer player = server.getPlayerList().getPlayerByName(arg);
                if (player == null) System.out.println("[game] no player named " + arg);
                else if (player == Net.clientPlayer) System.out.println("[game] the local player leaves with disconnect");
                else leave(player);
            }
            case "tick" -> {
                for (int i = Integer.parseInt(arg); i > 0; i--) tick();
            }
            case "wait" -> {
                for (int i = Integer.parseInt(arg); i > 0; i--) {
                    Thread.sleep(50);
                    tick();
                }
            }
            case "esc" -> {
                if (mc.screen == null) mc.setScreen(new PauseScreen(true));
                else mc.screen.keyPressed(256, 0, 0);
                printScreen();
            }
            case "screen" -> printScreen();
            case "click" -> click(arg);
            case "type" -> {
                if (mc.screen == null || !(mc.screen.getFocused() instanceof EditBox)) System.out.println("[game] no text field has the focus");
                else for (char c : arg.toCharArray()) mc.screen.charTyped(c, 0);
            }
            case "key" -> {
                if (!arg.equals("enter")) System.out.println(USAGE);
                else if (mc.screen == null) System.out.println("[game] no screen");
                else {
                    mc.screen.keyPressed(257, 0, 0);
                    printScreen();
                }
            }
            case "tab" -> {
                if (mc.player == null) {
                    System.out.println("[game] not in a world");
                    return;
                }
                PlayerTabOverlay overlay = new PlayerTabOverlay();
                List<PlayerInfo> infos = new ArrayList<>(mc.player.connection.getOnlinePlayers());
                // This list is sorted by name alone, ignoring case; the real tab list orders
                // players by game mode and team before their names.
                infos.sort(Comparator.comparing(i -> i.getProfile().getName(), String.CASE_INSENSITIVE_ORDER));
                for (PlayerInfo info : infos) System.out.println("[tab] " + Plain.of(overlay.getNameForDisplay(info)));
            }
            case "nametag" -> {
                AbstractClientPlayer entity = CLIENT_PLAYERS.get(arg);
                if (entity == null) System.out.println("[game] the client sees no player named " + arg);
                else new PlayerRenderer().render(entity, 0f, 0f, new PoseStack(), null, 15728880);
            }
            case "modmenu" -> modMenu(arg);
            case "disconnect", "stop" -> stop();
            default -> System.out.println(USAGE);
        }
    }

    private static void modMenu(String modId) {
        if (!fabric) {
            System.out.println("[game] Mod Menu is not available on NeoForge");
            return;
        }
        for (Map.Entry<String, Object> e : Mods.ENTRYPOINTS.getOrDefault("modmenu", List.of())) {
            if (!modId.isEmpty() && !modId.equals(e.getKey())) continue;
            Screen screen = ((ModMenuApi) e.getValue()).getModConfigScreenFactory().create(mc.screen);
            if (screen != null) {
                mc.setScreen(screen);
                printScreen();
                return;
            }
        }
        System.out.println("[game] no config screen" + (modId.isEmpty() ? "" : " for " + modId));
    }

    private static void click(String label) {
        if (mc.screen == null) {
            System.out.println("[game] no screen");
            return;
        }
        AbstractWidget target = null;
        for (AbstractWidget w : widgets(mc.screen)) if (w.visible && Plain.of(w.getMessage()).equals(label)) { target = w; break; }
        if (target == null) {
            for (AbstractWidget w : widgets(mc.screen)) if (w.visible && Plain.of(w.getMessage()).contains(label)) { target = w; break; }
        }
        if (target == null) {
            System.out.println("[game] no widget labelled \"" + label + "\"");
            return;
        }
        if (!mc.screen.mouseClicked(target.getX() + target.getWidth() / 2.0, target.getY() + target.getHeight() / 2.0, 0)) {
            System.out.println("[game] \"" + Plain.of(target.getMessage()) + "\" is not active");
        }
        printScreen();
    }

    private static List<AbstractWidget> widgets(Screen screen) {
        List<AbstractWidget> out = new ArrayList<>();
        for (GuiEventListener l : screen.children()) if (l instanceof AbstractWidget w) out.add(w);
        return out;
    }

    /** Title, widgets (kind, label, position, size, state, tooltip), then the text the screen's render draws. */
    static void printScreen() {
        Screen screen = mc.screen;
        if (screen == null) {
            System.out.println("[screen] no screen");
            return;
        }
        System.out.println("[screen] " + Plain.of(screen.getTitle()) + " (" + screen.getClass().getSimpleName() + ")");
        for (AbstractWidget w : widgets(screen)) {
            StringBuilder b = new StringBuilder("[widget] ")
                    .append(w instanceof EditBox ? "editbox" : w instanceof Button ? "button" : "widget")
                    .append(" \"").append(Plain.of(w.getMessage())).append("\" at ").append(w.getX()).append(',').append(w.getY())
                    .append(" size ").append(w.getWidth()).append('x').append(w.getHeight())
                    .append(w.active ? " active" : " inactive");
            if (!w.visible) b.append(" hidden");
            if (screen.getFocused() == w) b.append(" focused");
            if (w instanceof EditBox box) b.append(" value \"").append(box.getValue()).append('"');
            if (w.getTooltip() != null) b.append(" tooltip \"").append(Plain.of(w.getTooltip().message()).replace("\n", " / ")).append('"');
            System.out.println(b);
        }
        GuiGraphics graphics = new GuiGraphics();
        screen.render(graphics, -1, -1, 0f);
        for (String text : graphics.drawnText) System.out.println("[text] " + text);
    }
}
