// Stand-in for Minecraft's StatType (a family of statistics, e.g. minecraft:custom), for the stand-in game in stubs/.
package net.minecraft.stats;

import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public class StatType<T> {
    private final ResourceLocation name;
    private final Map<T, Stat<T>> stats = new java.util.HashMap<>();

    public StatType(ResourceLocation name) { this.name = name; }

    public ResourceLocation getName() { return name; }
    public Stat<T> get(T value) { return stats.computeIfAbsent(value, v -> new Stat<>(this, v)); }
}
