// Stand-in for Minecraft's EditBox (a text field; typing appends at the end), for the stand-in game in stubs/.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private Consumer<String> responder;
    private Component hint;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setResponder(Consumer<String> responder) { this.responder = responder; }
    public void setHint(Component hint) { this.hint = hint; }
    public String getValue() { return value; }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) {
            value = value.substring(0, maxLength);
            onValueChange(value);
        }
    }

    public void setValue(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        onValueChange(value);
    }

    /** Inserts the text (control characters and '§' removed), cut to the room left under the max length. */
    public void insertText(String text) {
        StringBuilder b = new StringBuilder();
        text.chars().filter(c -> c >= ' ' && c != 127 && c != '\u00a7').forEach(c -> b.append((char) c));
        int room = Math.max(0, maxLength - value.length());
        value += b.length() > room ? b.substring(0, room) : b;
        onValueChange(value);
    }

    private void onValueChange(String text) {
        if (responder != null) responder.accept(text);
    }

    /**
     * Minecraft also requires the box to be editable; this stub has no such flag.
     */
    private boolean canConsumeInput() { return visible && isFocused(); }

    @Override
    public boolean charTyped(char c, int modifiers) {
        if (!canConsumeInput() || c < ' ' || c == 127 || c == '\u00a7') return false;
        insertText(Character.toString(c));
        return true;
    }

    /** Backspace deletes the last character. */
    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Arrows, Delete, Home, End and Ctrl shortcuts, handled by Minecraft's EditBox, return
        // false here.
        if (!canConsumeInput() || keyCode != 259) return false;
        if (!value.isEmpty()) {
            value = value.substring(0, value.offsetByCodePoints(value.length(), -1));
            onValueChange(value);
        }
        return true;
    }

    @Override
    protected void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        int textY = getY() + (height - 8) / 2;
        if (!value.isEmpty()) {
            // Unlike Minecraft, the whole value is drawn unclipped, with no border or cursor.
            guiGraphics.drawString(font, value, getX() + 4, textY, 0xE0E0E0, true);
        } else if (hint != null) {
            guiGraphics.drawString(font, hint, getX() + 4, textY, 0x707070);
        }
    }
}
