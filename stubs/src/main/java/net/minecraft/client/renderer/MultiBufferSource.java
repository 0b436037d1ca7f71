// Stand-in for Minecraft's MultiBufferSource, for the stand-in game in stubs/ (nothing is drawn; the game passes null).
package net.minecraft.client.renderer;

public interface MultiBufferSource {
}
