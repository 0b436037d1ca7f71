// Stand-in for Minecraft's MinecraftServer (the integrated server: task queue, players, overworld, commands), for the stand-in game in stubs/.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import java.nio.file.Path;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.util.thread.BlockableEventLoop;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class MinecraftServer extends BlockableEventLoop {
    private final ServerLevel overworld;
    private final PlayerList playerList;
    private final Commands commands;
    private GameProfile singleplayerProfile;

    public MinecraftServer(Path worldPath) {
        super("server");
        overworld = new ServerLevel(this, Level.OVERWORLD, new DimensionDataStorage(worldPath.resolve("data"), RegistryAccess.EMPTY));
        playerList = new PlayerList(worldPath.resolve("stats"));
        commands = new Commands();
    }

    public ServerLevel overworld() { return overworld; }
    public PlayerList getPlayerList() { return playerList; }
    public Commands getCommands() { return commands; }
    public void setSingleplayerProfile(GameProfile profile) { singleplayerProfile = profile; }
    public boolean isSingleplayerOwner(GameProfile profile) { return profile.equals(singleplayerProfile); }

    /** The world owner may use every command (cheats on); other players are not operators. */
    public int getProfilePermissions(GameProfile profile) { return isSingleplayerOwner(profile) ? 4 : 0; }
}
