/*
 * Adds a button to the bottom-right corner of the pause menu once PauseScreen's init has finished.
 * The label and tooltip come from the local player's cached Discord profile. Clicking the button
 * opens DiscordLinkScreen with this pause screen as its parent. The button is placed against the
 * screen's current width and height.
 */
package net.jalvoto.cthulib.mixin;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.jalvoto.cthulib.api.DiscordProfile;
import net.jalvoto.cthulib.client.ClientProfileCache;
import net.jalvoto.cthulib.client.DiscordLinkScreen;
import net.jalvoto.cthulib.config.CthuLibConfig;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(PauseScreen.class)
public abstract class PauseScreenMixin extends Screen {

    /**
     * Shadowed from PauseScreen. When it is false the menu's own buttons are hidden, so the
     * Discord button is skipped too.
     */
    @Shadow @Final private boolean showPauseMenu;

    protected PauseScreenMixin(Component title) {
        super(title);
    }

    @Inject(method = "init", at = @At("TAIL"))
    private void cthulib$addDiscordButton(CallbackInfo ci) {
        if (!showPauseMenu || !CthuLibConfig.get().showPauseScreenButton()) {
            return;
        }
        // The player's UUID is needed for the cache lookup, so there is no button outside a loaded
        // world.
        if (this.minecraft == null || this.minecraft.player == null) {
            return;
        }

        // With no cached entry, the player is treated as unlinked and gets the link prompt.
        DiscordProfile profile = ClientProfileCache.get(this.minecraft.player.getUUID())
                .orElse(DiscordProfile.UNLINKED);

        Component label;
        Component tooltip;
        if (profile.linked()) {
            // A rank counts if there is either a badge or a non-empty rank name; only then does
            // the rank label replace the generic Discord text.
            boolean hasRank = profile.hasRankBadge() || !profile.effectiveRankName().isEmpty();
            label = hasRank ? profile.rankLabelComponent() : Component.translatable("cthulib.button.discord");
            // The shown handle is the username if present, else the Discord id, else the literal
            // "Discord".
            String handle = profile.discordUsername().isEmpty() ? profile.discordId() : profile.discordUsername();
            if (handle.isEmpty()) {
                handle = "Discord";
            }
            Component linkedHeader = hasRank
                    ? Component.translatable("cthulib.tooltip.linked_as_rank", handle, profile.rankLabelComponent())
                    : Component.translatable("cthulib.tooltip.linked_as", handle);
            tooltip = linkedHeader.copy()
                    .append(Component.literal("\n"))
                    .append(Component.translatable("cthulib.tooltip.click_manage")
                            .withStyle(ChatFormatting.GRAY));
        } else {
            label = Component.translatable("cthulib.button.link_discord");
            tooltip = Component.translatable("cthulib.tooltip.link_discord");
        }

        int margin = 8;
        int buttonHeight = 20;
        // The width is the label width plus 18, clamped to the range 88 to 150. A 100 px label
        // gives 118, a 40 px label gives 88, and a 200 px label gives 150.
        int buttonWidth = Math.max(88, Math.min(150, this.font.width(label) + 18));
        // With a 427×240 screen and a width of 118, the button sits at x=301, y=212, which is 8 px
        // from the right and bottom edges.
        int x = this.width - buttonWidth - margin;
        int y = this.height - buttonHeight - margin;

        this.addRenderableWidget(
                Button.builder(label, btn -> this.minecraft.setScreen(new DiscordLinkScreen(this)))
                        .bounds(x, y, buttonWidth, buttonHeight)
                        .tooltip(Tooltip.create(tooltip))
                        .build());
    }
}
