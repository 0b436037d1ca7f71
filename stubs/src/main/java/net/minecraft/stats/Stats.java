// Stand-in for Minecraft's Stats (the statistics the stand-in game counts), for the stand-in game in stubs/.
package net.minecraft.stats;

import net.minecraft.resources.ResourceLocation;

public final class Stats {
    public static final StatType<ResourceLocation> CUSTOM = new StatType<>(ResourceLocation.withDefaultNamespace("custom"));
    /** Play time, counted in ticks (20 per second). */
    public static final ResourceLocation PLAY_TIME = ResourceLocation.withDefaultNamespace("play_time");

    private Stats() {}
}
