// Stand-in for Minecraft's Button: bounds, visible, active, hover, a click that presses it, and a tooltip.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public class Button {
    protected static final CreateNarration DEFAULT_NARRATION = new CreateNarration() {
    };

    public boolean visible = true;
    public boolean active = true;
    private int x;
    private int y;
    private final int width;
    private final int height;
    private final OnPress onPress;
    private Tooltip tooltip;
    private boolean hovered;

    /**
     * The message and narration arguments are not kept here.
     */
    protected Button(int x, int y, int width, int height, Component message, OnPress onPress, CreateNarration narration) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.onPress = onPress;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void setTooltip(Tooltip tooltip) {
        this.tooltip = tooltip;
    }

    public boolean isHovered() {
        return hovered;
    }

    public boolean isMouseOver(double mouseX, double mouseY) {
        return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    /**
     * doubleClick is ignored and any mouse button presses it here, whereas Minecraft's widgets
     * accept only their valid button, by default the left, and play a click sound.
     */
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (!visible || !active || !isMouseOver(event.x(), event.y())) {
            return false;
        }
        onPress.onPress(this);
        return true;
    }

    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        if (!visible) {
            return;
        }
        hovered = isMouseOver(mouseX, mouseY);
        extractContents(graphics, mouseX, mouseY, delta);
        if (hovered && tooltip != null) {
            graphics.setTooltipForNextFrame(tooltip.message(), mouseX, mouseY);
        }
    }

    protected void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
    }

    public interface OnPress {
        void onPress(Button button);
    }

    public interface CreateNarration {
    }
}
