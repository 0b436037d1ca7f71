// Stand-in for Minecraft's ClientPacketListener (the client's play connection: commands out, player list in), for the stand-in game in stubs/.
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;
import java.util.Collection;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

public class ClientPacketListener {
    private final GameProfile localGameProfile;
    private final Consumer<String> commandSink;
    private final Map<UUID, PlayerInfo> playerInfoMap = new java.util.LinkedHashMap<>();

    /** commandSink carries typed commands to the server, which runs them as this player. */
    public ClientPacketListener(GameProfile localGameProfile, Consumer<String> commandSink) {
        this.localGameProfile = localGameProfile;
        this.commandSink = commandSink;
    }

    public GameProfile getLocalGameProfile() { return localGameProfile; }

    /** Sends a chat command (without its leading slash) to the server. */
    public void sendCommand(String command) { commandSink.accept(command); }

    public Collection<PlayerInfo> getOnlinePlayers() { return playerInfoMap.values(); }

    /** Player-info updates from the server (a player joined or left). */
    public void addPlayerInfo(GameProfile profile) { playerInfoMap.put(profile.getId(), new PlayerInfo(profile)); }
    public void removePlayerInfo(UUID id) { playerInfoMap.remove(id); }
}
