// Stand-in for Minecraft's ConfirmLinkScreen, for the stand-in game in stubs/: "Open" prints "[browser] <url>",
// "Copy to Clipboard" prints "[clipboard] <url>"; every choice returns to the previous screen.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class ConfirmLinkScreen extends Screen {
    private final Screen lastScreen;
    private final String url;

    protected ConfirmLinkScreen(Screen lastScreen, String url) {
        super(Component.literal("Open link?"));
        this.lastScreen = lastScreen;
        this.url = url;
    }

    public static void confirmLinkNow(Screen lastScreen, String url) {
        Minecraft.getInstance().setScreen(new ConfirmLinkScreen(lastScreen, url));
    }

    @Override
    protected void init() {
        int y = height / 6 + 96;
        addRenderableWidget(Button.builder(Component.literal("Open"), b -> {
            System.out.println("[browser] " + url);
            onClose();
        }).bounds(width / 2 - 50 - 105, y, 100, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Copy to Clipboard"), b -> {
            System.out.println("[clipboard] " + url);
            onClose();
        }).bounds(width / 2 - 50, y, 100, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Cancel"), b -> onClose())
                .bounds(width / 2 - 50 + 105, y, 100, 20).build());
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        guiGraphics.drawCenteredString(font, title, width / 2, 70, 0xFFFFFF);
        guiGraphics.drawCenteredString(font, Component.literal(url), width / 2, 90, 0xFFFFFF);
    }

    @Override
    public void onClose() { minecraft.setScreen(lastScreen); }
}
