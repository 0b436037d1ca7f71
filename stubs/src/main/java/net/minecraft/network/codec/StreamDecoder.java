// Stand-in for Minecraft's StreamDecoder, for the stand-in game in stubs/.
package net.minecraft.network.codec;

@FunctionalInterface
public interface StreamDecoder<I, T> {
    T decode(I buffer);
}
