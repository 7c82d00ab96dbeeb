// Stands in for the game's text field: value, length limit, hint and change responder.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private Component hint;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component narration) {
        super(x, y, width, height, narration);
        this.font = font;
    }

    public void setHint(Component hint) {
        this.hint = hint;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        setValue(value);
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String text) {
        String limited = text.length() > maxLength ? text.substring(0, maxLength) : text;
        // The game filters, moves the cursor and notifies on every set; here the responder runs
        // only on a change.
        if (!limited.equals(value)) {
            value = limited;
            if (responder != null) {
                responder.accept(value);
            }
        }
    }

    /** Typing: the text goes in after the current value. */
    public void insertText(String text) {
        // The game inserts at the cursor, replacing a selection; this appends.
        setValue(value + text);
    }

    @Override
    public void onClick() {
        setFocused(true);
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(getX(), getY(), getX() + getWidth(), getY() + getHeight(), 0xFF000000);
        if (!value.isEmpty()) {
            graphics.text(font, Component.literal(value), getX() + 4, getY() + (getHeight() - 8) / 2, 0xFFE0E0E0);
        } else if (hint != null) {
            graphics.text(font, hint, getX() + 4, getY() + (getHeight() - 8) / 2, 0xFF707070);
        }
    }
}
