/*
 * Hooks the return of PlayerTabOverlay's tab-list name lookup and passes the player's profile UUID
 * and the computed name to RankFormatter.decorateTabName.
 */
package net.jalvoto.cthulib.mixin;

import net.minecraft.client.gui.components.PlayerTabOverlay;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.network.chat.Component;
import net.jalvoto.cthulib.client.RankFormatter;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Lets RankFormatter decorate players' tab-list names. */
@Mixin(PlayerTabOverlay.class)
public abstract class PlayerTabOverlayMixin {

    @Inject(method = "getNameForDisplay", at = @At("RETURN"), cancellable = true)
    private void cthulib$decorateTabName(PlayerInfo playerInfo, CallbackInfoReturnable<Component> cir) {
        Component original = cir.getReturnValue();
        if (original == null || playerInfo == null) {
            return;
        }
        Component decorated = RankFormatter.decorateTabName(playerInfo.getProfile().getId(), original);
        // This is an identity check: when the formatter hands back the same instance, it has
        // nothing to add, and the vanilla name stays untouched.
        if (decorated != original) {
            cir.setReturnValue(decorated);
        }
    }
}
