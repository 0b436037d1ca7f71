// Stand-in for Minecraft's in-game HUD (Gui): only holds the tab list, for the stand-in game in stubs/.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.PlayerTabOverlay;

public class Gui {
    private final PlayerTabOverlay tabList;

    public Gui(Minecraft minecraft) { this.tabList = new PlayerTabOverlay(minecraft, this); }

    public PlayerTabOverlay getTabList() { return tabList; }
}
