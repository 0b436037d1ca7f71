package net.jalvoto.cthulib.mixin;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.network.chat.Component;
import net.jalvoto.cthulib.client.RankFormatter;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/** Lets RankFormatter decorate players' name tags. */
@Mixin(PlayerRenderer.class)
public abstract class PlayerRendererMixin {

    /**
     * Runs at HEAD, so the name tag is drawn with the decorated name.
     */
    @ModifyVariable(method = "renderNameTag", at = @At("HEAD"), argsOnly = true)
    private Component cthulib$decorateNametag(Component displayName, AbstractClientPlayer player) {
        return RankFormatter.decorateNametag(player, displayName);
    }
}
