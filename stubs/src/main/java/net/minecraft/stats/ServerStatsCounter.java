// Stand-in for Minecraft's ServerStatsCounter (a player's statistics, kept in world/stats/<uuid>.json), for the stand-in game in stubs/.
package net.minecraft.stats;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

public class ServerStatsCounter {
    private final Map<Stat<?>, Integer> stats = new LinkedHashMap<>();
    private final Path file;

    public ServerStatsCounter(Path file) {
        this.file = file;
        if (!Files.exists(file)) return;
        try {
            JsonObject all = JsonParser.parseString(Files.readString(file)).getAsJsonObject().getAsJsonObject("stats");
            // Only the minecraft:custom group is read, whereas Minecraft loads every stat type in
            // the file. Other groups are therefore dropped on the next save.
            JsonObject custom = all == null ? null : all.getAsJsonObject(Stats.CUSTOM.getName().toString());
            if (custom != null) {
                for (Map.Entry<String, JsonElement> e : custom.entrySet()) {
                    stats.put(Stats.CUSTOM.get(ResourceLocation.parse(e.getKey())), e.getValue().getAsInt());
                }
            }
        } catch (IOException | RuntimeException e) {
            System.err.println("[game] could not read " + file + ": " + e);
        }
    }

    public int getValue(Stat<?> stat) { return stats.getOrDefault(stat, 0); }
    public void setValue(Player player, Stat<?> stat, int value) { stats.put(stat, value); }
    public void increment(Player player, Stat<?> stat, int amount) {
        setValue(player, stat, (int) Math.min((long) getValue(stat) + amount, Integer.MAX_VALUE));
    }

    public void save() {
        JsonObject byType = new JsonObject();
        stats.forEach((stat, value) -> {
            String type = stat.getType().getName().toString();
            if (!byType.has(type)) byType.add(type, new JsonObject());
            byType.getAsJsonObject(type).addProperty(stat.getValue().toString(), value);
        });
        // Only the stats object is written, without the DataVersion number that Minecraft stores
        // beside it.
        JsonObject root = new JsonObject();
        root.add("stats", byType);
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, root + "\n");
        } catch (IOException e) {
            System.err.println("[game] could not save " + file + ": " + e);
        }
    }
}
