// Stand-in for Brigadier's ImmutableStringReader, for the stand-in game in stubs/.
package com.mojang.brigadier;

/**
 * Unlike Brigadier, this reader has no getRead, getRemainingLength or peek(offset).
 */
public interface ImmutableStringReader {
    String getString();
    int getCursor();
    default int getTotalLength() { return getString().length(); }
    default String getRemaining() { return getString().substring(getCursor()); }
    default boolean canRead(int length) { return getCursor() + length <= getString().length(); }
    default boolean canRead() { return canRead(1); }
    default char peek() { return getString().charAt(getCursor()); }
}
