// Stand-in for Minecraft's ToastComponent, for the stand-in game in stubs/: a toast is rendered once as it appears and
// its drawn text is printed as "[toast] line / line / ...".
package net.minecraft.client.gui.components.toasts;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

public class ToastComponent {
    private final Minecraft minecraft;

    public ToastComponent(Minecraft minecraft) { this.minecraft = minecraft; }

    public Minecraft getMinecraft() { return minecraft; }

    public double getNotificationDisplayTimeMultiplier() { return 1.0; }

    public void addToast(Toast toast) {
        GuiGraphics graphics = new GuiGraphics();
        toast.render(graphics, this, 0L);
        System.out.println("[toast] " + String.join(" / ", graphics.drawnText));
    }
}
