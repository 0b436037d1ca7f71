// Stand-in for Blaze3D's PoseStack, for the stand-in game in stubs/: keeps a stack of translation and scale.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {
    private final Deque<float[]> poses = new ArrayDeque<>();

    public PoseStack() { poses.push(new float[] {0, 0, 0, 1, 1, 1}); }

    public void pushPose() { poses.push(poses.peek().clone()); }

    public void popPose() {
        if (poses.size() == 1) throw new IllegalStateException("Pose stack underflow");
        poses.pop();
    }

    public void translate(float x, float y, float z) {
        float[] p = poses.peek();
        p[0] += x * p[3];
        p[1] += y * p[4];
        p[2] += z * p[5];
    }

    public void scale(float x, float y, float z) {
        float[] p = poses.peek();
        p[3] *= x;
        p[4] *= y;
        p[5] *= z;
    }
}
