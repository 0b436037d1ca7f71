// Stand-in for Minecraft's EntitySelector (a parsed player name or @s/@a/@p selector), for the stand-in game in stubs/.
package net.minecraft.commands.arguments.selector;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

public class EntitySelector {
    private final String playerName;
    private final char selector;

    /** Either a player name (selector 0) or one of the selector letters s, a, p. */
    public EntitySelector(String playerName, char selector) {
        this.playerName = playerName;
        this.selector = selector;
    }

    public List<ServerPlayer> findPlayers(CommandSourceStack source) {
        List<ServerPlayer> online = source.getServer().getPlayerList().getPlayers();
        List<ServerPlayer> found = new ArrayList<>();
        switch (selector) {
            case 's' -> { if (source.getPlayer() != null) found.add(source.getPlayer()); }
            case 'a' -> found.addAll(online);
            case 'p' -> {
                if (source.getPlayer() != null) found.add(source.getPlayer());
                else if (!online.isEmpty()) found.add(online.get(0));
            }
            default -> {
                ServerPlayer p = source.getServer().getPlayerList().getPlayerByName(playerName);
                if (p != null) found.add(p);
            }
        }
        return found;
    }
}
