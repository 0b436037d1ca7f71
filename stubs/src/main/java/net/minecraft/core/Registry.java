// Stand-in for Minecraft's Registry (only used as a type parameter of registry keys), for the stand-in game in stubs/.
package net.minecraft.core;

public interface Registry<T> {
}
