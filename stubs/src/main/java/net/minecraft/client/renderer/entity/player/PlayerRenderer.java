// Stand-in for Minecraft's PlayerRenderer, for the stand-in game in stubs/ (a Mixin target: renderNameTag).
package net.minecraft.client.renderer.entity.player;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.network.chat.Component;

public class PlayerRenderer extends EntityRenderer<AbstractClientPlayer> {
    @Override
    protected void renderNameTag(AbstractClientPlayer entity, Component displayName, PoseStack poseStack,
                                 MultiBufferSource bufferSource, int packedLight, float partialTick) {
        // Only defers to the base class; the game's version can also draw a below-name score.
        super.renderNameTag(entity, displayName, poseStack, bufferSource, packedLight, partialTick);
    }
}
