// Stand-in for Minecraft's PlayerTabOverlay (tab-list names; a Mixin target: getNameForDisplay), for the stand-in game in stubs/.
package net.minecraft.client.gui.components;

import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.network.chat.Component;

public class PlayerTabOverlay {
    /** Nobody has a team or a custom tab-list name here, so the name is the profile name. */
    public Component getNameForDisplay(PlayerInfo info) {
        return Component.literal(info.getProfile().getName());
    }
}
