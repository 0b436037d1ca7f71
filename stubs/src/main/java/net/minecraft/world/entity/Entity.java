// Stand-in for Minecraft's Entity (id, name, level), for the stand-in game in stubs/.
package net.minecraft.world.entity;

import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

public abstract class Entity {
    private final Level level;
    protected UUID uuid = UUID.randomUUID();

    protected Entity(Level level) {
        this.level = level;
    }

    public Level level() { return level; }
    public UUID getUUID() { return uuid; }
    public MinecraftServer getServer() { return level.getServer(); }
    public abstract Component getName();
    public abstract String getScoreboardName();

    /** Vanilla formats the name for the entity's team; nobody is on a team here. */
    public Component getDisplayName() { return getName().copy(); }
}
