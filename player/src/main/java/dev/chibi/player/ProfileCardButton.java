/*
 * Draws a clickable card for one BodyProfile: a filled background, a one-pixel frame with square
 * corner accents, a label strip holding the profile's bold translated name, and a block pictograph
 * sized from the profile's scales. The selected check is polled each frame to switch the frame
 * colours, and clicks run the onSelect callback. u scales insets, label height, text and figure
 * size together.
 */
package dev.chibi.player;

import java.util.function.BooleanSupplier;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

/** A profile card: mini pictograph + translated name on a label strip. */
final class ProfileCardButton extends Button {
    private static final int LABEL_HEIGHT = 20;
    private static final int FIGURE_COLOR = 0xFF898989;

    private final BodyProfile profile;
    private final Font font;
    private final BooleanSupplier selected;
    private final float u;

    ProfileCardButton(int x, int y, int width, int height, BodyProfile profile, Font font, float u,
                      BooleanSupplier selected, Runnable onSelect) {
        // The translated profile name becomes the button message used for narration, and the click
        // handler simply runs onSelect.
        super(x, y, width, height, Component.translatable(profile.translationKey()), button -> onSelect.run(), DEFAULT_NARRATION);
        this.profile = profile;
        this.font = font;
        this.selected = selected;
        this.u = u;
    }

    BodyProfile profile() {
        return profile;
    }

    @Override
    protected void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        int x = getX();
        int y = getY();
        int right = x + getWidth();
        int bottom = y + getHeight();
        boolean active = selected.getAsBoolean();

        int bg = isHoveredOrFocused() ? 0xFF383838 : 0xFF333333;
        // Inset and corner size are never below 1 px, so they stay visible at small u.
        int inset = Math.max(1, Math.round(2 * u));
        int corner = Math.max(1, Math.round(2 * u));
        graphics.fill(x, y, right, bottom, bg);
        int borderColor = active ? 0xFF3FD35A : 0xFFFFD45A;
        int cornerColor = active ? 0xFF9FFFA8 : 0xFF4FD8E8;
        graphics.fill(x, y, right, y + 1, borderColor);
        graphics.fill(x, bottom - 1, right, bottom, borderColor);
        graphics.fill(x, y, x + 1, bottom, borderColor);
        graphics.fill(right - 1, y, right, bottom, borderColor);
        // Corner accents inside the border
        graphics.fill(x + 1, y + 1, x + 1 + corner, y + 1 + corner, cornerColor);
        graphics.fill(right - 1 - corner, y + 1, right - 1, y + 1 + corner, cornerColor);
        graphics.fill(x + 1, bottom - 1 - corner, x + 1 + corner, bottom - 1, cornerColor);
        graphics.fill(right - 1 - corner, bottom - 1 - corner, right - 1, bottom - 1, cornerColor);

        // The label strip is at least 12 px tall and sits inset px above the bottom edge.
        int labelHeight = Math.max(12, Math.round(LABEL_HEIGHT * u));
        int labelTop = bottom - labelHeight - inset;
        graphics.fill(x + inset, labelTop, right - inset, bottom - inset, 0xFFC7C7C7);

        graphics.pose().pushMatrix();
        // Text is drawn in a pose scaled by u, so its target coordinates are divided by u first;
        // for example a centre of 200 at u 1.5 becomes 133, which the scale maps back to about
        // 200.
        graphics.pose().scale(u, u);
        graphics.centeredText(font, Component.translatable(profile.translationKey()).withStyle(ChatFormatting.BOLD),
                Math.round((x + getWidth() / 2) / u), Math.round((labelTop + 6f * u) / u), 0xFF3A3A3A);
        graphics.pose().popMatrix();

        // The figure area starts 6u below the card top and ends about 2u above the label strip.
        drawFigure(graphics, x + getWidth() / 2, y + Math.round(6 * u), labelTop - (y + Math.round(8 * u)));
    }

    private void drawFigure(GuiGraphicsExtractor graphics, int centerX, int top, int availableHeight) {
        // Departures from 1.0 are multiplied by 2.5 and clamped to 0.55..1.35 so small differences
        // show: TEEN height 0.84 gives 0.6, CHIBI 0.68 gives 0.2 and clamps to 0.55, and TALL 1.06
        // gives 1.15.
        float bodyFactor = Math.max(0.55f, Math.min(1.35f, 1.0f + (profile.bodyScaleY() - 1.0f) * 2.5f));
        float widthFactor = Math.max(0.55f, Math.min(1.35f, 1.0f + (profile.bodyScaleX() - 1.0f) * 2.5f));
        float headFactor = profile.headScale();
        // The exaggerated height factor applies to both torso and legs, while the width factor
        // widens only the torso.
        // Figure height in units: head 5, torso 7, legs 6, each scaled by its factor
        float totalUnits = 5 * headFactor + 7 * bodyFactor + 6 * bodyFactor;
        // The unit is capped at 3.6u, or shrunk so all units fit the area less 2u; VANILLA has 5 +
        // 7 + 6 = 18 units.
        float unit = Math.min(3.6f * u, (availableHeight - 2f * u) / totalUnits);
        int headWidth = Math.round(6 * headFactor * unit);
        int headHeight = Math.round(5 * headFactor * unit);
        int torsoWidth = Math.round(6 * widthFactor * unit);
        int torsoHeight = Math.round(7 * bodyFactor * unit);
        int armWidth = Math.max(2, Math.round(1.7f * unit));
        int armHeight = Math.max(2, Math.round(torsoHeight * 0.8f));
        int legWidth = Math.max(2, Math.round(2.2f * unit));
        int legHeight = Math.round(6 * bodyFactor * unit);
        int legGap = Math.max(1, Math.round(0.8f * unit));
        int totalHeight = headHeight + torsoHeight + legHeight;
        // The figure is centred vertically; if it is taller than the area, it is aligned to the
        // top instead.
        int figureTop = top + Math.max(0, (availableHeight - totalHeight) / 2);
        int headLeft = centerX - headWidth / 2;
        int torsoLeft = centerX - torsoWidth / 2;
        int torsoTop = figureTop + headHeight;
        int armTop = torsoTop + Math.max(1, Math.round(1 * unit));
        int legTop = torsoTop + torsoHeight;
        // Head
        graphics.fill(headLeft, figureTop, headLeft + headWidth, torsoTop, FIGURE_COLOR);
        // Torso
        graphics.fill(torsoLeft, torsoTop, torsoLeft + torsoWidth, legTop, FIGURE_COLOR);
        // Arms
        graphics.fill(torsoLeft - armWidth, armTop, torsoLeft, armTop + armHeight, FIGURE_COLOR);
        graphics.fill(torsoLeft + torsoWidth, armTop, torsoLeft + torsoWidth + armWidth, armTop + armHeight, FIGURE_COLOR);
        // Legs
        int legsWidth = legWidth * 2 + legGap;
        // The two legs and the gap between them form one block centred on the figure's axis.
        int legsLeft = centerX - legsWidth / 2;
        graphics.fill(legsLeft, legTop, legsLeft + legWidth, legTop + legHeight, FIGURE_COLOR);
        graphics.fill(legsLeft + legWidth + legGap, legTop, legsLeft + legsWidth, legTop + legHeight, FIGURE_COLOR);
    }
}
