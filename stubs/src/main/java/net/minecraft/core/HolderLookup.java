// Stand-in for Minecraft's HolderLookup (its Provider is passed to SavedData load/save), for the stand-in game in stubs/.
package net.minecraft.core;

public interface HolderLookup<T> {
    interface Provider {
    }
}
