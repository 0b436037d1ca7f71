// Stand-in for Minecraft's IntArrayTag, for the stand-in game in stubs/.
package net.minecraft.nbt;

public final class IntArrayTag implements Tag {
    private final int[] data;

    public IntArrayTag(int[] data) { this.data = data.clone(); }

    public int[] getAsIntArray() { return data.clone(); }
}
