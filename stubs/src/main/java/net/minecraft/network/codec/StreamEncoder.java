// Stand-in for Minecraft's StreamEncoder, for the stand-in game in stubs/.
package net.minecraft.network.codec;

@FunctionalInterface
public interface StreamEncoder<O, T> {
    void encode(O buffer, T value);
}
