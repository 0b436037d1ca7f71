// Stand-in for Blaze3D's PoseStack, for the stand-in game in stubs/: nothing is rendered, so no pose is kept.
package com.mojang.blaze3d.vertex;

public class PoseStack {
    public void pushPose() { }
    public void popPose() { }
    public void translate(float x, float y, float z) { }
    public void scale(float x, float y, float z) { }
}
