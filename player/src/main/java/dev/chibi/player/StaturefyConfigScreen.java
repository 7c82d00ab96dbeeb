/*
 * Builds a settings screen where the player picks one body profile for themselves (top row) and
 * one for everyone else (bottom row), with a brief live 3D preview, a hand-scale toggle and a
 * button to a per-player profiles screen. init lays everything out from a unit u, the screen
 * height divided by 360, so sizes follow height. The render methods recompute the same panel and
 * row positions from the same formulas, so layout constants must change in both places together.
 * Clicking a top-row card saves the profile and opens a timed preview window that each frame
 * checks. All widgets share one cached Font built from the raw silkscreen font set.
 */
package dev.chibi.player;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import dev.chibi.player.mixin.FontManagerAccessor;
import dev.chibi.player.mixin.MinecraftAccessor;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GlyphSource;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.font.glyphs.EffectGlyph;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FontDescription;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class StaturefyConfigScreen extends Screen {
	/**
	 * Profile ids listed here sort first, in this order; any other profile goes after them in its
	 * BodyProfiles.all() order.
	 */
	private static final List<String> PROFILE_ORDER = List.of("chibi", "teen", "vanilla", "tall");
	/**
	 * How long the preview stays visible after a top-row card is clicked.
	 */
	private static final long PREVIEW_DURATION_MS = 4000L;
	/**
	 * Static, so every screen instance and nested button shares it; null until staturefyFont()
	 * first runs and again after resetFont().
	 */
	private static Font staturefyFont;

	private final Screen parent;
	private final Font font; // Silkscreen font built from the raw FontSet
	private final List<ProfileCardButton> cards = new ArrayList<>();
	/**
	 * Stays null when init found too little vertical room, and then no preview is ever drawn.
	 */
	private int[] previewBox; // { x1, y1, x2, y2 } of the live 3D preview panel
	private BodyProfile previewProfile;
	/**
	 * Wall-clock milliseconds; the preview shows while System.currentTimeMillis() is below this.
	 */
	private long previewShowUntil;

	public StaturefyConfigScreen(Screen parent) {
		super(Component.translatable("staturefy.config.title"));
		this.parent = parent;
		this.font = staturefyFont();
	}

	/**
	 * Lazily builds and caches a Font that draws glyphs straight from the raw
	 * staturefy:silkscreen FontSet, bypassing the font manager's regular lookup.
	 */
	static Font staturefyFont() {
		// Built only once; every caller gets the same instance until resetFont clears it.
		if (staturefyFont == null) {
			var fontManager = ((MinecraftAccessor) Minecraft.getInstance()).staturefy$getFontManager();
			var silkscreenId = Identifier.fromNamespaceAndPath("staturefy", "silkscreen");
			var staturefyFontSet = ((FontManagerAccessor) fontManager).staturefy$getFontSetRaw(silkscreenId);
			// Build a Font directly using the raw staturefy FontSet.
			staturefyFont = new Font(new Font.Provider() {
				@Override
				public GlyphSource glyphs(FontDescription desc) {
					// Every FontDescription maps to the same silkscreen glyph source, so
					// components asking for another font still draw silkscreen glyphs.
					return staturefyFontSet.source(false);
				}
				@Override
				public EffectGlyph effect() {
					return staturefyFontSet.whiteGlyph();
				}
			});
		}
		return staturefyFont;
	}

	/** Clears the cached font so it is rebuilt on next use. */
	static void resetFont() {
		staturefyFont = null;
	}

	@Override
	protected void init() {
		// init runs again on every resize, so the old card list is emptied before the cards are
		// rebuilt.
		cards.clear();
		int centerX = this.width / 2;
		List<BodyProfile> profiles = BodyProfiles.all().stream()
			.sorted(Comparator.comparingInt(profile -> {
				// Unlisted profiles get keys from 4 upward, e.g. an unlisted profile at index 5 of
				// all() gets 4 + 5 = 9 and sorts after "tall" (key 3).
				int order = PROFILE_ORDER.indexOf(profile.id());
				return order < 0 ? PROFILE_ORDER.size() + BodyProfiles.all().indexOf(profile) : order;
			}))
			.toList();

		// At height 360 one design unit is one pixel; at height 720 it is two.
		float u = this.height / 360f;
		int contentWidth = contentWidth(u);
		int gap = Math.round(12f * u);
		// Worked example at u = 1 with four profiles: contentWidth 460, gap 12, (460 - 36) / 4 =
		// 106 pixels per card. At least one profile is required, since the division throws
		// ArithmeticException on zero.
		int cardWidth = (contentWidth - gap * (profiles.size() - 1)) / profiles.size();
		// The 40-pixel floor means cards stop shrinking with u once the screen height falls below
		// 240.
		int cardHeight = Math.max(40, Math.round(60f * u));
		int cardsX = centerX - contentWidth / 2;
		int playerY = Math.round(60f * u);
		// Rows stack downward: player cards at 60u, the global label 10u below them, the global
		// cards 16u below the label, and the remaining area 10u below those.
		int globalLabelY = playerY + cardHeight + Math.round(10f * u);
		int globalY = globalLabelY + Math.round(16f * u);
		int bottomY = globalY + cardHeight + Math.round(10f * u);

		for (int i = 0; i < profiles.size(); i++) {
			BodyProfile profile = profiles.get(i);
			// Both rows use the same x for a profile, so each column shows one profile in both
			// roles.
			int cardX = cardsX + i * (cardWidth + gap);
			ProfileCardButton playerCard = new ProfileCardButton(
				cardX,
				playerY,
				cardWidth,
				cardHeight,
				profile,
				font,
				u,
				() -> StaturefyConfig.localProfile().equals(profile.id()),
				() -> {
					// Only the player row starts a preview; the global row just saves its choice.
					StaturefyConfig.setLocalProfile(profile.id());
					showPreview(profile);
				}
			);
			ProfileCardButton globalCard = new ProfileCardButton(
				cardX,
				globalY,
				cardWidth,
				cardHeight,
				profile,
				font,
				u,
				() -> StaturefyConfig.othersProfile().equals(profile.id()),
				() -> StaturefyConfig.setOthersProfile(profile.id())
			);
			this.addRenderableWidget(playerCard);
			this.addRenderableWidget(globalCard);
			cards.add(playerCard);
			cards.add(globalCard);
		}

		int boxY1 = bottomY;
		int boxY2 = this.height - Math.round(34f * u);
		int boxH = boxY2 - boxY1;
		boolean hasSpace = boxH >= Math.round(80f * u);
		if (hasSpace) {
			int previewW = Math.min(Math.round(96f * u), this.width - 60);
			int previewH = Math.min(boxH, Math.round(110f * u));
			int buttonsW = Math.min(Math.round(120f * u), this.width - 60);
			int groupW = previewW + 16 + buttonsW;
			int previewX = centerX - groupW / 2;
			int previewY = boxY1 + (boxH - previewH) / 2;
			previewBox = new int[] { previewX, previewY, previewX + previewW, previewY + previewH };

			int buttonX = previewX + previewW + Math.round(16f * u);
			int buttonH = Math.round(26f * u);
			// Vertically center the block of both buttons next to the preview
			int buttonY = previewY + (previewH - Math.round(58f * u)) / 2;
			this.addRenderableWidget(new TwoLineButton(
				buttonX,
				buttonY,
				buttonsW,
				buttonH,
				Component.translatable("staturefy.config.player_profiles"),
				font,
				u,
				button -> this.minecraft.setScreenAndShow(new PlayerProfilesScreen(this))
			));
			// The second button sits 32u below the first, a 6u gap at its 26u height, and is added
			// only if the preview is at least 52u taller than one button.
			if (previewH - buttonH >= Math.round(52f * u)) {
				this.addRenderableWidget(new HandScaleToggle(
					previewX + previewW + Math.round(16f * u),
					buttonY + Math.round(32f * u),
					buttonsW,
					buttonH,
					font,
					u
				));
			}
		} else {
			previewBox = null;
			// Worked example at u = 1 on a wide screen: buttonW 260, halfW (260 - 8) / 2 = 126, so
			// the two buttons are 126 pixels wide with an 8-pixel gap.
			int buttonW = Math.min(Math.round(260f * u), this.width - 40);
			int halfW = (buttonW - Math.round(8f * u)) / 2;
			this.addRenderableWidget(Button.builder(
				Component.translatable("staturefy.config.player_profiles")
					.withStyle(ChatFormatting.GOLD),
				button -> this.minecraft.setScreenAndShow(new PlayerProfilesScreen(this))
			).bounds(centerX - buttonW / 2, bottomY, halfW, Math.round(26f * u)).build());
			this.addRenderableWidget(new HandScaleToggle(
				centerX - buttonW / 2 + halfW + Math.round(8f * u),
				bottomY,
				halfW,
				Math.round(26f * u),
				font,
				u
			));
		}

		// The Done button never grows past 200 pixels, whatever the scale.
		int closeWidth = Math.min(200, Math.min(Math.round(260f * u), this.width - 40));
		this.addRenderableWidget(new TwoLineButton(
			centerX - closeWidth / 2,
			this.height - Math.round(32f * u),
			closeWidth,
			Math.round(24f * u),
			Component.translatable("staturefy.common.done"),
			font,
			u,
			button -> this.onClose()
		));
	}

	private void showPreview(BodyProfile profile) {
		previewProfile = profile;
		// Each click restarts the full window from now rather than extending it.
		previewShowUntil = System.currentTimeMillis() + PREVIEW_DURATION_MS;
	}

	@Override
	public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
		// A panel is painted over the standard background: a dark translucent fill with 2-pixel
		// strips along the top, bottom and both sides.
		super.extractBackground(graphics, mouseX, mouseY, partialTick);
		int centerX = this.width / 2;
		float u = uiScale();
		int panelW = Math.min(this.width - Math.round(24f * u), contentWidth(u) + Math.round(40f * u));
		int panelX = centerX - panelW / 2;
		int panelTop = 0;
		int panelBottom = this.height - 4;

		graphics.fill(panelX, panelTop, panelX + panelW, panelBottom, 0xD9212428);
		graphics.fill(panelX, panelTop, panelX + panelW, panelTop + 2, 0xFFFFB52D);
		graphics.fill(panelX, panelBottom - 2, panelX + panelW, panelBottom, 0xFFFFB52D);
		graphics.fill(panelX, panelTop, panelX + 2, panelBottom, 0xFF777777);
		graphics.fill(panelX + panelW - 2, panelTop, panelX + panelW, panelBottom, 0xFF777777);
	}

	@Override
	public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
		// super draws the widgets first, so the title, labels and preview land on top of them.
		super.extractRenderState(graphics, mouseX, mouseY, partialTick);
		int centerX = this.width / 2;
		int panelW = Math.min(this.width - Math.round(24f * uiScale()), contentWidth(uiScale()) + Math.round(40f * uiScale()));
		int panelX1 = centerX - panelW / 2;
		int panelX2 = panelX1 + panelW;
		// These vertical positions repeat init's formulas and must stay in step with them, or the
		// labels drift off the card rows.
		float u = this.height / 360f;
		int playerY = Math.round(60f * u);
		int cardHeight = Math.max(40, Math.round(60f * u));
		int globalLabelY = playerY + cardHeight + Math.round(10f * u);
		int globalY = globalLabelY + Math.round(16f * u);
		drawTitle(graphics, centerX);
		drawSectionLabel(graphics, this.font, "staturefy.config.player_section", centerX, Math.round(45f * u), u);
		drawSectionLabel(graphics, this.font, "staturefy.config.global_section", centerX, globalLabelY + Math.round(4f * u), u);
		// The preview is drawn only if init reserved room for it, a player card was clicked since
		// then, and the window has not expired.
		if (previewBox != null && previewProfile != null && System.currentTimeMillis() < previewShowUntil) {
			drawPreviewBox(graphics, mouseX, mouseY, partialTick, previewProfile,
				previewBox[0], previewBox[1], previewBox[2], previewBox[3]);
		}
	}

	private void drawPreviewBox(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick,
	                            BodyProfile profile, int x1, int y1, int x2, int y2) {
		Minecraft mc = Minecraft.getInstance();
		LocalPlayer player = mc.player;
		// With no world loaded there is no local player to render, so nothing is drawn.
		if (player == null)
			return;
		EntityRenderDispatcher dispatcher = mc.getEntityRenderDispatcher();
		@SuppressWarnings("unchecked")
		EntityRenderer<Player, EntityRenderState> renderer =
			(EntityRenderer<Player, EntityRenderState>) dispatcher.getRenderer(player);
		// A fresh render state for the real player at this partial tick; the changes below touch only
		// this copy.
		EntityRenderState state = renderer.createRenderState(player, partialTick);
		// Clearing the shadow pieces keeps a ground shadow out of the GUI.
		state.shadowPieces.clear();
		if (!(state instanceof AvatarRenderState avatarState))
			return;

		float cx = (x1 + x2) / 2f;
		float cy = (y1 + y2) / 2f;
		// The model turns toward the pointer. For example, with the pointer 40 pixels left of
		// centre, atan(1) ≈ 0.785, which times 20 gives about 15.7 degrees of body and head yaw.
		float rotYAngle = (float) Math.atan((cx - mouseX) / 40.0F);
		float rotXAngle = (float) Math.atan((cy - mouseY) / 40.0F);
		if (state instanceof LivingEntityRenderState livingState) {
			livingState.bodyRot = 180.0F + rotYAngle * 20.0F;
			livingState.yRot = rotYAngle * 20.0F;
			livingState.xRot = -rotXAngle * 20.0F;
			// Dividing the box by the entity scale and resetting scale to 1 renders the model at
			// unit size, so the preview size depends only on the box and the chosen profile.
			livingState.boundingBoxWidth /= livingState.scale;
			livingState.boundingBoxHeight /= livingState.scale;
			livingState.scale = 1.0F;
		}
		((AvatarPreviewDuck) avatarState).staturefy$setPreviewProfile(profile);

		int innerHeight = y2 - y1 - 10;
		// The model is 45% of the inner height, at least 14. For example, a 110-pixel box has an
		// inner height of 100, giving 45.
		int modelScale = Math.max(14, Math.round(innerHeight * 0.45f));
		// Lifts the model by half its profile-scaled height so it sits centred in the box.
		Vector3f offset = new Vector3f(0.0F, state.boundingBoxHeight * profile.bodyScaleY() / 2.0F, 0.0F);
		// Rotating by π about Z turns the model upright in GUI space, where y grows downward.
		Quaternionf modelRotation = new Quaternionf().rotateZ((float) Math.PI);
		// The camera pitch matches the head pitch, converted from degrees to radians.
		Quaternionf cameraOrientation = new Quaternionf().rotateX(rotXAngle * 20.0F * ((float) Math.PI / 180F));
		graphics.entity(state, modelScale, offset, modelRotation, cameraOrientation,
			x1 + 2, y1 + 2, x2 - 2, y2 - 2);
	}

	static void drawSectionLabel(GuiGraphicsExtractor graphics, Font font, String key, int centerX, int y,
	                             float u) {
		graphics.pose().pushMatrix();
		// Scaling the pose by u and dividing the coordinates by u keeps text at the same screen
		// point while the glyphs grow with u.
		graphics.pose().scale(u, u);
		graphics.centeredText(font, Component.translatable(key).withStyle(ChatFormatting.BOLD),
			Math.round(centerX / u), Math.round(y / u), 0xFFFFD45A);
		graphics.pose().popMatrix();
	}

	static float uiScale() {
		// Same 360-high design basis as u in init, but read from the window's GUI-scaled height.
		return Minecraft.getInstance().getWindow().getGuiScaledHeight() / 360f;
	}

	private int contentWidth(float u) {
		// Content is 460u wide but leaves 20u at each side of the screen, and never drops below 1.
		return Math.max(1, Math.min(Math.round(460f * u), this.width - Math.round(40f * u)));
	}

	private void drawTitle(GuiGraphicsExtractor graphics, int centerX) {
		Component title = Component.translatable("staturefy.config.title");
		// The title is drawn 2.2 times larger than the base unit.
		float u = 2.2f * this.height / 360f;
		graphics.pose().pushMatrix();
		graphics.pose().scale(u, u);
		// A darker copy one unit lower is drawn first, then a brighter copy at y 6 over it, giving
		// the title a drop shadow.
		graphics.centeredText(font, title, Math.round(centerX / u), 7, 0xFF1A6B1F);
		graphics.pose().popMatrix();
		graphics.pose().pushMatrix();
		graphics.pose().scale(u, u);
		graphics.centeredText(font, title, Math.round(centerX / u), 6, 0xFF2FBF3F);
		graphics.pose().popMatrix();
	}

	@Override
	public void onClose() {
		// Returns to whichever screen opened this one.
		this.minecraft.setScreenAndShow(parent);
	}

	/**
	 * Draws the on/off state straight from the config every frame; clicking flips the stored
	 * boolean.
	 */
	static final class HandScaleToggle extends Button {
		private final Font font;
		private final float u;

		HandScaleToggle(int x, int y, int width, int height, Font font, float u) {
			super(x, y, width, height,
				Component.translatable("staturefy.config.hand_scale"),
				btn -> StaturefyConfig.setFirstPersonHandScale(
					!StaturefyConfig.firstPersonHandScale()),
				DEFAULT_NARRATION);
			this.font = font;
			this.u = u;
		}

		@Override
		protected void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
			boolean on = StaturefyConfig.firstPersonHandScale();
			// The fill colour follows the state, hovering lightens it, and 2-pixel bottom and
			// right edges give a bevel.
			graphics.fill(getX(), getY(), getX() + getWidth(), getY() + getHeight(), on ? 0xFFF2B138 : 0xFF333333);
			if (isHoveredOrFocused())
				graphics.fill(getX(), getY(), getX() + getWidth(), getY() + getHeight(), on ? 0xFFFFC65C : 0xFF3D3D3D);
			graphics.fill(getX(), getY() + getHeight() - 2, getX() + getWidth(), getY() + getHeight(),
				on ? 0xFF8A5A1D : 0xFF1F1F1F);
			graphics.fill(getX() + getWidth() - 2, getY(), getX() + getWidth(), getY() + getHeight(),
				on ? 0xFF8A5A1D : 0xFF1F1F1F);
			int centerX = getX() + getWidth() / 2;
			int centerY = getY() + getHeight() / 2;
			graphics.pose().pushMatrix();
			graphics.pose().scale(u, u);
			// The caption sits 10 pixels above centre and the state text 1 pixel below it.
			graphics.centeredText(font, Component.translatable("staturefy.config.hand_scale"),
				Math.round(centerX / u), Math.round((centerY - 10) / u), 0xFFE8E8E8);
			graphics.centeredText(font,
				Component.translatable(on ? "staturefy.config.hand_scale.on" : "staturefy.config.hand_scale.off"),
				Math.round(centerX / u), Math.round((centerY + 1) / u),
				on ? 0xFF3A3A3A : 0xFFFFD45A);
			graphics.pose().popMatrix();
		}
	}

	/**
	 * Uses the same bevelled styling as the toggle, with a label that may wrap onto two lines.
	 */
	static final class TwoLineButton extends Button {
		private final Font font;
		private final float u;

		TwoLineButton(int x, int y, int width, int height, Component message, Font font, float u, OnPress onPress) {
			super(x, y, width, height, message, onPress, DEFAULT_NARRATION);
			this.font = font;
			this.u = u;
		}

		@Override
		protected void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
			graphics.fill(getX(), getY(), getX() + getWidth(), getY() + getHeight(), 0xFFF2B138);
			if (isHoveredOrFocused())
				graphics.fill(getX(), getY(), getX() + getWidth(), getY() + getHeight(), 0xFFFFC65C);
			graphics.fill(getX(), getY() + getHeight() - 2, getX() + getWidth(), getY() + getHeight(), 0xFF8A5A1D);
			graphics.fill(getX() + getWidth() - 2, getY(), getX() + getWidth(), getY() + getHeight(), 0xFF8A5A1D);

			// Split the label so its last word goes on a second line
			String[] words = getMessage().getString().split(" ");
			Component first;
			Component second = null;
			// For example, a label "A B C" becomes "A B" over "C". A single word is drawn once, 4
			// pixels above centre. The split runs on the translated string, so the wrap depends on
			// the language.
			if (words.length < 2) {
				first = getMessage();
			} else {
				// Rebuilding the lines as literals drops any styling carried by the original
				// message.
				first = Component.literal(String.join(" ", Arrays.copyOfRange(words, 0, words.length - 1)));
				second = Component.literal(words[words.length - 1]);
			}
			int centerX = getX() + getWidth() / 2;
			int centerY = getY() + getHeight() / 2;

			graphics.pose().pushMatrix();
			graphics.pose().scale(u, u);
			if (second == null) {
				graphics.centeredText(font, first, Math.round(centerX / u), Math.round((centerY - 4) / u), 0xFFE8E8E8);
			} else {
				graphics.centeredText(font, first, Math.round(centerX / u), Math.round((centerY - 10) / u), 0xFFE8E8E8);
				graphics.centeredText(font, second, Math.round(centerX / u), Math.round((centerY + 1) / u), 0xFFE8E8E8);
			}
			graphics.pose().popMatrix();
		}
	}
}
