package net.jalvoto.cthulib.data;

import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Persistent, per-world unique identity. Stored as a SavedData record in the overworld so it
 * survives for the lifetime of the world.
 *
 * <p>The ID is a UUID generated once when no stored value exists and never changed afterwards.
 */
public final class WorldIdentity extends SavedData {

    public static final String DATA_NAME = "cthulib_world";
    private static final String KEY_WORLD_ID = "world_id";

    /**
     * With a null DataFixer type, no data-version upgrade is applied to the stored tag.
     */
    private static final SavedData.Factory<WorldIdentity> FACTORY = new SavedData.Factory<>(
            WorldIdentity::create,
            WorldIdentity::load,
            null // no DataFixer needed
    );

    private final UUID worldId;

    private WorldIdentity(UUID worldId) {
        this.worldId = worldId;
    }

    private static WorldIdentity create() {
        WorldIdentity data = new WorldIdentity(UUID.randomUUID());
        // Marked dirty so the new id is saved with the world. Otherwise a different id would be
        // generated on every load.
        data.setDirty();
        return data;
    }

    private static WorldIdentity load(CompoundTag tag, HolderLookup.Provider registries) {
        if (tag.hasUUID(KEY_WORLD_ID)) {
            return new WorldIdentity(tag.getUUID(KEY_WORLD_ID));
        }
        // A stored record without an id gets a fresh one, marked dirty through create().
        return create();
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        tag.putUUID(KEY_WORLD_ID, worldId);
        return tag;
    }

    public UUID worldId() {
        return worldId;
    }

    /** Returns the overworld's world-identity UUID, creating it if absent. */
    public static UUID get(MinecraftServer server) {
        // Loads or creates the record once and caches it in the data storage, so later calls
        // return the same UUID.
        WorldIdentity data = server.overworld().getDataStorage()
                .computeIfAbsent(FACTORY, DATA_NAME);
        return data.worldId();
    }
}
