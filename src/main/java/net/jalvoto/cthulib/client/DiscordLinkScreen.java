/*
 * Centres a fixed 268x152 panel and picks one of two layouts in init from the locally cached
 * profile. Unlinked, it shows a code field with Open Discord, Connect and Done buttons; linked, it
 * shows an account well with Claim Rewards, Open Discord and Done. renderBackground paints the
 * dimmed world and the nine-slice panel, and render then layers the widgets and the text for the
 * chosen layout on top. Connect, Enter and Claim send a pds command through the player's
 * connection and close to the game, while Done returns to the parent screen.
 */
package net.jalvoto.cthulib.client;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.ConfirmLinkScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.jalvoto.cthulib.api.DiscordProfile;
import net.jalvoto.cthulib.api.DiscordRank;
import net.jalvoto.cthulib.config.CthuLibConfig;

/**
 * Styled linking panel. While unlinked it walks the player through putting a
 * code into {@code /pds link <code>}; once linked it shows the account breakdown.
 *
 * <p>Both paths dispatch the real {@code /pds link} / {@code /pds claim}
 * commands, so all account checking stays server-side.
 */
public final class DiscordLinkScreen extends Screen {

	// The vanilla demo background panel, drawn as a nine-slice.
	private static final ResourceLocation PANEL_TEXTURE = ResourceLocation.withDefaultNamespace("textures/gui/demo_background.png");
	/**
	 * Size of the region drawn from the 256x256 texture; drawPanel keeps a 6-pixel border of it
	 * unscaled.
	 */
	private static final int PANEL_TEX_W = 248;
	private static final int PANEL_TEX_H = 166;
	private static final int PANEL_TEX_SIZE = 256;
	private static final int PANEL_EDGE = 6;

	/**
	 * The panel is larger than the texture region in width and smaller in height, so the
	 * nine-slice stretches one way and squeezes the other.
	 */
	private static final int PANEL_WIDTH = 268;
	private static final int PANEL_HEIGHT = 152;
	private static final int CONTENT_MARGIN = 14;

	// Text inks for the panel, and the colours of the recessed well
	// (sunken look, dark-top/light-bottom) for grouped content.
	private static final int TITLE_INK = 0xff202020;
	private static final int BODY_INK = 0xff404040;
	private static final int HINT_INK = 0xff4a4a4a;
	private static final int WELL_BG = 0xff1d1e22;
	private static final int WELL_BORDER_SHADOW = 0xaa000000;
	private static final int WELL_BORDER_LIGHT = 0x88ffffff;
	private static final int WELL_BORDER_CORNER = 0x44000000;
	private static final int WELL_INNER_SHADOW = 0x33000000;
	private static final int WELL_TEXT = 0xffe6e8ee;

	private final Screen parent;
	/**
	 * Snapshot taken in init, so the layout and text follow it until init runs again, for instance
	 * after a window resize.
	 */
	private DiscordProfile profile = DiscordProfile.UNLINKED;

	private EditBox codeBox;
	private Button connectButton;
	private int panelLeft;
	private int panelTop;

	public DiscordLinkScreen(Screen parent) {
		super(Component.translatable("cthulib.screen.link.title"));
		this.parent = parent;
	}

	@Override
	protected void init() {
		// On a 480x270 scaled screen, panelLeft = (480-268)/2 = 106 and panelTop = (270-152)/2 =
		// 59.
		panelLeft = (width - PANEL_WIDTH) / 2;
		panelTop = (height - PANEL_HEIGHT) / 2;
		profile = resolveLocalProfile();

		if (profile.linked()) {
			initLinkedWidgets();
		} else {
			initUnlinkedWidgets();
		}
	}

	private void initUnlinkedWidgets() {
		// Code input (the hint doubles as the in-field placeholder).
		int inputWidth = 164;
		// (268-164)/2 = 52 pixels on each side centres the field; its top at +76 is the line the
		// description layout keeps clear of.
		int inputX = panelLeft + (PANEL_WIDTH - inputWidth) / 2;
		int inputY = panelTop + 76;
		codeBox = new EditBox(font, inputX, inputY, inputWidth, 20,
				Component.translatable("cthulib.screen.link.code_hint"));
		codeBox.setMaxLength(16);
		codeBox.setHint(Component.translatable("cthulib.screen.link.code_hint").withStyle(ChatFormatting.GRAY));
		// Connect is enabled only for non-blank text; the null check covers any call before
		// connectButton is created below.
		codeBox.setResponder(text -> {
			if (connectButton != null) connectButton.active = !text.trim().isEmpty();
		});
		addRenderableWidget(codeBox);
		setInitialFocus(codeBox);

		int buttonY = panelTop + PANEL_HEIGHT - 36;
		int gap = 6;
		int openW = 84;
		int connectW = 82;
		int doneW = 62;
		// totalW = 84+82+62+2*6 = 240, so startX = panelLeft+14, which matches CONTENT_MARGIN;
		// buttonY = panelTop+116 leaves 16 pixels below the 20-pixel buttons.
		int totalW = openW + connectW + doneW + gap * 2;
		int startX = panelLeft + (PANEL_WIDTH - totalW) / 2;

		addRenderableWidget(Button.builder(Component.translatable("cthulib.button.open_discord"),
				btn -> openDiscordInvite()).bounds(startX, buttonY, openW, 20).build());

		connectButton = Button.builder(Component.translatable("cthulib.button.connect"),
				btn -> submitCode()).bounds(startX + openW + gap, buttonY, connectW, 20).build();
		// Starts disabled because the box is empty until the responder sees text.
		connectButton.active = false;
		addRenderableWidget(connectButton);

		addRenderableWidget(Button.builder(Component.translatable("cthulib.button.done"),
				btn -> onClose()).bounds(startX + openW + gap + connectW + gap, buttonY, doneW, 20).build());
	}

	private void initLinkedWidgets() {
		int buttonY = panelTop + PANEL_HEIGHT - 36;
		int gap = 6;
		int claimW = 90;
		int openW = 84;
		int doneW = 54;
		// 90+84+54+12 = 240 as well, so both layouts share the same row width and left edge.
		int totalW = claimW + openW + doneW + gap * 2;
		int startX = panelLeft + (PANEL_WIDTH - totalW) / 2;

		addRenderableWidget(Button.builder(Component.translatable("cthulib.button.claim_rewards"),
				btn -> dispatchAndResume("pds claim")).bounds(startX, buttonY, claimW, 20).build());

		addRenderableWidget(Button.builder(Component.translatable("cthulib.button.open_discord"),
				btn -> openDiscordInvite()).bounds(startX + claimW + gap, buttonY, openW, 20).build());

		addRenderableWidget(Button.builder(Component.translatable("cthulib.button.done"),
				btn -> onClose()).bounds(startX + claimW + gap + openW + gap, buttonY, doneW, 20).build());
	}

	@Override
	public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
		// renderBackground draws the panel and dims the world first; widgets and
		// content are layered on top here.
		super.render(guiGraphics, mouseX, mouseY, partialTick);

		int centerX = panelLeft + PANEL_WIDTH / 2;

		if (profile.linked()) {
			renderLinkedContent(guiGraphics, centerX);
		} else {
			renderUnlinkedContent(guiGraphics, centerX);
		}
	}

	@Override
	public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
		// Dim the world via super; place the panel here so it lands underneath the widgets.
		super.renderBackground(guiGraphics, mouseX, mouseY, partialTick);
		drawPanel(guiGraphics, panelLeft, panelTop, PANEL_WIDTH, PANEL_HEIGHT);
	}

	private void renderUnlinkedContent(GuiGraphics guiGraphics, int centerX) {
		Component header = Component.translatable("cthulib.screen.link.title").withStyle(ChatFormatting.BOLD);
		drawCenteredNoShadow(guiGraphics, header, centerX, panelTop + 16, TITLE_INK);

		// The length varies by locale; pick the y/spacing per measured line count
		// so the block stays clear of the EditBox below (top 76).
		Component desc = Component.translatable("cthulib.screen.link.description");
		// Wraps to 268-28 = 240 pixels, the same width as the well in the linked layout.
		List<FormattedCharSequence> lines = font.split(desc, PANEL_WIDTH - CONTENT_MARGIN * 2);
		// With three or more lines, rows sit at +32, +42, +52, ...; with fewer, at +38 and +49.
		// With the 9-pixel font, a three- or two-line block ends above the field at +76.
		int step = lines.size() >= 3 ? 10 : 11;
		int y = lines.size() >= 3 ? panelTop + 32 : panelTop + 38;
		for (FormattedCharSequence line : lines) {
			drawCenteredNoShadow(guiGraphics, line, centerX, y, BODY_INK);
			y += step;
		}
	}

	private void renderLinkedContent(GuiGraphics guiGraphics, int centerX) {
		Component header = Component.translatable("cthulib.screen.linked.title").withStyle(ChatFormatting.BOLD);
		drawCenteredNoShadow(guiGraphics, header, centerX, panelTop + 16, TITLE_INK);

		// Recessed "well" holding the account summary.
		int boxLeft = panelLeft + CONTENT_MARGIN;
		int boxTop = panelTop + 34;
		// The well spans 240 pixels across and runs from panelTop+34 to +90.
		int boxWidth = PANEL_WIDTH - CONTENT_MARGIN * 2;
		int boxHeight = 56;
		drawInsetBox(guiGraphics, boxLeft, boxTop, boxWidth, boxHeight);

		// Falls back to the raw Discord id when no username is known.
		String handle = profile.discordUsername().isEmpty() ? profile.discordId() : profile.discordUsername();
		// Clipped 7 pixels inside each side of the well, i.e. to 226 pixels.
		Component accountLine = clipText(Component.translatable("cthulib.screen.linked.account", handle), boxWidth - 14);
		Component rankDisplay;
		// Shows the rank line when there is a badge or a rank name; otherwise it shows the grey
		// no-rank text.
		if (profile.hasRankBadge() || !profile.effectiveRankName().isEmpty()) {
			rankDisplay = Component.translatable("cthulib.screen.linked.rank", profile.rankLabelComponent());
		} else {
			rankDisplay = Component.translatable("cthulib.screen.linked.no_rank").withStyle(ChatFormatting.GRAY);
		}

		if (profile.booster() || profile.staff()) {
			// Compact into the well: handle 9 / rank 24, role pills 39.
			guiGraphics.drawCenteredString(font, accountLine, centerX, boxTop + 9, WELL_TEXT);
			guiGraphics.drawCenteredString(font, rankDisplay, centerX, boxTop + 24, WELL_TEXT);
			MutableComponent tags = Component.empty();
			if (profile.booster()) tags.append(Component.literal("[Booster]").withStyle(Style.EMPTY.withColor(DiscordRank.BOOSTER.color())));
			if (profile.staff()) {
				// The separating space is added only when both tags are present.
				if (profile.booster()) tags.append(Component.literal(" "));
				tags.append(Component.literal("[Staff]").withStyle(Style.EMPTY.withColor(DiscordRank.STAFF.color())));
			}
			guiGraphics.drawCenteredString(font, tags, centerX, boxTop + 39, WELL_TEXT);
		} else {
			// With no tags, two rows at +15 and +32 sit roughly centred in the 56-pixel well.
			guiGraphics.drawCenteredString(font, accountLine, centerX, boxTop + 15, WELL_TEXT);
			guiGraphics.drawCenteredString(font, rankDisplay, centerX, boxTop + 32, WELL_TEXT);
		}

		Component unlinkHint = Component.translatable("cthulib.screen.linked.unlink_hint");
		// y +99 falls between the well's bottom at +90 and the buttons at +116.
		drawCenteredNoShadow(guiGraphics, unlinkHint, centerX, panelTop + 99, HINT_INK);
	}

	/* --- Custom drawing helpers ------------------------------------------- */

	/**
	 * Draws the panel as a nine-slice: the four corners stay a fixed size while
	 * the edges and centre stretch.
	 */
	private static void drawPanel(GuiGraphics guiGraphics, int x, int y, int w, int h) {
		final int e = PANEL_EDGE;
		// For the 268x152 panel: midW 256, midH 140, texMidW 236, texMidH 154, with far-edge
		// source offsets right 242 and bottom 160.
		final int midW = w - 2 * e;
		final int midH = h - 2 * e;
		final int texMidW = PANEL_TEX_W - 2 * e;
		final int texMidH = PANEL_TEX_H - 2 * e;
		final int right = PANEL_TEX_W - e;
		final int bottom = PANEL_TEX_H - e;

		// Blending lets the texture's alpha show; it is turned off at the end so later draws do
		// not inherit it.
		RenderSystem.enableBlend();
		RenderSystem.defaultBlendFunc();

		// Corners (fixed size: src and dst are both edge x edge).
		guiGraphics.blit(PANEL_TEXTURE, x, y, 0, 0, e, e, PANEL_TEX_SIZE, PANEL_TEX_SIZE);
		guiGraphics.blit(PANEL_TEXTURE, x + w - e, y, right, 0, e, e, PANEL_TEX_SIZE, PANEL_TEX_SIZE);
		guiGraphics.blit(PANEL_TEXTURE, x, y + h - e, 0, bottom, e, e, PANEL_TEX_SIZE, PANEL_TEX_SIZE);
		guiGraphics.blit(PANEL_TEXTURE, x + w - e, y + h - e, right, bottom, e, e, PANEL_TEX_SIZE, PANEL_TEX_SIZE);

		// Horizontal strips stretched to the panel width.
		guiGraphics.blit(PANEL_TEXTURE, x + e, y, midW, e, e, 0, texMidW, e, PANEL_TEX_SIZE, PANEL_TEX_SIZE);
		guiGraphics.blit(PANEL_TEXTURE, x + e, y + h - e, midW, e, e, bottom, texMidW, e, PANEL_TEX_SIZE, PANEL_TEX_SIZE);

		// Vertical strips stretched to the panel height.
		guiGraphics.blit(PANEL_TEXTURE, x, y + e, e, midH, 0, e, e, texMidH, PANEL_TEX_SIZE, PANEL_TEX_SIZE);
		guiGraphics.blit(PANEL_TEXTURE, x + w - e, y + e, e, midH, right, e, e, texMidH, PANEL_TEX_SIZE, PANEL_TEX_SIZE);

		// Centre.
		guiGraphics.blit(PANEL_TEXTURE, x + e, y + e, midW, midH, e, e, texMidW, texMidH, PANEL_TEX_SIZE, PANEL_TEX_SIZE);

		RenderSystem.disableBlend();
	}

	/** Recessed "well": dark body with a shadowed top edge and a lit bottom edge. */
	private static void drawInsetBox(GuiGraphics guiGraphics, int x, int y, int w, int h) {
		// fill treats the right and bottom edges as exclusive, so r and b are one past the last
		// pixel.
		int r = x + w;
		int b = y + h;
		// The top row stops one pixel short, so the top-right corner gets the softer corner tone;
		// the bottom-left corner is handled the same way.
		guiGraphics.fill(x, y, r - 1, y + 1, WELL_BORDER_SHADOW);
		guiGraphics.fill(r - 1, y, r, y + 1, WELL_BORDER_CORNER);
		guiGraphics.fill(x, y + 1, x + 1, b - 1, WELL_BORDER_SHADOW);
		guiGraphics.fill(x, b - 1, x + 1, b, WELL_BORDER_CORNER);
		guiGraphics.fill(r - 1, y + 1, r, b - 1, WELL_BORDER_LIGHT);
		guiGraphics.fill(x + 1, b - 1, r, b, WELL_BORDER_LIGHT);
		// The body is filled after the borders but covers only the interior; the next line paints
		// a one-pixel inner shadow over the body's top row.
		guiGraphics.fill(x + 1, y + 1, r - 1, b - 1, WELL_BG);
		guiGraphics.fill(x + 1, y + 1, r - 1, y + 2, WELL_INNER_SHADOW);
	}

	private void drawCenteredNoShadow(GuiGraphics guiGraphics, Component text, int centerX, int y, int color) {
		int width = font.width(text);
		// Integer halving shifts odd-width text half a pixel left; false turns off the drop
		// shadow.
		guiGraphics.drawString(font, text, centerX - width / 2, y, color, false);
	}

	private void drawCenteredNoShadow(GuiGraphics guiGraphics, FormattedCharSequence text, int centerX, int y, int color) {
		int width = font.width(text);
		guiGraphics.drawString(font, text, centerX - width / 2, y, color, false);
	}

	/**
	 * Measures the plain string. If it is too wide, it cuts it to maxWidth minus the ellipsis
	 * width and appends "...". The result is a literal carrying only the root style, so styles on
	 * translation arguments are lost. For example, at maxWidth 226 with a 9-pixel ellipsis, the
	 * text is cut to 217 pixels.
	 */
	private Component clipText(Component component, int maxWidth) {
		String raw = component.getString();
		if (font.width(raw) <= maxWidth) return component;
		String ellipsis = "...";
		// Math.max keeps the width non-negative when maxWidth is narrower than the ellipsis.
		int available = Math.max(0, maxWidth - font.width(ellipsis));
		return Component.literal(font.plainSubstrByWidth(raw, available) + ellipsis).withStyle(component.getStyle());
	}

	/* --- Interaction ------------------------------------------------------ */

	@Override
	public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
		// Enter handling applies only to the unlinked layout, the only one with a code box; other
		// keys fall through to Screen.
		if (!profile.linked()) {
			// Enter / keypad-enter submits the code.
			if ((keyCode == 257 || keyCode == 335) && codeBox != null && !codeBox.getValue().trim().isEmpty()) {
				submitCode();
				return true;
			}
		}
		return super.keyPressed(keyCode, scanCode, modifiers);
	}

	@Override
	public void onClose() {
		// Returns to the parent screen instead of closing outright; a null parent closes the
		// screen.
		if (minecraft != null) minecraft.setScreen(parent);
	}

	private void openDiscordInvite() {
		// Opens the vanilla link-confirmation screen with this screen as the one to return to.
		ConfirmLinkScreen.confirmLinkNow(this, CthuLibConfig.get().discordInviteUrl());
	}

	private void submitCode() {
		if (codeBox == null) return;
		// Trimming keeps surrounding whitespace out of the command, and text that is empty after
		// trimming sends nothing, as with the disabled button.
		String code = codeBox.getValue().trim();
		if (code.isEmpty()) return;
		dispatchAndResume("pds link " + code);
	}

	/**
	 * Sends the command through the normal client connection, as if the player
	 * typed it in chat, and closes the screen.
	 */
	private void dispatchAndResume(String command) {
		Minecraft mc = minecraft;
		// Without a player or connection, nothing is sent and the screen stays open.
		if (mc == null || mc.player == null || mc.player.connection == null) return;
		mc.player.connection.sendCommand(command);
		// Closes to the game, not to the parent screen.
		mc.setScreen(null);
	}

	private DiscordProfile resolveLocalProfile() {
		// Opened without a player, the screen shows the unlinked layout.
		if (minecraft == null || minecraft.player == null) return DiscordProfile.UNLINKED;
		return ClientProfileCache.get(minecraft.player.getUUID()).orElse(DiscordProfile.UNLINKED);
	}

}
