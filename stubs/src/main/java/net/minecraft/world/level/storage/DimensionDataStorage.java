// Stand-in for Minecraft's DimensionDataStorage (SavedData by name, kept as world/data/<name>.json), for the stand-in game in stubs/.
package net.minecraft.world.level.storage;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntArrayTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Minecraft stores saved data as gzip-compressed NBT in <name>.dat files with a DataVersion, and
 * upgrades old data when loading it. This stub wraps the tag under "data" in JSON and reads it
 * back with no upgrade, so the factory's DataFixTypes is never used.
 */
public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new LinkedHashMap<>();
    private final Path dataFolder;
    private final HolderLookup.Provider registries;

    public DimensionDataStorage(Path dataFolder, HolderLookup.Provider registries) {
        this.dataFolder = dataFolder;
        this.registries = registries;
    }

    /** The cached entry, else the one in its file, else a new one. */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        SavedData data = cache.get(name);
        if (data == null) {
            Path file = dataFolder.resolve(name + ".json");
            if (Files.exists(file)) {
                try {
                    JsonObject root = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
                    data = factory.deserializer().apply((CompoundTag) fromJson(root.get("data")), registries);
                } catch (IOException | RuntimeException e) {
                    System.err.println("[game] could not read " + file + ": " + e);
                }
            }
            if (data == null) data = factory.constructor().get();
            cache.put(name, data);
        }
        return (T) data;
    }

    /** Writes every dirty entry, as the server does when it saves the world. */
    public void save() {
        cache.forEach((name, data) -> {
            if (!data.isDirty()) return;
            JsonObject root = new JsonObject();
            root.add("data", toJson(data.save(new CompoundTag(), registries)));
            try {
                Files.createDirectories(dataFolder);
                Files.writeString(dataFolder.resolve(name + ".json"),
                        new GsonBuilder().setPrettyPrinting().create().toJson(root) + "\n");
                data.setDirty(false);
            } catch (IOException e) {
                System.err.println("[game] could not save " + name + ": " + e);
            }
        });
    }

    // Tags map one to one onto JSON: compound = object, int array = array.
    static JsonElement toJson(Tag tag) {
        if (tag instanceof CompoundTag c) {
            JsonObject o = new JsonObject();
            for (String key : c.getAllKeys()) o.add(key, toJson(c.get(key)));
            return o;
        }
        // Any tag that is not a compound is cast to an int array, whereas Minecraft's NBT also
        // stores strings, numbers, lists and other tag types.
        JsonArray arr = new JsonArray();
        for (int v : ((IntArrayTag) tag).getAsIntArray()) arr.add(v);
        return arr;
    }

    static Tag fromJson(JsonElement e) {
        if (e.isJsonObject()) {
            CompoundTag c = new CompoundTag();
            e.getAsJsonObject().entrySet().forEach(en -> c.put(en.getKey(), fromJson(en.getValue())));
            return c;
        }
        JsonArray arr = e.getAsJsonArray();
        int[] v = new int[arr.size()];
        for (int i = 0; i < v.length; i++) v[i] = arr.get(i).getAsInt();
        return new IntArrayTag(v);
    }
}
