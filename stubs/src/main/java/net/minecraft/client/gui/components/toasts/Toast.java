// Stand-in for Minecraft's Toast, for the stand-in game in stubs/.
package net.minecraft.client.gui.components.toasts;

import net.minecraft.client.gui.GuiGraphics;

public interface Toast {
    enum Visibility { SHOW, HIDE }

    Visibility render(GuiGraphics guiGraphics, ToastComponent toastComponent, long timeSinceLastVisible);

    default int width() { return 160; }

    default int height() { return 32; }
}
