package net.jalvoto.cthulib.client;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.jalvoto.cthulib.config.CthuLibConfig;

/**
 * Settings screen opened from Mod Menu: one row per setting of cthulib.json, an on/off button for
 * each switch and a box for each text or number. Done saves through {@link CthuLibConfig}.
 */
public final class CthuLibConfigScreen extends Screen {

	private static final int ROW_HEIGHT = 22;
	private static final int WIDGET_WIDTH = 200;
	private static final int LABEL_INK = 0xffffffff;

	private final Screen parent;
	/** The edited settings under their file keys. Switches are toggled here at once. */
	private final JsonObject values = CthuLibConfig.get().toJson();
	private final Map<String, EditBox> boxes = new LinkedHashMap<>();

	public CthuLibConfigScreen(Screen parent) {
		super(Component.translatable("cthulib.screen.config.title"));
		this.parent = parent;
	}

	@Override
	protected void init() {
		boxes.clear();
		int x = width / 2 + 4;
		int y = 28;
		for (Map.Entry<String, JsonElement> entry : values.entrySet()) {
			String key = entry.getKey();
			JsonPrimitive value = entry.getValue().getAsJsonPrimitive();
			if (value.isBoolean()) {
				addRenderableWidget(Button.builder(toggleLabel(key), btn -> {
					values.addProperty(key, !values.get(key).getAsBoolean());
					btn.setMessage(toggleLabel(key));
				}).bounds(x - WIDGET_WIDTH / 2, y, WIDGET_WIDTH, 20).build());
			} else {
				EditBox box = new EditBox(font, x, y, WIDGET_WIDTH, 20, label(key));
				box.setMaxLength(256);
				box.setValue(value.getAsString());
				boxes.put(key, addRenderableWidget(box));
			}
			y += ROW_HEIGHT;
		}

		addRenderableWidget(Button.builder(Component.translatable("cthulib.button.done"), btn -> save())
				.bounds(width / 2 - 100, height - 26, 200, 20).build());
	}

	@Override
	public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
		super.render(guiGraphics, mouseX, mouseY, partialTick);
		guiGraphics.drawCenteredString(font, title, width / 2, 10, LABEL_INK);
		// A box's label sits right-aligned beside it; switches carry their label on the button.
		int y = 28;
		for (String key : values.keySet()) {
			if (boxes.containsKey(key)) {
				Component label = label(key);
				guiGraphics.drawString(font, label, width / 2 - 4 - font.width(label), y + 6, LABEL_INK);
			}
			y += ROW_HEIGHT;
		}
	}

	private void save() {
		for (Map.Entry<String, EditBox> entry : boxes.entrySet()) {
			String key = entry.getKey();
			String text = entry.getValue().getValue();
			if (values.get(key).getAsJsonPrimitive().isNumber()) {
				// Text that is not a whole number keeps the previous value.
				try {
					values.addProperty(key, Integer.parseInt(text.trim()));
				} catch (NumberFormatException ignored) {
				}
			} else {
				values.addProperty(key, text);
			}
		}
		CthuLibConfig.save(values);
		onClose();
	}

	@Override
	public void onClose() {
		if (minecraft != null) minecraft.setScreen(parent);
	}

	private static Component label(String key) {
		return Component.translatable("cthulib.screen.config." + key);
	}

	private Component toggleLabel(String key) {
		return Component.translatable(values.get(key).getAsBoolean() ? "cthulib.button.on" : "cthulib.button.off", label(key));
	}
}
