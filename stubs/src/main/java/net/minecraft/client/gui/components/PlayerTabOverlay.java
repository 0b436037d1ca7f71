// Stand-in for Minecraft's PlayerTabOverlay (tab-list names; a Mixin target: getNameForDisplay), for the stand-in game in stubs/.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.network.chat.Component;

public class PlayerTabOverlay {
    private final Minecraft minecraft;
    private final Gui gui;

    public PlayerTabOverlay(Minecraft minecraft, Gui gui) {
        this.minecraft = minecraft;
        this.gui = gui;
    }

    /** Nobody has a team or a custom tab-list name here, so the name is the profile name. */
    public Component getNameForDisplay(PlayerInfo info) {
        return Component.literal(info.getProfile().getName());
    }
}
