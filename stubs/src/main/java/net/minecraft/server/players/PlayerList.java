// Stand-in for Minecraft's PlayerList (the players on the server and their statistics), for the stand-in game in stubs/.
package net.minecraft.server.players;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.ServerStatsCounter;
import net.minecraft.world.entity.player.Player;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<UUID, ServerStatsCounter> stats = new HashMap<>();
    private final Path statsDir;

    public PlayerList(Path statsDir) { this.statsDir = statsDir; }

    public List<ServerPlayer> getPlayers() { return players; }

    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer p : players) if (p.getGameProfile().getName().equalsIgnoreCase(name)) return p;
        return null;
    }

    public ServerStatsCounter getPlayerStats(Player player) {
        return stats.computeIfAbsent(player.getUUID(), id -> new ServerStatsCounter(statsDir.resolve(id + ".json")));
    }

    public void placeNewPlayer(ServerPlayer player) { players.add(player); }

    /** Saves the player's statistics and takes them off the list. */
    public void remove(ServerPlayer player) {
        player.getStats().save();
        stats.remove(player.getUUID());
        players.remove(player);
    }
}
