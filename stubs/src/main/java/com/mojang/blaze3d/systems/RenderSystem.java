// Stand-in for Blaze3D's RenderSystem, for the stand-in game in stubs/: nothing is rendered, so these are no-ops.
package com.mojang.blaze3d.systems;

public final class RenderSystem {
    private RenderSystem() {}

    public static void enableBlend() { }
    public static void disableBlend() { }
    public static void defaultBlendFunc() { }
}
