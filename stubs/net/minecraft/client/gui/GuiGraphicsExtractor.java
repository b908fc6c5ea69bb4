// Stand-in for Minecraft's GUI drawing context: it keeps every fill and the tooltip, so a host can read what was drawn.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class GuiGraphicsExtractor {
    public final List<Fill> fills = new ArrayList<>();
    public Component tooltip;

    public void fill(int x1, int y1, int x2, int y2, int color) {
        fills.add(new Fill(x1, y1, x2, y2, color));
    }

    public void setTooltipForNextFrame(Component tooltip, int mouseX, int mouseY) {
        this.tooltip = tooltip;
    }

    public record Fill(int x1, int y1, int x2, int y2, int color) {
    }
}
