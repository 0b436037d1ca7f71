// Stand-in for Minecraft's ServerPlayer (a connected player on the server side), for the stand-in game in stubs/.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.stats.ServerStatsCounter;
import net.minecraft.world.entity.player.Player;
import standin.game.Net;

public class ServerPlayer extends Player {
    public ServerGamePacketListenerImpl connection;
    private final MinecraftServer server;
    private final ServerStatsCounter stats;
    private boolean disconnected;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
        this.stats = server.getPlayerList().getPlayerStats(this);
    }

    @Override public MinecraftServer getServer() { return server; }
    public ServerStatsCounter getStats() { return stats; }
    public boolean hasDisconnected() { return disconnected; }
    /**
     * Only sets the flag in this stub; Minecraft's disconnect also ejects passengers and wakes a
     * sleeping player.
     */
    public void disconnect() { disconnected = true; }

    /** Sends a system message to this player's client (chat, or above the hotbar). */
    public void sendSystemMessage(Component message, boolean overlay) { Net.chat(this, message, overlay); }
    public void sendSystemMessage(Component message) { sendSystemMessage(message, false); }
    @Override public void displayClientMessage(Component message, boolean actionBar) { sendSystemMessage(message, actionBar); }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, server, server.getProfilePermissions(getGameProfile()));
    }
}
