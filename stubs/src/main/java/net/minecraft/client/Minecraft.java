// Stand-in for Minecraft's client (Minecraft: player, open screen, toasts, client task queue), for the stand-in game in stubs/.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.toasts.ToastComponent;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.thread.BlockableEventLoop;

public class Minecraft extends BlockableEventLoop {
    /** The GUI size: an 854x480 window at GUI scale 2. */
    public static final int GUI_WIDTH = 427, GUI_HEIGHT = 240;
    private static Minecraft instance;

    public LocalPlayer player;
    public Screen screen;
    public final Font font = new Font();
    private final ToastComponent toasts;

    public Minecraft() {
        super("client");
        instance = this;
        toasts = new ToastComponent(this);
    }

    public static Minecraft getInstance() { return instance; }

    public ToastComponent getToasts() { return toasts; }

    /** Opens a screen (null closes the open one); the new screen is laid out for the fixed GUI size. */
    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) screen.init(this, GUI_WIDTH, GUI_HEIGHT);
    }
}
