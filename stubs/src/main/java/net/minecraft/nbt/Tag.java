// Stand-in for Minecraft's NBT Tag, for the stand-in game in stubs/ (DimensionDataStorage turns tags to/from JSON).
package net.minecraft.nbt;

public interface Tag {
}
