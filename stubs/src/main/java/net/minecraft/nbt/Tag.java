// Stand-in for Minecraft's NBT Tag, for the stand-in game in stubs/ (ENGINE turns tags to/from JSON).
package net.minecraft.nbt;

public interface Tag {
    byte TAG_INT = 3;
    byte TAG_STRING = 8;
    byte TAG_COMPOUND = 10;
    byte TAG_INT_ARRAY = 11;

    byte getId();

    Tag copy();

    default String getAsString() { return toString(); }
}
