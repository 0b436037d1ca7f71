// Stand-in for Minecraft's PauseScreen (the Esc menu; a Mixin target: init() and showPauseMenu), for the stand-in game in stubs/.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class PauseScreen extends Screen {
    private final boolean showPauseMenu;

    public PauseScreen(boolean showPauseMenu) {
        super(Component.literal(showPauseMenu ? "Game Menu" : "Game Paused"));
        this.showPauseMenu = showPauseMenu;
    }

    @Override
    protected void init() {
        if (showPauseMenu) createPauseMenu();
    }

    private void createPauseMenu() {
        int x = width / 2 - 102;
        int y = height / 4 + 8;
        addRenderableWidget(Button.builder(Component.literal("Back to Game"), b -> minecraft.setScreen(null))
                .bounds(x, y, 204, 20).build());
        // The stand-in game has no options menu to open.
        addRenderableWidget(Button.builder(Component.literal("Options..."), b -> { })
                .bounds(x, y + 96, 98, 20).build());
        // Leaving the world is the console's "disconnect" command; this button only closes the menu.
        addRenderableWidget(Button.builder(Component.literal("Save and Quit to Title"), b -> minecraft.setScreen(null))
                .bounds(x, y + 120, 204, 20).build());
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        guiGraphics.drawCenteredString(font, title, width / 2, showPauseMenu ? 40 : 10, 0xFFFFFF);
    }
}
